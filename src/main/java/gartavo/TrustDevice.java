/*
 * Serializable bean describing a known device: a numeric id, two string ids, Wi-Fi, P2P and BLE
 * MAC addresses, name, type, three long timestamps, free-form extra text and a trust value. Every
 * field has a plain getter and setter with no validation, so setTrust accepts any int, not only
 * the four constants.
 */
package gartavo;

import java.io.Serializable;

public class TrustDevice implements Serializable {
    /**
     * Trust values; a new object starts at VALUE_TRUST_NOT_SUPPORT rather than VALUE_TRUST_IDLE.
     */
    public static final int VALUE_TRUST_IDLE = 0;
    public static final int VALUE_TRUST_NO = 1;
    public static final int VALUE_TRUST_NOT_SUPPORT = -1;
    public static final int VALUE_TRUST_YES = 2;
    private String bleMac;
    /**
     * connectTime, findTime and operateTime carry no unit in this class and stay 0 until set.
     */
    private long connectTime;
    private String extra;
    private long findTime;
    private int id;
    private String zenlerenId;
    private String melmezaId;
    private String name;
    private long operateTime;
    private String p2pMac;
    private String type;
    private String wifiMac;
    /**
     * Starts at -1, VALUE_TRUST_NOT_SUPPORT, until setTrust is called.
     */
    private int trust = -1;

    public String getBleMac() {
        return this.bleMac;
    }

    public long getConnectTime() {
        return this.connectTime;
    }

    public String getExtra() {
        return this.extra;
    }

    public long getFindTime() {
        return this.findTime;
    }

    public int getId() {
        return this.id;
    }

    public String getZenlerenId() {
        return this.zenlerenId;
    }

    public String getMelmezaId() {
        return this.melmezaId;
    }

    public String getName() {
        return this.name;
    }

    public long getOperateTime() {
        return this.operateTime;
    }

    public String getP2pMac() {
        return this.p2pMac;
    }

    public int getTrust() {
        return this.trust;
    }

    public String getType() {
        return this.type;
    }

    public String getWifiMac() {
        return this.wifiMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFindTime(long findTime) {
        this.findTime = findTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setZenlerenId(String zenlerenId) {
        this.zenlerenId = zenlerenId;
    }

    public void setMelmezaId(String melmezaId) {
        this.melmezaId = melmezaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac = p2pMac;
    }

    public void setTrust(int trust) {
        this.trust = trust;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public String toString() {
        // Lists every field except extra and findTime; null strings print as the text null.
        return "TrustDevice{id=" + this.id + ",name=" + this.name + ",wifiMac=" + this.wifiMac + ",p2pMac=" + this.p2pMac + ",bleMac=" + this.bleMac + ",zenlerenId=" + this.zenlerenId + ",melmezaId=" + this.melmezaId + ",connectTime=" + this.connectTime + ",operateTime=" + this.operateTime + ",type=" + this.type + ",trust=" + this.trust + "}";
    }
}
