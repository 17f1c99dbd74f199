/*
 * Maps between event callback paths and the service Type they belong to, in both directions.
 * getType compares a path case-insensitively against the four fixed paths and falls back to
 * UNKNOWN, while getCallbackURL does the reverse lookup.
 */
package com.drariro.dlna.protocol.upnp.type;

public class UPnPEvent {

	public enum Type {
		
		UNKNOWN,
		
		// Event sent by AVTransport service
		AVT,
		
		//Event sent by ConnectionManager service
		CMS,
		
		//Event sent by RenderingControl service
		RCS,
		
		//Event sent by ContentDirectory service
		CDS,
	};
	
	public enum Item {
		
		UNKNOWN,
		
		STATE,
		
		VOLUME,
	}
	
	
	private final static String CALLBACK_URL_AVT = "/avt/event";
	
	private final static String CALLBACK_URL_CMS = "/cms/event";
	
	private final static String CALLBACK_URL_RCS = "/rcs/event";
	
	private final static String CALLBACK_URL_CDS = "/cds/event";
	
	/**
	 * Needs a non-null path. Example: "/AVT/Event" matches the AVT path ignoring case and gives
	 * AVT, but "/avt/event/" with a trailing slash gives UNKNOWN.
	 */
	public static Type getType(String callbackURL) {
		Type type = Type.UNKNOWN;
		
		if (callbackURL.equalsIgnoreCase(CALLBACK_URL_AVT)) {
			type = Type.AVT;
		} else if (callbackURL.equalsIgnoreCase(CALLBACK_URL_CMS)) {
			type = Type.CMS;
		} else if (callbackURL.equalsIgnoreCase(CALLBACK_URL_CDS)) {
			type = Type.CDS;
		} else if (callbackURL.equalsIgnoreCase(CALLBACK_URL_RCS)) {
			type = Type.RCS;
		}
	
		return type;
	}
	
	public static String getCallbackURL(Type type) {
		// UNKNOWN has no case in the switch, so it returns the literal "unknown" rather than a
		// path.
		String url = "unknown";

		switch(type) {
		    case  AVT:
		    	url = CALLBACK_URL_AVT;
		        break;
		    case  CDS:
		    	url = CALLBACK_URL_CDS;
		    	break;
		    case  CMS:
		    	url = CALLBACK_URL_CMS;
		    	break;
		    case  RCS:
		    	url = CALLBACK_URL_RCS;
		    	break;
		}
		
		return url;
	}
}
