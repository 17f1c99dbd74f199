/*
 * The callback contract DeviceList uses. Found and update carry the IP, name and type string,
 * while a loss carries only the IP.
 */
package com.drariro.client.service.presence;

public interface DevicePresenceListener {
	
	public void onDeviceFound(String ip,String deviceName,String deviceType);
	
	public void onDeviceUpdate(String ip,String deviceName,String deviceType);
	
	public void onDeviceLost(String ip);


}
