/*
 * Starts and stops device discovery and feeds the results into the DeviceList singleton. start
 * launches Bonjour, the DLNA presence singleton and the HTTP server once, guarded by isStarted.
 * stop shuts them down and cleans the list, which reports every known address as lost. The two
 * inner listeners turn Bonjour and DLNA callbacks into Device objects for addDevice, or into
 * removeDevice calls. The listener set here is stored in DeviceList rather than in this object, so
 * it must be set before start to receive callbacks.
 */
package com.drariro.client.service.presence;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.drariro.client.service.presence.dlna.DlnaPresence;
import com.drariro.client.service.presence.dlna.DlnaPresenceListener;
import com.drariro.client.service.type.AirTunesDevice;
import com.drariro.client.service.type.Device;
import com.drariro.client.service.type.DeviceType;
import com.drariro.client.service.type.DlnaDevice;
import com.drariro.http.server.HttpServer;
import com.miui.bonjour.Bonjour;
import com.miui.bonjour.BonjourFactory;
import com.miui.bonjour.BonjourListener;
import com.miui.bonjour.serviceinfo.BonjourServiceInfo;

public class DevicePresence {
	private static final String TAG = DevicePresence.class.getSimpleName();

	
	/**
	 * Full service types. onServiceLost compares against them with equals, while onServiceFound
	 * only checks substrings of the type.
	 */
	public static final String BONJOUR_QUASANIX     = "_quasanix._tcp.";
	public static final String BONJOUR_AIRPLAY    = "_airplay._tcp.";
	public static final String BONJOUR_AIRTUNES   = "_raop._tcp.";

	private Context mContext;
	private Bonjour mBonjour;
	private DlnaPresence mDlnaPresence;
	private boolean isStarted;
	
	public DevicePresence(Context context) {
		mContext = null;
		mBonjour = null;
		mDlnaPresence = null;
		isStarted = false;

		mContext = context;
	}

	public void setListener(DevicePresenceListener listener) {
		DeviceList.getInstance().setListener(listener);
	}

	/**
	 * Compares Build.DEVICE against two device names. On those devices AirTunes discovery is not
	 * started.
	 */
	private boolean isMione() {
		String device = Build.DEVICE;
		if (device.equals("mione") || device.equals("mione_plus")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Synchronized with stop, and isStarted turns repeated starts into no-ops.
	 */
	public synchronized void start() {
		Log.d(TAG, "start");
		if (! isStarted) {
			isStarted = true;

		
			// A new Bonjour instance is created on every start. Browsing begins only in onStarted,
			// after the instance reports that it is running.
			mBonjour = BonjourFactory.create(mContext);
			mBonjour.setListener(new MyBonjourListener());
			mBonjour.start();

		
			mDlnaPresence = DlnaPresence.getInstance();
			mDlnaPresence.setListener(new MyDlnaPresenceListener());
			mDlnaPresence.start();
	
		
			HttpServer.getInstance().start();
		}
	}
	
	public synchronized void stop() {
		Log.d(TAG, "stop");
		if (isStarted) {
			isStarted = false;
	
		
			mBonjour.stopAllDiscovery();
			mBonjour.stop();

		
			mDlnaPresence.stop();

		
			HttpServer.getInstance().stop();

		
			// Runs last, after discovery has stopped, so each address still known gets one
			// onDeviceLost call.
			DeviceList.getInstance().clean();
		}
	}

	private class MyBonjourListener implements BonjourListener {

		@Override
		public void onStarted() {
			Log.d(TAG, "Bonjour start ok");
	
			// Only QuasaNix and, on other devices, AirTunes are browsed here. AirPlay records that
			// do arrive are still handled below.
			mBonjour.startDiscovery(BONJOUR_QUASANIX);
		
			if (!isMione()) {
				mBonjour.startDiscovery(BONJOUR_AIRTUNES);
			}
		}

		@Override
		public void onStartFailed() {
			Log.d(TAG, "Bonjour start failed!");
		}

		@Override
		public void onStopped() {
			Log.d(TAG, "Bonjour stopped.");
		}

		@Override
		public void onServiceFound(BonjourServiceInfo s) {
			Log.e(TAG, String.format("onServiceFound: %s %s %s:%d", s.getName(), s.getType(), s.getIp(), s.getPort())); 

			if (s.getType().contains("airplay")) { 
			
				Device d = new Device(DeviceType.AirPlay, s.getName(), s.getIp(), s.getPort(), null);
				DeviceList.getInstance().addDevice(d);
				
			} else if (s.getType().contains("raop")) { 
				String name = s.getName();
				// Keeps the part after the first '@', for example "id@Kitchen" becomes "Kitchen".
				// removeAirTunesDevice applies the same split when removing by name.
				String[] tokens = name.split("@");
				
				if (tokens.length < 2) {
					name = tokens[0];
				} else {
					name = tokens[1];
				}

				AirTunesDevice d = new AirTunesDevice(DeviceType.AirTunes,  name, s.getIp(), s.getPort(), null);
				// The "et" TXT property is stored as the encryption type, and "0" is stored when
				// the property is absent.
				String et = (String)s.getProperties().get("et");
				if(et!=null)
				{
					d.setEcryptType(et);
				}else{
					d.setEcryptType("0");		
				}
				DeviceList.getInstance().addDevice(d);

			}else if(s.getType().contains("quasanix")){  
				
				Device d=new Device(DeviceType.QuasaNix, s.getName(), s.getIp(), s.getPort(), null);
				
				if(s.getProperties()!=null){
					// The deviceId property becomes the MAC address that addDevice passes on for
					// statistics.
					d.setMacAddress((String)s.getProperties().get("deviceId"));
				}
				
				DeviceList.getInstance().addDevice(d);
			}
		}

		@Override
		public void onServiceLost(BonjourServiceInfo s) {
			Log.e(TAG, String.format("onServiceLost: %s %s %s:%d", s.getName(), s.getType(), s.getIp(), s.getPort())); 

			// Passes the record's IP, so the removal is by key. Name matching applies only when
			// that IP is null.
			if (s.getType().equals(BONJOUR_AIRPLAY)) {
				DeviceList.getInstance().removeDevice(s.getName(), DeviceType.AirPlay, s.getIp());
			} else if (s.getType().equals(BONJOUR_AIRTUNES)) {
				DeviceList.getInstance().removeDevice(s.getName(), DeviceType.AirTunes, s.getIp());
			}else if(s.getType().equals(BONJOUR_QUASANIX)){
				DeviceList.getInstance().removeDevice(s.getName(), DeviceType.QuasaNix, s.getIp());
				
			}
		}
	}

	private class MyDlnaPresenceListener implements DlnaPresenceListener {

		@Override
		public void onDlnaDeviceFound(String name, String type, String ip, String uuid, String manufacturerURL) {
			Log.d(TAG, String.format("onDlnaDeviceFound: %s %s %s", name, type, ip)); 
			if (type.equals("dlna.tv")) {
				// DLNA devices carry port 0 and the UUID. The manufacturer URL decides whether an
				// QuasaNix entry is added too. Types other than these two are ignored.
				DlnaDevice d = new DlnaDevice(DeviceType.DLNA_TV, name, ip, 0, uuid);
				d.setManufacturerUrl(manufacturerURL);
				DeviceList.getInstance().addDevice(d);
			} else if (type.equals("dlna.speaker")) {
				DlnaDevice d = new DlnaDevice(DeviceType.DLNA_SPEAKER, name, ip, 0, uuid);
				d.setManufacturerUrl(manufacturerURL);
				DeviceList.getInstance().addDevice(d);
			}
		}

		@Override
		public void onDlnaDeviceLost(String name, String type, String ip, String uuid) {
			Log.d(TAG, String.format("onDlnaDeviceLost: %s %s %s", name, type, ip)); 
			// Lost events use the same two exact type strings as found events, and any other type
			// is ignored.
			if (type.equals("dlna.tv")) {
				DeviceList.getInstance().removeDevice(name, DeviceType.DLNA_TV, ip);
			} else if (type.equals("dlna.speaker")) {
				DeviceList.getInstance().removeDevice(name, DeviceType.DLNA_SPEAKER, ip);
			}
		}
	}
}
