/*
 * Request extra that appends three string fields, p2p_ssid, p2p_psk and p2p_freq, to the mac and
 * p2pMac fields already registered by the parent. Getters and setters go straight through to those
 * fields.
 */
package com.xiaomi.melmeza.service.miracast;

import com.xiaomi.melmeza.transfer.command.field.CommandStringField;

public class MiracastQuickRequestExtra extends MiracastRequestExtra {
    /**
     * Each field has the same width as the MAC fields: 17 * Byte.SIZE = 136.
     */
    private CommandStringField ssid = new CommandStringField("p2p_ssid", 17 * Byte.SIZE);
    private CommandStringField psk = new CommandStringField("p2p_psk", 17 * Byte.SIZE);
    private CommandStringField freq = new CommandStringField("p2p_freq", 17 * Byte.SIZE);

    public MiracastQuickRequestExtra() {
        // super() runs first, so these three are appended after mac and p2pMac in mFieldList.
        super();
        mFieldList.add(ssid);
        mFieldList.add(psk);
        mFieldList.add(freq);
    }

    public String getFreq() {
        return freq.get();
    }

    public String getPsk() {
        return psk.get();
    }

    public String getSsid() {
        return ssid.get();
    }

    public void setFreq(String freq) {
        this.freq.set(freq);
    }

    public void setPsk(String psk) {
        this.psk.set(psk);
    }

    public void setSsid(String ssid) {
        this.ssid.set(ssid);
    }

    @Override
    public String toString() {
        // Prints the two inherited MACs followed by the three p2p fields.
        return "MiracastRequestExtra{" +
                "mac=" + getMac() +
                ", p2pMac=" + getP2pMac() +
                ", p2p_ssid=" + getSsid() +
                ", p2p_psk=" + getPsk() +
                ", p2p_freq=" + getFreq() +
                '}';
    }
}
