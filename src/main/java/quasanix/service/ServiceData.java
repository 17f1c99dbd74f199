/*
 * Holds one discovered mDNS service and compares entries by hashing their fields. An entry is
 * built from a parcel or copied from another entry, and the address array is duplicated in both
 * cases. The full comparison covers name, type, port, last address and extra text; the base
 * comparison covers only name, type and port.
 */
package quasanix.service;

import com.evlerio.quasanix.common.aidl.ParcelService;

/**
 * MDNS service entry: name, type, port, addresses and extra text.
 */

public class ServiceData {
	private static String tag = "ServiceData";
	
    public String name;
    public String type;
    public int port;
    public String[] ips;
    public String deviceName;
    public String mac;
    public String extraText;

    public ServiceData() { }

    /**
     * deviceName starts as the service name; mac stays null because this constructor never sets
     * it.
     */
    public ServiceData(ParcelService parcel) {
        name = parcel.name;
        type = parcel.type;
        port = parcel.port;
        
        if (parcel.ip != null) {
        	ips = parcel.ip.clone();
        } else {
        	ips = null;
        }
        
        deviceName = name;
        extraText = parcel.extraText;
    }

    public ServiceData(ServiceData source)
    {
        name = source.name;
        type = source.type;
        port = source.port;
        
        if (source.ips != null) {
        	ips = source.ips.clone();
        }
        
        deviceName = source.deviceName;
        mac = source.mac;
        extraText = source.extraText;
    }

    /**
     * Compares only hash codes of the concatenated fields, so name tv with type _a. matches name
     * tv_ with type a.; null fields are appended as the text null.
     */
    public boolean matchesFully(ServiceData dest) {
        int srcHash = fullHash();
        int destHash = dest.fullHash();
        return srcHash == destHash;
    }

    public boolean matchesIgnoringIp(ServiceData dest) {
        int srcHash = baseHash();
        int destHash = dest.baseHash();

        Logger2.debug(tag, "ignore ip, source hash:" + srcHash + " dest hash:" + destHash);

        return srcHash == destHash;   
    }

    /**
     * Returns the last address, or null when there are none.
     */
    public String lastIp() {
    	if (ips == null) {
    		return null;
    	}
    	
    	if (ips.length > 0) {
    		return ips[ips.length - 1];
    	}
    	
    	return null;
    }
    
    public int fullHash() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(type);
        sb.append(port);
        sb.append(lastIp());
        sb.append(extraText);
        return sb.toString().hashCode();
    }

    public int baseHash() {
    	StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(type);
        sb.append(port);
        return sb.toString().hashCode();
    }
}
