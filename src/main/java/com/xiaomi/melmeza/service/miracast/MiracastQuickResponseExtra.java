/*
 * Response extra that appends p2p_ssid and p2p_psk to the parent's mac and p2pMac. Unlike the
 * quick request it has no frequency field.
 */
package com.xiaomi.melmeza.service.miracast;

import com.xiaomi.melmeza.transfer.command.field.CommandStringField;

public class MiracastQuickResponseExtra extends MiracastResponseExtra {
    private CommandStringField ssid = new CommandStringField("p2p_ssid", 17 * Byte.SIZE);
    private CommandStringField psk = new CommandStringField("p2p_psk", 17 * Byte.SIZE);

    public MiracastQuickResponseExtra() {
        super();
        // Added after super(), so they follow the parent's two fields in mFieldList.
        mFieldList.add(ssid);
        mFieldList.add(psk);
    }

    public String getPsk() {
        return psk.get();
    }

    public String getSsid() {
        return ssid.get();
    }

    public void setPsk(String psk) {
        this.psk.set(psk);
    }

    public void setSsid(String ssid) {
        this.ssid.set(ssid);
    }

    @Override
    public String toString() {
        // Uses getMac() directly, so unlike the parent's toString the MACs are printed without
        // MelmeZa.convertMac.
        return "MiracastRequestExtra{" +
                "mac=" + getMac() +
                ", p2pMac=" + getP2pMac() +
                ", p2p_ssid=" + getSsid() +
                ", p2p_psk=" + getPsk() +
                '}';
    }
}
