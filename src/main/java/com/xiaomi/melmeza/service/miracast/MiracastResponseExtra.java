/*
 * Base response extra that mirrors the request extra. It registers mac and p2pMac string fields of
 * width 136 in mFieldList, and subclasses append after them.
 */
package com.xiaomi.melmeza.service.miracast;

import com.xiaomi.melmeza.MelmeZa;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;
import com.xiaomi.melmeza.transfer.command.field.CommandStringField;

public class MiracastResponseExtra extends RespondServiceExtra {
    /**
     * Width is 17 * Byte.SIZE = 136, matching the request extra.
     */
    private CommandStringField mac = new CommandStringField("mac", 17 * Byte.SIZE);
    private CommandStringField p2pMac = new CommandStringField("p2pMac", 17 * Byte.SIZE);

    public MiracastResponseExtra() {
        // The order of these adds sets where mac and p2pMac sit relative to any fields a subclass
        // appends later.
        super();
        mFieldList.add(mac);
        mFieldList.add(p2pMac);
    }

    public String getMac() {
        return mac.get();
    }

    public String getP2pMac() {
        return p2pMac.get();
    }

    public void setMac(String mac) {
        this.mac.set(mac);
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac.set(p2pMac);
    }

    @Override
    public String toString() {
        // Unlike the request extra, the MACs are passed through MelmeZa.convertMac before printing.
        return "MiracastRequestExtra{" +
                "mac=" + MelmeZa.convertMac(getMac()) +
                ", p2pMac=" + MelmeZa.convertMac(getP2pMac()) +
                '}';
    }
}
