/*
 * Holds one scanned Wi-Fi network: its name, frequency, security type, a raw signal value and a 0
 * to 4 display level. Entries sort by the raw value in ascending order.
 */
package com.drariro.ui.activity.bean;

import com.drariro.util.SecType;

public class WifiBean implements Comparable<WifiBean> {

    private String wifiName;
    /**
     * Raw signal value used only for ordering; sigLevel is the bucket the list actually shows.
     */
    private int realSigLevel;
    private int sigLevel; //0~4
    private SecType secType;
    private int wifiFrequency;

    public int getWifiFrequency() {
        return wifiFrequency;
    }

    public void setWifiFrequency(int wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public int getRealSigLevel() {
        return realSigLevel;
    }

    public void setRealSigLevel(int realSigLevel) {
        this.realSigLevel = realSigLevel;
    }

    public int getSigLevel() {
        return sigLevel;
    }

    public void setSigLevel(int sigLevel) {
        this.sigLevel = sigLevel;
    }

    public SecType getSecType() {
        return secType;
    }

    public void setSecType(SecType secType) {
        this.secType = secType;
    }

    @Override
    public int compareTo(WifiBean wifiBean) {
        // Ascending by raw level: comparing -50 with -70 returns 20, which places -70 before -50.
        return this.getRealSigLevel() - wifiBean.getRealSigLevel();
    }

}
