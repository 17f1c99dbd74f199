/*
 * Declares discovery control: start, stop, a device-type filter, an active search, and add and
 * remove hooks for devices and services.
 */
package com.drariro.dlna.protocol.upnp;

import com.drariro.dlna.protocol.upnp.xml.ddd.DeviceInfo;

public interface IUPnPPresence {
	void start();
	void stop();
	void setDeviceFilter(DeviceInfo.Type filter);
	void search();
	void addRootDevice();
	void removeRootDevice();
	void addUPnPDevice();
	void removeUPnPDevice();
	void addUPnPService();
	void removeUPnPService();
}
