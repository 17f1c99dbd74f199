/*
 * SSDPHandler calls these while holding its root-device lock, from its worker thread and, for the
 * lost callbacks, also from its maintenance timer thread.
 */
package com.drariro.dlna.protocol.ssdp;

import com.drariro.dlna.protocol.ssdp.type.Device;
import com.drariro.dlna.protocol.ssdp.type.RootDevice;
import com.drariro.dlna.protocol.ssdp.type.Service;

public interface SSDPListener {
	
	void didRootDeviceFound(RootDevice rootDevice);
	void didDeviceFound(Device device);
	void didServiceFound(Service service);

	void didRootDeviceLost(RootDevice rootDevice);
	void didDeviceLost(Device device);
	void didServiceLost(Service service);

}
