/*
 * Describes one service of a device: its type parsed from the service URI, its ID and version, and
 * three paths for control, eventing and the service description. parseSDDURL also builds an SDD
 * from the full description URL, after which getActionInfo can look up actions by name; before
 * that, every lookup returns null.
 */
package com.drariro.dlna.protocol.upnp.xml.ddd;

import com.drariro.dlna.protocol.data.URI;
import com.drariro.dlna.protocol.upnp.xml.sdd.ActionInfo;
import com.drariro.dlna.protocol.upnp.xml.sdd.SDD;

public class ServiceInfo {
	
	public final static String TYPE_CONTENTDIRECTORY = "ContentDirectory";
	
	public final static String TYPE_CONNECTIONMANAGER = "ConnectionManager";
	
	public final static String TYPE_RENDERINGCONTROL = "RenderingControl";
	
	public final static String TYPE_AVTRANSPORT = "AVTransport";

	public enum Type {
		
		Unknown,
		
		ContentDirectory,
		
		ConnectionManager,
		
		RenderingControl,
		
		AVTransport,
	};
	
	private URI mURI = null;
	
	private Type mType = Type.Unknown;
	
	private SDD mSDD = null;
	
	private String mServiceVersion = null;
	
	private String mServiceId = null;
	
	private String mControlURL = null;
	
	private String mEventSubURL = null;
	
	private String mSDDURL = null;
	
	public void setURI(URI uri) {
		mURI = uri;
	}

	/**
	 * Stores whatever URI.createWithString returns, even null, and only then derives the version
	 * and Type; for example, a service URI whose type is AVTransport sets mType to AVTransport. A
	 * non-service URI is still kept, but the type and version are left untouched.
	 */
	public void setURI(String serviceURI) {
		if (serviceURI != null) {
			mURI = URI.createWithString(serviceURI);
			if (mURI != null) {
				if (mURI.getType() == URI.Type.UPnPService) {
					String serviceType = mURI.getServiceType();
					mServiceVersion = mURI.getServiceVersion();
					
					if (serviceType.equalsIgnoreCase(TYPE_CONTENTDIRECTORY)) {
						mType = Type.ContentDirectory;
					} else if (serviceType.equalsIgnoreCase(TYPE_CONNECTIONMANAGER)) {
						mType = Type.ConnectionManager;
					} else if (serviceType.equalsIgnoreCase(TYPE_RENDERINGCONTROL)) {
						mType = Type.RenderingControl;
					} else if (serviceType.equalsIgnoreCase(TYPE_AVTRANSPORT)) {
						mType = Type.AVTransport;
					}
				}
			}
		}
	}

	public URI getURI() {
		return mURI;
	}

	public Type getType() {
		return mType;
	}

	public void setServiceVersion(String version) {
		mServiceVersion = version;
	}
	
	public String getServiceVersion() {
		return mServiceVersion;
	}
	
	public void setServiceId(String serviceId) {
		mServiceId = serviceId;
	}
	
	public String getServiceId() {
		return mServiceId;
	}
	
	/**
	 * Forces a leading slash, so "ctl/avt" becomes "/ctl/avt" and the path can follow a base URL
	 * directly; the two setters below apply the same rule, and a null url throws.
	 */
	public void setControlURL(String url) {
		if (!url.startsWith("/")) {
			url = String.format("/%s", url);
		}
		
		mControlURL = url;
	}
	
	public String getControlURL() {
		return mControlURL;
	}
	
	public void setEventSubURL(String url) {
		if (!url.startsWith("/")) {
			url = String.format("/%s", url);
		}
		
		mEventSubURL = url;
	}
	
	public String getEventSubURL() {
		return mEventSubURL;
	}
	
	public void setSDDURL(String url) {
		if (!url.startsWith("/")) {
			url = String.format("/%s", url);
		}
		
		mSDDURL = url;
	}
	
	/**
	 * Builds the SDD address as URLBase followed by the normalized path, so base "B" and
	 * "desc.xml" give "B/desc.xml"; a base that already ends in a slash gives a double slash.
	 */
	public void parseSDDURL(String URLBase, String url) {
		if (!url.startsWith("/")) {
			url = String.format("/%s", url);
		}
		
		mSDDURL = url;
		mSDD = SDD.createWithURL(String.format("%s%s", URLBase, mSDDURL));
	}
	
	public String getSDDURL() {
		return mSDDURL;
	}
	
	public SDD getSDD() {
		return mSDD;
	}
	
	public ActionInfo getActionInfo(String action) {
		return (mSDD == null ? null : mSDD.getActionInfo(action));
	}
}
