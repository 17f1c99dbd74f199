/*
 * Holds one discovered service record and decides when two records count as the same. Constructors
 * fill it from a parcel, from another record, or from adb device details, and each clones the IP
 * array instead of sharing it. Identity comes from the string hash of name, type, port, last IP
 * and extra text, while equalsIgnoreIP hashes only name, type and port. getMac takes the stored
 * MAC for the adb service type and otherwise parses the extra text.
 */
package com.evlerio.quasanix.common;

import com.xiaomi.dist.utils.Log;

import com.evlerio.quasanix.common.aidl.ParcelService;

public class ServiceData {
    private static String TAG = ServiceData.class.getSimpleName();
    public String name;

    public String displayName;

    public String type;

    public String[] ip;

    public int port;

    //for adb
    public String brand;

    public String model;

    public String mac;

    //for quasanix
    public String extraText;

    public ServiceData() {
    }

    /**
     * Type, port and extraText keep their defaults (null, 0, null), so hash() folds in a null type
     * and port 0, and displayName starts out equal to name.
     */
    public ServiceData(String[] ip, String name, String brand, String model, String mac){
        this.name = name;
        this.displayName = name;
        if (ip != null) {
            this.ip = ip.clone();
        } else {
            this.ip = null;
        }
        this.model = model;
        this.mac = mac;
        this.brand = brand;
    }

    public static final String KBTSpeaker = "BTSpeaker";


    public ServiceData(ParcelService parcelService) {
        name = parcelService.name;
        type = parcelService.type;
        port = parcelService.port;
        if (parcelService.ip != null) {
            ip = parcelService.ip.clone();
        } else {
            ip = null;
        }

        displayName = name;
        extraText = parcelService.extraText;
    }

    /**
     * Copies name, type, port, displayName, mac and extraText and clones ip, but brand and model
     * are not copied and stay null.
     */
    public ServiceData(ServiceData serviceData) {
        name = serviceData.name;
        type = serviceData.type;
        port = serviceData.port;
        if (serviceData.ip != null) {
            this.ip = serviceData.ip.clone();
        }

        displayName = serviceData.displayName;
        mac = serviceData.mac;
        extraText = serviceData.extraText;
    }

    // compares name, type and port only
    public boolean equalsIgnoreIP(ServiceData serviceData) {
        int sourceHash = hashWithoutIP();
        int destHash = serviceData.hashWithoutIP();
        Log.d(TAG, "ignore ip, source hash:" + sourceHash +
                " dest hash:" + destHash);
        return sourceHash == destHash;
    }

    /**
     * This overload takes a ServiceData, so it does not replace Object.equals; two records match
     * when their hash() values are equal.
     */
    public boolean equals(ServiceData serviceData) {
        int sourceHash = hash();
        int destHash = serviceData.hash();
        return sourceHash == destHash;
    }

    /**
     * Null fields are appended as "null". For example, name "tv", type "_t.", port 80, ip
     * {"a","b"} and extraText null give the string "tv_t.80bnull".
     */
    public int hash() {
        return (name + type + port + getIP() + extraText).hashCode();
    }

    public int hashWithoutIP() {
        return (name + type + port).hashCode();
    }

    /**
     * Returns the last element of the array, and null when the array is null or empty.
     */
    public String getIP() {
        if (null == ip) {
            return null;
        }
        if (ip.length > 0) {
            return ip[ip.length-1];
        }
        return null;
    }
    /**
     * Every non-adb call parses extraText anew through MdnsExtraData.
     */
    public String getMac(){
        if ("_adb._quasanix.".equalsIgnoreCase(type)){
            return mac;
        }
        MdnsExtraData extra = new MdnsExtraData();
        extra.parse(extraText);
        return extra.getBoxMac();
    }

}
