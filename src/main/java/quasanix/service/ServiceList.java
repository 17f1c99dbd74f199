/*
 * Keeps the set of discovered services, turns away entries that fully match one already held, and
 * builds device parcels for callers. The list is a synchronized list, and every loop over it also
 * locks on it; add, remove, getServices and generateDevices also lock the ServiceList itself.
 * Entries can be looked up three ways: by full match, by name, type and port only, or by name and
 * type ignoring case.
 */
package quasanix.service;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ServiceList {
	private static String tag = "ServiceList";
	private List services;

	public ServiceList() {
		services = Collections.synchronizedList(new ArrayList());
	}
	
	/**
	 * Stores a copy, so later changes to the caller's object don't reach the list; returns false
	 * if the entry fully matches one already held.
	 */
	public synchronized boolean add(ServiceData serviceParam) {
        ServiceData service = find(serviceParam);
        if (service != null) {
            Logger2.debug(tag, "already exist.");
            return false;
        }

        ServiceData sd = new ServiceData(serviceParam);
        // Replaces the copied deviceName with the service name.
        sd.deviceName = serviceParam.name;

        Logger2.info(tag, "add new. name:" + sd.name + " type:" + sd.type + " ip:" + sd.lastIp());
        services.add(sd);

        return true;
	}
	
    public ServiceData find(ServiceData serviceParam) {
        synchronized (services) {
	        Iterator iterator = services.iterator();
	        while (iterator.hasNext()) {
	            ServiceData current = (ServiceData)iterator.next();
	            if (current.matchesFully(serviceParam)) {
	            	return current;
	            }
	        }
        }

        return null;
    }

    /**
     * Both arguments must be non-null because equalsIgnoreCase is called on them; returns the
     * first match in insertion order.
     */
    public ServiceData findByNameAndType(String sName, String sType) {
        synchronized (services) {
	        Iterator iterator = services.iterator();
	        while (iterator.hasNext()) {
	            ServiceData current = (ServiceData)iterator.next();
	            if (sName.equalsIgnoreCase(current.name) &&
	                sType.equalsIgnoreCase(current.type)) {

	            	Logger2.verbose(tag, "entry found for name:" + sName + " type:" + sType);
	                return current;
	            }
	        }
        }

        Logger2.verbose(tag, "entry not found for name:" + sName + " type:" + sType);
        return null;
    }

    /**
     * Returns the first entry with the same name, type and port, whatever its addresses or extra
     * text.
     */
    public ServiceData findIgnoringIp(ServiceData serviceParam) {
        synchronized (services) {
	        Iterator iterator = services.iterator();
	        while (iterator.hasNext()) {
	            ServiceData current = (ServiceData)iterator.next();
	            if (current.matchesIgnoringIp(serviceParam)) {
	            	return current;
	            }
	        }
        }

        return null;
    }

    /**
     * Entries of type _adb._quasanix. become parcels without extra data; every other entry has its
     * extra text parsed. The result of parse is not checked, so text that fails yields whatever
     * values parse set before it stopped, or the defaults.
     */
    public synchronized ParcelDeviceData[] generateDevices() {
        synchronized (services) {
	        List deviceList = new ArrayList();
	        Iterator iterator = services.iterator();
	        while (iterator.hasNext()) {
	        	ServiceData current = (ServiceData)iterator.next();
	        	
	        	if ("_adb._quasanix.".equalsIgnoreCase(current.type)) {
		        	ParcelDeviceData device = new ParcelDeviceData(current.deviceName, current.type, current.lastIp(), null);
		        	device.mMac = current.mac;
		        	deviceList.add(device);	        		
	        	} else {
		        	MdnsExtraData extraData = new MdnsExtraData();
		        	extraData.parse(current.extraText);
		        	
		        	ParcelDeviceData device = new ParcelDeviceData(current.deviceName, current.type, current.lastIp(), current.extraText, extraData.getPlatformId(), extraData.getMac(), extraData.getRid());
		            device.tvapmac = extraData.getApMac();
		            device.operator = extraData.getOperator();

		            deviceList.add(device);
	        	}
	        }
	        
	        ParcelDeviceData[] devices = (ParcelDeviceData[]) deviceList.toArray(new ParcelDeviceData[deviceList.size()]);
	        Logger2.debug(tag, "generate devices list done");
	        
	        return devices;
        }
    }
    
    /**
     * Returns the live list rather than a copy; code that loops over it must lock on the list, as
     * the methods here do.
     */
    public synchronized List getServices() {
    	return services;
    }

    /**
     * Removes by full match, so an entry whose address or extra text has changed is not found, and
     * only a warning is logged.
     */
    public synchronized void remove(ServiceData sd) {
        ServiceData entry = find(sd);

        if (entry != null) {
        	Logger2.debug(tag, "found, remove: " + entry.deviceName);
            services.remove(entry);
        } else {
        	Logger2.warning(tag, "not found: " + sd.deviceName);
        }
    }
}
