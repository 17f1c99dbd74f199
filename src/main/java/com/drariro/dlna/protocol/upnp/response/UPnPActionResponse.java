/*
 * Pairs the SoapObject reply of a UPnP action with a Type status, so callers can branch on the
 * outcome before reading the reply.
 */
package com.drariro.dlna.protocol.upnp.response;

import com.drariro.dlna.protocol.soap.SoapObject;

public class UPnPActionResponse {

	public enum Type {
		
		OK,
		
		ErrorNotMediaRenderer,
		
		ErrorNotFoundAVT,
		
		ErrorNotFoundCMS,
	
		ErrorNotFoundRCS,
		
		ErrorNotFoundCDS,
		
		ErrorNotFoundAction,
		
		ErrorExecuteAction,
	};
	
	
	private Type mType = Type.OK;
	
	private SoapObject mResponse = null;
	
	/**
	 * A null reply maps to ErrorExecuteAction, and any other reply maps to OK.
	 */
	public UPnPActionResponse(SoapObject so) {
		if (so == null) {
			mType = Type.ErrorExecuteAction;
			mResponse = null;
		} else {
			mType = Type.OK;
			mResponse = so;
		}
	}
	
	/**
	 * Stores both values as given, even an error Type alongside a non-null reply.
	 */
	public UPnPActionResponse(Type type, SoapObject so) {
		mType = type;
		mResponse = so;
	}
	
	public Type getType() {
		return mType;
	}
	
	public SoapObject getSoapObject() {
		return mResponse;
	}
}
