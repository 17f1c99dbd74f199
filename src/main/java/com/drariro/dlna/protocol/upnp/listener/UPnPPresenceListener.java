/*
 * Callback pair that reports when a device is found and when it is lost.
 */
package com.drariro.dlna.protocol.upnp.listener;

import com.drariro.dlna.protocol.upnp.type.UPnPDevice;

public interface UPnPPresenceListener {

	void didDeviceFound(UPnPDevice device);
	
	void didDeviceLost(UPnPDevice device);
}
