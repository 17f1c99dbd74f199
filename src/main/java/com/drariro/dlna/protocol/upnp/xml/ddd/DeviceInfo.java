/*
 * Holds the fields of one device entry from a device description: its type, UDN, names, model
 * data, icons, and services keyed by service ID. Most setters store the value as given; setType
 * instead parses a device type URI and reduces it to Unknown, MediaServer or MediaRenderer. The
 * icon list and service map are created empty and handed out live by their getters, so callers
 * fill them directly.
 */
package com.drariro.dlna.protocol.upnp.xml.ddd;

import com.drariro.dlna.protocol.data.URI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
	
	public final static String MEDIA_RENDERER = "MediaRenderer";
	
	public final static String MEDIA_SERVER = "MediaServer";

	public enum Type {
		
		Unknown,
		
		MediaServer,
		
		MediaRenderer,
	};
	
	private Type mType = Type.Unknown;
	
	private String mUDN = null;
	
	private String mFriendlyName = null;
	
	private String mManufacturer = null;;
	
	private String mManufacturerURL = null;
	
	private String mModelName = null;
	
	private String mModelNumber = null;
	
	private String mModelURL = null;
	
	private ArrayList<IconInfo> mIconList = new ArrayList<>();
	
	private Map<String, ServiceInfo> mServiceList = new HashMap<>();
	
	/**
	 * Changes mType only when the string parses into a UPnP device URI whose device type equals
	 * MediaServer or MediaRenderer, ignoring case. A null string, a string that does not parse, or
	 * any other device type leaves the previous value in place.
	 */
	public void setType(String deviceType) {
		if (deviceType != null) {
			URI deviceURI = URI.createWithString(deviceType);
			if (deviceURI != null) {
				if (deviceURI.getType() == URI.Type.UPnPDevice) {
					String type = deviceURI.getDeviceType();
					if (type.equalsIgnoreCase(MEDIA_SERVER)) {
						mType = Type.MediaServer;
					} else if (type.equalsIgnoreCase(MEDIA_RENDERER)) {
						mType = Type.MediaRenderer;
					}
				}
			}
		}
	}
	
	public Type getType() {
		return mType;
	}
	
	/**
	 * Reverse of the type mapping: Unknown matches no case in the switch and yields "unknown".
	 */
	public static String getStringType(Type type) {
		String stringType = "unknown";
		
		switch (type) {
		case MediaRenderer:
			stringType = MEDIA_RENDERER;
			break;
			
		case MediaServer:
			stringType = MEDIA_SERVER;
			break;
		}
		
		return stringType;
	}
		
	public void setUDN(String uuid) {
		mUDN = uuid;
	}
	
	public String getUDN() {
		return mUDN;
	}
	
	public void setFriendlyName(String name) {
		mFriendlyName = name;
	}
	
	public String getFriendlyName() {
		return mFriendlyName;
	}
	
	public void setManufacturer(String maker) {
		mManufacturer = maker;
	}
	
	public String getManufacturer() {
		return mManufacturer;
	}
	
	public void setManufacturerURL(String url) {
		mManufacturerURL = url;
	}
	
	public String getManufacturerURL() {
		return mManufacturerURL;
	}
	
	public void setModelName(String name) {
		mModelName = name;
	}
	
	public String getModelName() {
		return mModelName;
	}
	
	public void setModelNumber(String number) {
		mModelNumber = number;
	}
	
	public String getModelNumber() {
		return mModelNumber;
	}
	
	public void setModelURL(String url) {
		mModelURL = url;
	}
	
	public String getModelURL() {
		return mModelURL;
	}
	
	public ArrayList<IconInfo> getIconList() {
		return mIconList;
	}
	
	/**
	 * Returns the live map itself, so entries a caller puts into it become visible to getService.
	 */
	public Map<String, ServiceInfo> getServiceList() {
		return mServiceList;
	}
	
	public ServiceInfo getService(String serviceID) {
		return mServiceList.get(serviceID);
	}
}
