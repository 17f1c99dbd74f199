/*
 * Callback for DLNA device arrivals and departures, keyed by name, type, IP and UUID; only
 * arrivals carry a manufacturer.
 */
package com.drariro.client.service.presence.dlna;

public interface DlnaPresenceListener {

	public abstract void onDlnaDeviceFound(String friendlyName,
			String deviceType, String deviceIp, String deviceUuid, String manufacturerurl);

	public abstract void onDlnaDeviceLost(String friendlyName,
			String deviceType, String deviceIp, String deviceUuid);

}
