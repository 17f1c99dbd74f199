/*
 * Wires discovery together. The constructor wraps the caller's listener in a UPnPPresenceHandler
 * and gives that handler to a new SSDP instance, so SSDP announcements flow through the handler to
 * the listener. start, stop and search pass straight through to SSDP. The device filter is stored
 * in the handler, which applies it when devices are found.
 */
package com.drariro.dlna.protocol.upnp;

import com.drariro.dlna.protocol.ssdp.SSDP;
import com.drariro.dlna.protocol.upnp.listener.UPnPPresenceListener;
import com.drariro.dlna.protocol.upnp.xml.ddd.DeviceInfo;

public class UPnPPresence implements IUPnPPresence {

	private SSDP                  mSSDP            = null;
	private UPnPPresenceHandler   mPresenceHandler = null;
	
	public UPnPPresence(UPnPPresenceListener listener) {
		// The handler has to exist before SSDP is built, because SSDP receives it as its listener.
		this.mPresenceHandler = new UPnPPresenceHandler(listener);
		this.mSSDP = new SSDP(this.mPresenceHandler);
	}

	@Override
	public void start() {
		this.mSSDP.start();
	}

	@Override
	public void stop() {
		this.mSSDP.stop();
	}
	
	@Override
	public void setDeviceFilter(DeviceInfo.Type type) {
		this.mPresenceHandler.setDeviceFilter(type);
	}
	
	@Override
	public void search() {
		this.mSSDP.search();
	}

	@Override
	public void addRootDevice() {
	}

	@Override
	public void removeRootDevice() {
	}

	@Override
	public void addUPnPDevice() {
	}

	@Override
	public void removeUPnPDevice() {
	}

	@Override
	public void addUPnPService() {
	}

	@Override
	public void removeUPnPService() {
	}

}
