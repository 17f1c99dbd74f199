/*
 * Turns SSDP root-device announcements into UPnPDevice objects for the presence listener. When a
 * root device appears, DDD is built from its announced XDD value using the current type filter. A
 * null result drops the device. Otherwise the device is stored by UUID and reported. When a root
 * device is lost, its entry is removed and the loss is reported only if an entry existed. Embedded
 * device and service callbacks are ignored.
 */
package com.drariro.dlna.protocol.upnp;

import android.util.Log;

import com.drariro.dlna.protocol.ssdp.SSDPListener;
import com.drariro.dlna.protocol.ssdp.type.Device;
import com.drariro.dlna.protocol.ssdp.type.RootDevice;
import com.drariro.dlna.protocol.ssdp.type.Service;
import com.drariro.dlna.protocol.upnp.listener.UPnPPresenceListener;
import com.drariro.dlna.protocol.upnp.type.UPnPDevice;
import com.drariro.dlna.protocol.upnp.xml.ddd.DDD;
import com.drariro.dlna.protocol.upnp.xml.ddd.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class UPnPPresenceHandler implements SSDPListener {
	private static final String TAG = UPnPPresenceHandler.class.getSimpleName();

	private Map<String, UPnPDevice>     mUPnPDevices    = new HashMap<String, UPnPDevice>();
	private UPnPPresenceListener        mListener       = null;
	/**
	 * Unknown is the starting filter value until setDeviceFilter is called.
	 */
	private DeviceInfo.Type             mFilterDeviceType     = DeviceInfo.Type.Unknown;
	
	public UPnPPresenceHandler(UPnPPresenceListener listener) {
		this.mListener = listener;
	}
	
	public void setDeviceFilter(DeviceInfo.Type type) {
		this.mFilterDeviceType = type;
	}
	
	@Override
	public void didRootDeviceFound(RootDevice device) {
		Log.v(TAG, String.format("didRootDeviceFound: %s",
				device.getDeviceUUID()));
		
		do {
			String ddd_url = device.getDDD();
			// The filter in effect at discovery time decides the outcome, so changing it later
			// does not re-check devices already stored.
			DDD ddd = DDD.createWithURL(ddd_url, this.mFilterDeviceType);
			if (ddd == null) {
				break;
			}
			
			String uuid = device.getDeviceUUID();
			UPnPDevice d = new UPnPDevice(uuid, ddd);
			// A repeated announcement for the same UUID replaces the stored device and reports it
			// to the listener again.
			this.mUPnPDevices.put(uuid, d);
			this.mListener.didDeviceFound(d);
		} while (false);
	}

	@Override
	public void didRootDeviceLost(RootDevice device) {
		do {
			String uuid = device.getDeviceUUID();
			UPnPDevice d = this.mUPnPDevices.get(uuid);
			// Removal runs before the null check, which is harmless when nothing was stored. The
			// check then keeps the listener from hearing about a device that was never reported as
			// found.
			this.mUPnPDevices.remove(uuid);
			
			if (d == null) {
				break;
			}
			
			Log.v(TAG, String.format("didRootDeviceLost: %s", device.getDeviceUUID()));
			this.mListener.didDeviceLost(d);
		} while (false);
	}
	
	@Override
	public void didDeviceFound(Device device) {}

	@Override
	public void didDeviceLost(Device device) {}

	@Override
	public void didServiceFound(Service service) {}

	@Override
	public void didServiceLost(Service service) {}
	
}
