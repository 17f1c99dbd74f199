/*
 * Holds the description of one device as plain mutable fields: numeric identifiers and versions, a
 * name, network and Bluetooth addresses, a list of ServiceInfo entries, and several integer
 * capability values. Values are written one at a time through setters and read back through
 * matching getters. No method checks or converts them, so any value, including null or zero, is
 * stored exactly as given. The copy constructor makes a snapshot whose service list can be edited
 * without touching the source, and toString renders a subset of the fields as text.
 */
package com.xiaomi.melmeza;

import com.xiaomi.melmeza.transfer.command.bean.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MelmeZa device
 */
public class MelmeZaDevice {
    private int id;
    private int endPointId;
    private String name;
    private String ip;
    private String mac;
    private String bluetoothAddress;
    private int majorVersion;
    private int subVersion;
    private int deviceType;
    /**
     * Stays null until set, and the copy constructor keeps that null rather than substituting an
     * empty list, so anyone reading getServiceInfoList must handle null.
     */
    private List<ServiceInfo> serviceInfoList;
    private int discoveryProtocol;
    private int port;
    private String idhash;
    private String deviceId;
    private int isMCC;
    private String platformId;
    private String appVersion;
    private String deviceMac;
    private String networkType;
    private int connMediumTypes;
    private int remoteDeviceSupportLanP2P;
    private int supportAbility;
    private boolean scannerProjection;


    /**
     * Leaves every field at its Java default: numeric fields 0, strings and the service list null,
     * and scannerProjection false. A device built this way reports id 0 and port 0 until setters
     * run.
     */
    public MelmeZaDevice(){

    }


    /**
     * Copies every field from other, which must be non-null or the first read throws
     * NullPointerException. Strings are immutable, so sharing them is harmless. Only the service
     * list gets a new ArrayList, so adding or removing entries on either object leaves the other
     * unchanged.
     */
    public MelmeZaDevice(MelmeZaDevice other){
        id = other.id;
        endPointId = other.endPointId;
        name = other.name;
        ip = other.ip;
        mac = other.mac;
        bluetoothAddress = other.bluetoothAddress;
        majorVersion = other.majorVersion;
        subVersion = other.subVersion;
        deviceType = other.deviceType;
        // The new ArrayList copies element references, so both devices still share the same
        // ServiceInfo objects, and a change made inside one entry is visible through both lists.
        serviceInfoList = other.serviceInfoList == null ? null :new ArrayList<>(other.serviceInfoList);
        discoveryProtocol = other.discoveryProtocol;
        port = other.port;
        idhash = other.idhash;
        deviceId = other.deviceId;
        isMCC = other.isMCC;
        platformId = other.platformId;
        appVersion = other.appVersion;
        deviceMac = other.deviceMac;
        networkType = other.networkType;
        connMediumTypes = other.connMediumTypes;
        remoteDeviceSupportLanP2P = other.remoteDeviceSupportLanP2P;
        supportAbility = other.supportAbility;
        scannerProjection = other.scannerProjection;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEndPointId() {
        return endPointId;
    }

    public void setEndPointId(int endPointId) {
        this.endPointId = endPointId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getSubVersion() {
        return subVersion;
    }

    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller who adds or removes entries changes
     * this device's list directly.
     */
    public List<ServiceInfo> getServiceInfoList() {
        return serviceInfoList;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here. Passing null returns the list to its unset state.
     */
    public void setServiceInfoList(List<ServiceInfo> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
    }

    public int getDiscoveryProtocol() {
        return discoveryProtocol;
    }

    public void setDiscoveryProtocol(int discoveryProtocol) {
        this.discoveryProtocol = discoveryProtocol;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIdhash() {
        return idhash;
    }

    public void setIdhash(String idhash) {
        this.idhash = idhash;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsMCC() {
        return isMCC;
    }

    public void setIsMCC(int isMCC) {
        this.isMCC = isMCC;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public int getConnMediumTypes() {
        return connMediumTypes;
    }

    public void setConnMediumTypes(int connMediumTypes) {
        this.connMediumTypes = connMediumTypes;
    }

    public int getRemoteDeviceSupportLanP2P() {
        return remoteDeviceSupportLanP2P;
    }

    public void setRemoteDeviceSupportLanP2P(int remoteDeviceSupportLanP2P) {
        this.remoteDeviceSupportLanP2P = remoteDeviceSupportLanP2P;
    }

    public int getSupportAbility() {
        return supportAbility;
    }

    public void setSupportAbility(int supportAbility) {
        this.supportAbility = supportAbility;
    }

    public boolean isScannerProjection() {
        return scannerProjection;
    }

    public void setScannerProjection(boolean scannerProjection) {
        this.scannerProjection = scannerProjection;
    }

    /**
     * Covers the fields from id through idhash in declaration order, and the fields declared after
     * idhash, deviceId through scannerProjection, do not appear. String fields are wrapped in
     * single quotes and a null prints literally, so a null name yields name='null'. The service
     * list prints via the list's own toString, with each entry rendered by its own toString.
     */
    @Override
    public String toString() {
        return "MelmeZaDevice{" +
                "id=" + id +
                ", endPointId=" + endPointId +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", majorVersion=" + majorVersion +
                ", subVersion=" + subVersion +
                ", deviceType=" + deviceType +
                ", serviceInfoList=" + serviceInfoList +
                ", discoveryProtocol=" + discoveryProtocol +
                ", port=" + port +
                ", idhash='" + idhash + '\'' +
                '}';
    }

}
