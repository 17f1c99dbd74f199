/*
 * Wraps a ZimiFunctionKey; getParamData appends the key's raw bytes after the base payload built
 * with the value 81, and parsePacket builds a new key from the reply through parseData.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;

/**
 * 按钮功能参数
 */
public class ZiMiTwsSetKeyFunctionParam extends VendorCommonParam {
    private ZimiFunctionKey zimiFunctionKey;

    /**
     * This leaves zimiFunctionKey null, so getParamData throws until setZimiFunctionKey or
     * parsePacket supplies a key.
     */
    public ZiMiTwsSetKeyFunctionParam() {
    }

    public ZiMiTwsSetKeyFunctionParam(ZimiFunctionKey zimiFunctionKey) {
        super(81);
        this.zimiFunctionKey = zimiFunctionKey;
    }

    public ZimiFunctionKey getZimiFunctionKey() {
        return zimiFunctionKey;
    }

    public void setZimiFunctionKey(ZimiFunctionKey zimiFunctionKey) {
        this.zimiFunctionKey = zimiFunctionKey;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        // The key's bytes are fetched once and reused for both the length and the copy, so the two
        // always agree.
        byte[] param1 = zimiFunctionKey.getRawData();
        byte[] newData = new byte[data.length + param1.length];
        System.arraycopy(data, 0, newData, 0, data.length);
        System.arraycopy(param1, 0, newData, data.length, param1.length);
        return newData;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // Each call replaces any key held before with a new one, so state from an earlier reply is
        // not carried over.
        zimiFunctionKey = new ZimiFunctionKey();
        byte[] param = new byte[rawData.length - 0];
        System.arraycopy(rawData, 0, param, 0, rawData.length - 0);
        // The whole reply buffer is handed to parseData, starting at offset 0.
        zimiFunctionKey.parseData(rawData);
        zimiFunctionKey.getParseLength();
    }
}
