/*
 * Keeps a single process-wide table of UPnP devices keyed by UUID. Every read and write locks on
 * the one instance. Adding a device whose UUID is already present replaces the earlier entry.
 */
package com.drariro.client.service.presence.dlna;

import com.drariro.dlna.protocol.upnp.type.UPnPDevice;

import java.util.HashMap;
import java.util.Map;

public class DlnaDeviceList {
	private static final DlnaDeviceList single = new DlnaDeviceList();
	private Map<String, UPnPDevice> mDevices = new HashMap<String, UPnPDevice>();
	
	private DlnaDeviceList(){}
	
	public static DlnaDeviceList getInstance(){
		return single;
	}
	
	public void addDevice(UPnPDevice device){
		synchronized (this) {
			mDevices.put(device.getUUID(), device);
		}
	}
	
	/**
	 * A null device is ignored rather than looked up.
	 */
	public void removeDevice(UPnPDevice device){
		synchronized (this) {
			// devices are keyed by UUID
			if (device != null) {
				mDevices.remove(device.getUUID());
			}
		}
	}
	
	
	/**
	 * Returns null for a UUID that was never added or has been removed.
	 */
	public UPnPDevice getDevice(String uuid){
		synchronized (this) {
			return mDevices.get(uuid);
		}
	}
}
