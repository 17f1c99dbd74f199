/*
 * Holds what is known about one remote device found through the netbus. The constructor copies the
 * discovery fields from a DeviceInfo once, and LyraDeviceManager then keeps this object in its map
 * under mDeviceId and changes it through the setters. It merges later discoveries into it, adds
 * address data, and records the channel result. LyraDeviceManager.lyraDeviceToMiDevice reads the
 * getters to build the MiDevice that callers see. toString is the form used in log lines.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery;

import com.xiaomi.continuity.netbus.DeviceInfo;

/**
 * 描述：设备类
 */
public class LyraDeviceInfo {
    /**
     * Raw netbus type value. LyraDeviceManager.getDeviceType maps it for MiDevice, so 4 becomes 3
     * and an unmapped value such as 1 becomes -1.
     */
    private int mDeviceType;
    private String mDeviceName;
    /**
     * LyraDeviceManager uses this as the map key when it stores the object. Changing it later with
     * setDeviceId does not move the entry to a new key.
     */
    private String mDeviceId;
    /**
     * deviceEquals compares this together with mDeviceId, so two records with the same id but
     * different hashes are treated as different devices.
     */
    private String mUidHash;
    private int mGroupId;
    private long mNoGroupId;
    private int mDiscMediumTypes;
    private int mConnMediumTypes;
    /**
     * Copied from DeviceInfo.getIsCutOff(). Its getter is named isIsCutOff.
     */
    private boolean mIsCutOff;

    /**
     * The constructor does not fill these. They stay null or 0 until set, for example by
     * LyraDeviceManager.addMoreLyraDeviceInfo.
     */
    private String ip;
    private String wlanMac;
    /**
     * Stays 0 until addMoreLyraDeviceInfo runs. A later addOrUpdateLyraDevice never overwrites it.
     */
    private int remotePort;
    private String p2pMac;

    /**
     * Neither field comes from DeviceInfo. Both stay 0 until their setters are called.
     */
    private int mVerifySameStatus;
    /**
     * Written only through setChannelResult, which
     * LyraDeviceManager.setLyraDeviceInfoWithChannelResult calls for a device that is already
     * stored.
     */
    private int mChannelResult;
    /**
     * Copies the netbus DeviceInfo fields once, so later changes to deviceInfo are not reflected
     * here.
     */
    public LyraDeviceInfo(DeviceInfo deviceInfo) {
        this.mDeviceType = deviceInfo.getDeviceType();
        this.mDeviceName = deviceInfo.getDeviceName();
        this.mDeviceId = deviceInfo.getDeviceId();
        this.mUidHash = deviceInfo.getUidHash();
        this.mGroupId = deviceInfo.getGroupId();
        this.mNoGroupId = deviceInfo.getNoGroupId();
        this.mDiscMediumTypes = deviceInfo.getDiscoveryMediumTypes();
        this.mConnMediumTypes = deviceInfo.getConnectMediumTypes();
        this.mIsCutOff = deviceInfo.getIsCutOff();
    }

    public int getChannelResult() {
        return mChannelResult;
    }

    public int getConnMediumTypes() {
        return mConnMediumTypes;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDiscMediumTypes() {
        return mDiscMediumTypes;
    }

    public int getGroupId() {
        return mGroupId;
    }

    /**
     * Can be null when the device was added but addMoreLyraDeviceInfo has not run for it yet.
     * lyraDeviceToMiDevice passes that null on as the MiDevice ip.
     */
    public String getIp() {
        return ip;
    }

    public long getNoGroupId() {
        return mNoGroupId;
    }

    public String getP2pMac() {
        return p2pMac;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public String getUidHash() {
        return mUidHash;
    }

    public int getVerifySameStatus() {
        return mVerifySameStatus;
    }

    public String getWlanMac() {
        return wlanMac;
    }

    public boolean isIsCutOff() {
        return mIsCutOff;
    }

    public void setChannelResult(int mChannelResult) {
        this.mChannelResult = mChannelResult;
    }

    public void setConnMediumTypes(int mConnMediumTypes) {
        this.mConnMediumTypes = mConnMediumTypes;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setDiscMediumTypes(int mDiscMediumTypes) {
        this.mDiscMediumTypes = mDiscMediumTypes;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    /**
     * When LyraDeviceManager merges a newer record, it copies ip only if the value is non-empty,
     * so a null here never clears a stored address.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsCutOff(boolean mIsCutOff) {
        this.mIsCutOff = mIsCutOff;
    }

    public void setNoGroupId(long mNoGroupId) {
        this.mNoGroupId = mNoGroupId;
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac = p2pMac;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setUidHash(String mUidHash) {
        this.mUidHash = mUidHash;
    }

    public void setVerifySameStatus(int mVerifySameStatus) {
        this.mVerifySameStatus = mVerifySameStatus;
    }

    public void setWlanMac(String wlanMac) {
        this.wlanMac = wlanMac;
    }

    @Override
    public String toString() {
        // ip, wlanMac and p2pMac are left out of this string, so logging this object never prints
        // them. Device name and uidHash are included.
        return "LyraDeviceInfo{" +
                "mDeviceType=" + mDeviceType +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mUidHash='" + mUidHash + '\'' +
                ", mGroupId=" + mGroupId +
                ", mNoGroupId=" + mNoGroupId +
                ", mDiscMediumTypes=" + mDiscMediumTypes +
                ", mConnMediumTypes=" + mConnMediumTypes +
                ", mIsCutOff=" + mIsCutOff +
                ", remotePort=" + remotePort +
                ", mVerifySameStatus=" + mVerifySameStatus +
                ", mChannelResult=" + mChannelResult +
                '}';
    }
}
