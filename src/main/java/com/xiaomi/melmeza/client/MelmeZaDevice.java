package com.xiaomi.melmeza.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cast device as the client side sees it; parceled across the client service binder.
 */
public class MelmeZaDevice implements Parcelable {
    private int id;
    private String name;
    private int deviceType;
    private String ip;
    private String mac;
    private String bluetoothAddress;
    private int discoveryProtocol;
    private int port;
    private String idhash;
    private int remoteDeviceSupportLanP2P;
    private boolean scannerProjection;
    private String lyraDeviceId;
    private int extraAbility;
    private int supportType;
    private int connectType;

    public MelmeZaDevice() {
    }

    protected MelmeZaDevice(Parcel in) {
        id = in.readInt();
        name = in.readString();
        deviceType = in.readInt();
        ip = in.readString();
        mac = in.readString();
        bluetoothAddress = in.readString();
        discoveryProtocol = in.readInt();
        port = in.readInt();
        idhash = in.readString();
        remoteDeviceSupportLanP2P = in.readInt();
        scannerProjection = in.readInt() != 0;
        lyraDeviceId = in.readString();
        extraAbility = in.readInt();
        supportType = in.readInt();
        connectType = in.readInt();
    }

    public static final Creator<MelmeZaDevice> CREATOR = new Creator<MelmeZaDevice>() {
        @Override
        public MelmeZaDevice createFromParcel(Parcel in) {
            return new MelmeZaDevice(in);
        }

        @Override
        public MelmeZaDevice[] newArray(int size) {
            return new MelmeZaDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(deviceType);
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeString(bluetoothAddress);
        dest.writeInt(discoveryProtocol);
        dest.writeInt(port);
        dest.writeString(idhash);
        dest.writeInt(remoteDeviceSupportLanP2P);
        dest.writeInt(scannerProjection ? 1 : 0);
        dest.writeString(lyraDeviceId);
        dest.writeInt(extraAbility);
        dest.writeInt(supportType);
        dest.writeInt(connectType);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public int getRemoteDeviceSupportLanP2P() {
        return remoteDeviceSupportLanP2P;
    }

    public void setRemoteDeviceSupportLanP2P(int remoteDeviceSupportLanP2P) {
        this.remoteDeviceSupportLanP2P = remoteDeviceSupportLanP2P;
    }

    public boolean isScannerProjection() {
        return scannerProjection;
    }

    public void setScannerProjection(boolean scannerProjection) {
        this.scannerProjection = scannerProjection;
    }

    public String getLyraDeviceId() {
        return lyraDeviceId;
    }

    public void setLyraDeviceId(String lyraDeviceId) {
        this.lyraDeviceId = lyraDeviceId;
    }

    public int getExtraAbility() {
        return extraAbility;
    }

    public void setExtraAbility(int extraAbility) {
        this.extraAbility = extraAbility;
    }

    public int getSupportType() {
        return supportType;
    }

    public void setSupportType(int supportType) {
        this.supportType = supportType;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    @Override
    public String toString() {
        return "MelmeZaDevice{id=" + id + ", name=" + name + ", deviceType=" + deviceType + ", discoveryProtocol=" + discoveryProtocol + ", supportType=" + supportType + "}";
    }
}
