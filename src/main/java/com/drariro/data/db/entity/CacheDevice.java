package com.drariro.data.db.entity;

/**
 * One row of the cached device table (see CacheDeviceTable).
 */
public class CacheDevice {
    private int id;
    private String name;
    private String wifiMac;
    private String p2pMac;
    private String bleMac;
    private String zenlerenId;
    private String melmezaId;
    private String type;
    private int trust;
    private long findTime;
    private long connectTime;
    private long operateTime;
    private String extra;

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

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getP2pMac() {
        return p2pMac;
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac = p2pMac;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getZenlerenId() {
        return zenlerenId;
    }

    public void setZenlerenId(String zenlerenId) {
        this.zenlerenId = zenlerenId;
    }

    public String getMelmezaId() {
        return melmezaId;
    }

    public void setMelmezaId(String melmezaId) {
        this.melmezaId = melmezaId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTrust() {
        return trust;
    }

    public void setTrust(int trust) {
        this.trust = trust;
    }

    public long getFindTime() {
        return findTime;
    }

    public void setFindTime(long findTime) {
        this.findTime = findTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
