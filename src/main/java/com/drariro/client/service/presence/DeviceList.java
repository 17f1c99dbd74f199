/*
 * Keeps one registry of discovered devices for the whole process, with one map per service type,
 * each keyed by IP address, and turns adds and removals into listener callbacks. Discovery code
 * calls addDevice and removeDevice. getNotifyType checks all five maps through deviceIsExist, so
 * an address that offers several services is announced as new only once. A loss is reported only
 * when no map still holds that address. Map access runs under the instance's own lock, while the
 * singleton is created under the class lock. The listener must be set before any add, remove or
 * clean, because callbacks go straight to it.
 */
package com.drariro.client.service.presence;

import android.util.Log;

import com.drariro.client.service.statistic.XiaomiStatistic;
import com.drariro.client.service.type.AirTunesDevice;
import com.drariro.client.service.type.Device;
import com.drariro.client.service.type.DeviceType;
import com.drariro.client.service.type.DlnaDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceList {
	private static final String TAG = DeviceList.class.getSimpleName();

	
	private static DeviceList instance = null;
	/**
	 * This is the class object itself, so the singleton guard in getInstance is separate from the
	 * per-instance lock that the map methods use.
	 */
	private static Object classLock = DeviceList.class;

	/**
	 * Receives found, update and lost callbacks. It stays null until setListener, which
	 * DevicePresence.setListener forwards to.
	 */
	private DevicePresenceListener mListener;
	
	/**
	 * The port given to QuasaNix entries created from DLNA TVs, since the DLNA record supplies
	 * port 0.
	 */
	private static final int QUASANIX_DEFAULT_PORT = 6088;
	private static final String XIAOMI = "http://www.xiaomi.com/";

	/**
	 * Each map holds at most one device per IP, so a later add of the same type and address
	 * replaces the stored entry. The same IP may appear in several maps at once.
	 */
	private Map<String, Device> mAirPlayDevices;
	private Map<String, Device> mQuasaNixDevices;
	private Map<String, Device> mDLNATVs;
	private Map<String, Device> mDLNASpeakers;
	private Map<String, Device> mAirTunesSpeakers;
	
	private DeviceList() {
		Log.d(TAG, "DeviceList");
		
		mListener = null;
	
		mAirPlayDevices = new HashMap<String, Device>();
		mQuasaNixDevices = new HashMap<String, Device>();
		mDLNATVs = new HashMap<String, Device>();
		mDLNASpeakers = new HashMap<String, Device>();
		mAirTunesSpeakers  = new HashMap<String, Device>();
		
	}

	public static DeviceList getInstance() {
		synchronized (classLock) {
			if (instance == null) {
				instance = new DeviceList();
			}
			return instance;
		}
	}

	public void setListener(DevicePresenceListener listener) {
		mListener = listener;
	}

	
	/**
	 * Empties every map and reports each address lost exactly once. Each loop first removes its
	 * devices' addresses from the maps not yet visited. For example, an IP held in both the
	 * AirPlay and DLNA TV maps is reported during the AirPlay pass and is already gone before the
	 * DLNA TV pass.
	 */
	public void clean() {
	
		synchronized(this) {
				
			Iterator<Device> it;
			it = mAirPlayDevices.values().iterator();
			while (it.hasNext()) {
				Device d = it.next();
				
				mQuasaNixDevices.remove(d.getIp()); 
				mDLNATVs.remove(d.getIp());
				mDLNASpeakers.remove(d.getIp());
				mAirTunesSpeakers.remove(d.getIp());
				mListener.onDeviceLost(d.getIp()); 
			}
			// Cleared only after the loop, because changing the map being iterated would break its
			// iterator.
			mAirPlayDevices.clear(); 
			it = mQuasaNixDevices.values().iterator();
			while (it.hasNext()) {
				Device d = it.next();
					
				mDLNATVs.remove(d.getIp());
				mDLNASpeakers.remove(d.getIp());
				mAirTunesSpeakers.remove(d.getIp());
				mListener.onDeviceLost(d.getIp());
			}
			mQuasaNixDevices.clear();
			it = mDLNATVs.values().iterator();
			while (it.hasNext()) {
				Device d = it.next();
					
				mDLNASpeakers.remove(d.getIp());
				mAirTunesSpeakers.remove(d.getIp());
				mListener.onDeviceLost(d.getIp());
			}
			mDLNATVs.clear();
			it = mDLNASpeakers.values().iterator();
			while (it.hasNext()) {
				Device d = it.next();
	
				mAirTunesSpeakers.remove(d.getIp());
				mListener.onDeviceLost(d.getIp());
			}
			mDLNASpeakers.clear();
			it = mAirTunesSpeakers.values().iterator();
			while (it.hasNext()) {
				Device d = it.next();
	
				mListener.onDeviceLost(d.getIp());
			}
			mAirTunesSpeakers.clear();
		}	
	}

	public AirTunesDevice getAirtunesDevice(String ip) {
		synchronized(this) {
			// The cast assumes every AirTunes entry was added as an AirTunesDevice, as
			// onServiceFound does. It returns null for an unknown IP.
			AirTunesDevice device = (AirTunesDevice)mAirTunesSpeakers.get(ip);
			return device;
		}
	}
	
	/**
	 * The lookup order decides which service wins when an address offers several: QuasaNix, DLNA TV,
	 * DLNA speaker, AirPlay, then AirTunes. Returns null if the address is unknown.
	 */
	public Device getPriorSelectDevice(String ip) {
		synchronized(this) {
			Device d = null;
			
			d = mQuasaNixDevices.get(ip);
			if (d == null) {
				d = mDLNATVs.get(ip);
				if (d == null) {
					d = mDLNASpeakers.get(ip);
					if (d == null) {
						d = mAirPlayDevices.get(ip);
						if (d == null) {
							d = mAirTunesSpeakers.get(ip);
						}
					}
				}
			}
	
			return d;
		}
	}

	/**
	 * A DLNA TV whose manufacturer URL matches XIAOMI (ignoring case) also gets an QuasaNix entry on
	 * the default port, unless the address already has one.
	 */
	private void addQuasaNixDeviceIfNecessary(String name, String ip, String manufacturerURL) {
		
	
		// equalsIgnoreCase needs an exact match apart from case, so a URL that differs in scheme
		// or trailing slash does not qualify.
		if(manufacturerURL!=null && manufacturerURL.equalsIgnoreCase(XIAOMI)){  
	
		
			NotifyType notifyType;
	
			synchronized(this) {
				// An existing QuasaNix entry, for example one found through its own Bonjour
				// service, is kept unchanged and nothing is announced.
				Device quasanixDevice = mQuasaNixDevices.get(ip);
				if (quasanixDevice == null) {
					Log.i(TAG, String.format("addQuasaNixDevice: %s %s", name, ip));  
					// The TV's name and IP are reused, with the fixed default port because the
					// DLNA record has none.
					quasanixDevice = new Device(DeviceType.QuasaNix, name, ip, QUASANIX_DEFAULT_PORT, null);
	
					// Checked before the put, because deviceIsExist reads these same maps. After
					// the put, the address would always look known, and a new device would never
					// be announced.
					notifyType = getNotifyType(ip, DeviceType.QuasaNix);
					switch (notifyType) {
					case NOTIFY_NEW_DEVICE:
						mListener.onDeviceFound(ip, name, DeviceType.getString(DeviceType.QuasaNix));
						break;
					
					case NOTIFY_UPDATE:
						mListener.onDeviceUpdate(ip, name, DeviceType.getString(DeviceType.QuasaNix));
						break;
					
					case NOT_TO_NOTICE:
					
						break;
					}
	
					mQuasaNixDevices.put(ip, quasanixDevice);
				}
			}
		}
	}
	
	/**
	 * For a DLNA TV matching the XIAOMI URL, the QuasaNix entry is added first. A new TV is then
	 * announced as QuasaNix, and its DLNA TV entry gets NOT_TO_NOTICE. A second add of the same type
	 * and address replaces the stored entry.
	 */
	public void addDevice(Device d) {
		Log.i(TAG, String.format("addDevice: %s %s %s", d.getName(), d.getIp(),  DeviceType.getString(d.getType())));  
	
		if(d.getType() == DeviceType.DLNA_TV){  
		
			// The cast requires DLNA_TV devices to be DlnaDevice instances, as onDlnaDeviceFound
			// creates them.
			DlnaDevice dlanTV = (DlnaDevice)d;
			addQuasaNixDeviceIfNecessary(dlanTV.getName(), dlanTV.getIp(), dlanTV.getManufacturerUrl());
		}
	
		String ip = d.getIp();
		String name = d.getName();
		DeviceType deviceType = d.getType();
		NotifyType notifyType;
	
		synchronized(this) {
			// Decided before the put, for the same reason as in addQuasaNixDeviceIfNecessary.
			notifyType = getNotifyType(ip, deviceType);

			// Example for one address: AirPlay is found first, giving NOTIFY_NEW_DEVICE. QuasaNix
			// is found there next, giving NOTIFY_UPDATE. AirTunes found there later gives no
			// callback.
			switch (notifyType) {
			case NOTIFY_NEW_DEVICE:
				mListener.onDeviceFound(ip, name, DeviceType.getString(deviceType));
				break;
			
			case NOTIFY_UPDATE:
				mListener.onDeviceUpdate(ip, name, DeviceType.getString(deviceType));
				break;
			
			case NOT_TO_NOTICE:
			
				break;
			}
			
			// A type outside these five is announced above but stored in no map, so a later add on
			// that address is still treated as new.
			switch (deviceType) {
			case QuasaNix:
				mQuasaNixDevices.put(ip, d);
				break;
	
			case AirPlay:
				mAirPlayDevices.put(ip, d);
				break;
	
			case AirTunes:
				mAirTunesSpeakers.put(ip, d);
				break;
			
			case DLNA_TV:
				mDLNATVs.put(ip, d); 
			
				break;
	
			case DLNA_SPEAKER:
				mDLNASpeakers.put(ip, d);
				break;
	
			default:
				break;
			}
		}
	
		// Runs after the lock is released, on every add including replacements, and passes
		// whatever MAC address the caller set.
		XiaomiStatistic.getInstance().addDevice(ip, d.getMacAddress(), deviceType);  
	}
	
	/**
	 * Removes one entry of the given type and reports the address lost only if no other type still
	 * holds it. A null ip makes the QuasaNix, AirPlay and AirTunes helpers search by name, while
	 * the DLNA types always remove by ip.
	 */
	public void removeDevice(String name,DeviceType type,String ip){
		Log.i(TAG, String.format("removeDevice: %s %s", name, ip,  DeviceType.getString(type)));  
		synchronized(this){
			Device d = null;
			switch(type){  
			case QuasaNix:
				d = removeQuasaNixDevice(name, ip);
				break;
				
			case AirPlay:
				d = removeAirPlayDevice(name,ip);
				break;
				
			case AirTunes:
				d = removeAirTunesDevice(name,ip);
				break;
				
			
			case DLNA_TV:
				Log.d(TAG, String.format("%s %s (DLNA TV) removed", name,  ip));  
				d = mDLNATVs.remove(ip);  
				break;
				
			case DLNA_SPEAKER:
				Log.d(TAG, String.format("%s %s (DLNA Speaker) removed", name,  ip));  
				d = mDLNASpeakers.remove(ip);  
				break;

			default:
				break;
			}
	
			// Nothing was stored for this type and address, so no callback is made even if other
			// types still hold the address.
			if (d == null) {
				Log.d(TAG, String.format("%s %s %s Not Found", name, DeviceType.getString(type),  ip));  
				
			} else {
				// Looked up by the removed device's IP rather than the argument, because after a
				// name-based removal the ip argument is null.
				Device deviceDTV = mDLNATVs.get(d.getIp());
				Device deviceDSS = mDLNASpeakers.get(d.getIp());
				Device deviceAP = mAirPlayDevices.get(d.getIp());
				Device deviceRDD = mAirTunesSpeakers.get(d.getIp());
				Device deviceAK = mQuasaNixDevices.get(d.getIp());
								
				// Only report the loss once no other service remains on this address
				if (deviceDTV != null) {
					Log.d(TAG, String.format("%s %s (DLNA TV) is exist", name,  ip));  
				} else if (deviceDSS != null) {
					Log.d(TAG, String.format("%s %s (DLNA Speaker) is exist", name,  ip));  
				} else if (deviceAP != null) {
					Log.d(TAG, String.format("%s %s (AirPlay) is exist", name,  ip));  
				} else if (deviceAK != null) {
					Log.d(TAG, String.format("%s %s (QuasaNix) is exist", name,  ip));  
				} else if (deviceRDD != null) {
					Log.d(TAG, String.format("%s %s (AirTunes) is exist", name,  ip));  
				} else {
					// Reached only when all five maps lack this IP. For example, a TV that matched
					// XIAOMI is not reported lost when its DLNA entry goes, as long as its added
					// QuasaNix entry remains.
					mListener.onDeviceLost(d.getIp());
				}
			}
		}
	}
	
	
	/**
	 * With an ip, it removes directly by key. With a null ip, it removes the first entry whose
	 * name matches ignoring case, using that entry's stored IP as the key. It returns the removed
	 * device, or null.
	 */
	private Device removeQuasaNixDevice(String name, String ip) {
		Device d = null;
		if (ip == null) {
		
			Iterator<Device> it = mQuasaNixDevices.values().iterator();
			while (it.hasNext()) {
				d = it.next();
				if (d.getName().equalsIgnoreCase(name)) {
					// The removal goes through the map rather than the iterator, so the break must
					// follow at once to keep the iterator from advancing again.
					mQuasaNixDevices.remove(d.getIp());
					Log.d(TAG, String.format("%s %s (QuasaNix) removed", name, ip)); 
					break;
				}
				// Reset so that a loop ending without a match returns null instead of the last
				// device examined.
				d = null;
	
			}
		} else {
			d = mQuasaNixDevices.remove(ip);
		}
	
		return d;
	}
	
	/**
	 * Same lookup rules as removeQuasaNixDevice.
	 */
	private Device removeAirPlayDevice(String name, String ip) {
		Device d = null;
		if (ip == null) {
			
			Iterator<Device> it = mAirPlayDevices.values().iterator();
			while (it.hasNext()) {
				d = it.next();
				if (d.getName().equalsIgnoreCase(name)) {
					mAirPlayDevices.remove(d.getIp());
					Log.d(TAG, String.format("%s %s (AirPlay) removed", name, ip)); 
					break;
				}
				d = null;
	
			}
		} else {
			d = mAirPlayDevices.remove(ip);
		}
	
		return d;
	}
	
	/**
	 * Same rules as removeQuasaNixDevice, but the name is matched after the same '@' split that
	 * onServiceFound applies when storing speakers.
	 */
	private Device removeAirTunesDevice(String name, String ip) {
		Device d = null;
		if (ip == null) {
	
			// RAOP names look like "id@speaker"; speakers are stored under the part after '@'
			String[] tokens = name.split("@");
			String speakerName;
			// A name without '@' is used whole. With several '@' only the second token is kept,
			// for example "a@b@c" gives "b".
			if (tokens.length < 2) {
				speakerName = tokens[0];
			} else {
				speakerName = tokens[1];
			}
			Iterator<Device> it = mAirTunesSpeakers.values().iterator();
			while (it.hasNext()) {
				d = it.next();
				if (d.getName().equalsIgnoreCase(speakerName)) {
					mAirTunesSpeakers.remove(d.getIp());
					Log.d(TAG, String.format("%s %s (AirTunes) removed", name, ip)); 
					break;
				}
				d = null;
	
			}
		} else {
			d = mAirTunesSpeakers.remove(ip);
		}
	
		return d;
	}
	
	/**
	 * Returns true as soon as any of the five maps holds the IP. It reads the maps without
	 * locking, and both calls, through getNotifyType, run inside the instance lock.
	 */
	private boolean deviceIsExist(String ip) {	
		boolean rst = true;

		Device deviceAK = mQuasaNixDevices.get(ip);
		if (deviceAK != null) {
			return rst;
		}
		
		Device deviceRDD = mAirPlayDevices.get(ip);
		if (deviceRDD != null) {
			return rst;
		}

		deviceRDD = mAirTunesSpeakers.get(ip);
		if (deviceRDD != null) {
			return rst;
		}
	
		Device deviceDTV = mDLNATVs.get(ip);
		if (deviceDTV != null) {
			return rst;
		}
	
		Device deviceDSS = mDLNASpeakers.get(ip);
		if (deviceDSS != null) {
			return rst;
		}
		
		rst = false;
	
		return rst;
	}
	
	/**
	 * The result of getNotifyType, which selects the listener callback an add triggers, if any.
	 */
	private enum NotifyType {
	
		NOT_TO_NOTICE,
		NOTIFY_NEW_DEVICE,
		NOTIFY_UPDATE
	}
	
	/**
	 * A new address is always announced. An QuasaNix entry on a known address is reported as an
	 * update, and other types on a known address stay silent.
	 */
	private NotifyType getNotifyType(String ip, DeviceType deviceType) {
		// Existence is checked across all types, so the type being added matters only once the
		// address is already known.
		if (! deviceIsExist(ip)) { 
		
			return NotifyType.NOTIFY_NEW_DEVICE;

	
		} else {

			switch (deviceType) {
			case QuasaNix:
				return NotifyType.NOTIFY_UPDATE;

			
			default:
				return NotifyType.NOT_TO_NOTICE;
			}
		}
	}
}
