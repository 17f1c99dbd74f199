/*
 * Keeps one process-wide UPnP scanner and reports the devices it finds or loses to a single
 * DlnaPresenceListener. The first getInstance call builds the object, which starts the UPnP
 * manager once. Callers then set the listener and call start to scan and stop to end the scan.
 * Scan errors are only printed. The listener must be set before any device event, because both
 * callbacks call it without a null check.
 */
package com.drariro.client.service.presence.dlna;

import android.util.Log;

import com.miui.upnp.UpnpDevice;
import com.miui.upnp.UpnpDeviceListener;
import com.miui.upnp.UpnpException;
import com.miui.upnp.UpnpManager;

public class DlnaPresence implements UpnpDeviceListener {

	public static final String DLNA_TV = "dlna.tv";
	public static final String DLNA_SPEAKER = "dlna.speaker";

	private static final String XIAOMI = "http://www.vendor.example/";

	private static final String TAG = DlnaPresence.class.getSimpleName();

	private static DlnaPresence instance = null;
	/**
	 * The lock object is the class itself, so getInstance locks the same monitor as any static
	 * synchronized code in this class.
	 */
	private static Object classLock = DlnaPresence.class;

	public static DlnaPresence getInstance() {
		synchronized (DlnaPresence.classLock) {
			if (DlnaPresence.instance == null) {
				DlnaPresence.instance = new DlnaPresence();
			}

			return DlnaPresence.instance;
		}
	}

	private DlnaPresenceListener mListener = null;

	private DlnaPresence() {
		// This runs only on the first getInstance call, so the UPnP manager is started once per
		// process, before any scan is requested.
		UpnpManager.getInstance().start();
	}

	public void setListener(DlnaPresenceListener listener) {
		mListener = listener;
	}

	synchronized public void start() {
		Log.v(TAG, "start");
		try {
			// The scanner reports devices back through onDeviceAdded and onDeviceRemoved on this
			// instance. Because the method is synchronized, a start and a stop cannot overlap.
			UpnpManager.getControlPoint().startScan(this);
		} catch (UpnpException e) {
			e.printStackTrace();
		}
	}

	synchronized public void stop() {
		Log.v(TAG, "stop");
		try {
			UpnpManager.getControlPoint().stopScan();
		} catch (UpnpException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDeviceAdded(UpnpDevice device) {
		// found devices are always reported as TVs
		if(device.isSupportVideo()){
            
		}
		// The device's manufacturer is passed in the listener's manufacturer URL slot. The type is
		// fixed as dlna.tv whatever isSupportVideo returns.
		mListener.onDlnaDeviceFound(device.getName(),
				DLNA_TV, device.getIp(),
				device.getDeviceId(), device.getManufacturer());

	
	}

	@Override
	public void onDeviceRemoved(UpnpDevice device) {
		// As in onDeviceAdded, the type here is always dlna.tv so that removal matches the found
		// entry.
		String ts = DLNA_TV;
		mListener.onDlnaDeviceLost(device.getName(),
				ts, device.getIp(),
				device.getDeviceId());
			
	}
}
