/*
 * Represents a device as its UUID plus a DDD description, and answers name, URL, type and service
 * queries by reaching into the DDD's DeviceInfo. The renderer type is separate mutable state that
 * stays Unknown until setRendererType is called. getName, getManufacturerURL and getURLBase fall
 * back to an empty string when the DDD is null, while the other DDD-based getters expect a
 * non-null DDD.
 */
package com.drariro.dlna.protocol.upnp.type;

import com.drariro.dlna.protocol.upnp.xml.ddd.DDD;
import com.drariro.dlna.protocol.upnp.xml.ddd.DeviceInfo;
import com.drariro.dlna.protocol.upnp.xml.ddd.ServiceInfo;

public class UPnPDevice {


	
	private String mDeviceUUID = null;
	
	private DDD mDDD = null;
	
	private RendererType mRendererType = RendererType.Unknown;
	
	public enum RendererType {
		Unknown,
		TV,
		SPEAKER,
	}
	
	public UPnPDevice(String uuid, DDD ddd) {
		mDeviceUUID = uuid;
		mDDD = ddd;
	}
	
	public String getUUID() {
		return mDeviceUUID;
	}
	
	public String getIP() {
		return mDDD.getIP();
	}
	
	public DDD getDDD() {
		return mDDD;
	}
	
	/**
	 * Returns "" when either the DDD or its DeviceInfo is missing; a present DeviceInfo can still
	 * return null if no friendly name was ever set.
	 */
	public String getName() {
		String name = null;
		
		if (mDDD == null) {
			name = "";
		} else {
			DeviceInfo deviceInfo = mDDD.getDeviceInfo();
			name = (deviceInfo == null ? "" : deviceInfo.getFriendlyName());
		}
		
		return name;
	}
	
	public String getManufacturerURL() {
		String url = null;
		
		if (mDDD == null) {
			url = "";
		} else {
			DeviceInfo deviceInfo = mDDD.getDeviceInfo();
			url = (deviceInfo == null ? "" : deviceInfo.getManufacturerURL());
		}
		
		return url;
	}
	
	public String getURLBase() {
		return (mDDD == null ? "" : mDDD.getURLBase());
	}
	
	/**
	 * Expects a non-null DDD; when its DeviceInfo is missing, the result is Unknown instead.
	 */
	public DeviceInfo.Type getType() {
		DeviceInfo deviceInfo = mDDD.getDeviceInfo();
		
		return (deviceInfo == null ? DeviceInfo.Type.Unknown : deviceInfo.getType());
	}
	
	public ServiceInfo getService(String serviceID) {
		DeviceInfo deviceInfo = mDDD.getDeviceInfo();
		return (deviceInfo == null ? null : deviceInfo.getService(serviceID));
	}
	
	public RendererType getRendererType() {
		return mRendererType;
	}
	
	public void setRendererType(RendererType type) {
		mRendererType = type;
	}

}
