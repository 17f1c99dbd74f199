/*
 * Base request extra for the Miracast services. It registers two string fields, mac and p2pMac, in
 * mFieldList and exposes them through getters and setters. The quick subclasses append further
 * fields to the same list.
 */
package com.xiaomi.melmeza.service.miracast;

import com.xiaomi.melmeza.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.melmeza.transfer.command.field.CommandStringField;

public class MiracastRequestExtra extends RequestServiceExtra {
    /**
     * Width is 17 * Byte.SIZE = 136, the same for both fields.
     */
    private CommandStringField mac = new CommandStringField("mac", 17 * Byte.SIZE);
    private CommandStringField p2pMac = new CommandStringField("p2pMac", 17 * Byte.SIZE);

    public MiracastRequestExtra() {
        // super() comes first so the parent's mFieldList exists before these fields are appended.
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
        return "MiracastRequestExtra{" +
                "mac=" + getMac() +
                ", p2pMac=" + getP2pMac() +
                '}';
    }
}
