package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Parameters of a vendor extend command: the vendor's custom opcode, which heads the payload
 * as one byte, and the vendor and product IDs of the device. Subclasses append their fields
 * after that head and read a notification's payload in parsePacket.
 */
public class VendorCommonParam extends BaseParam {
    private int customOpCode;
    private int vendorID;
    private int productID;

    public VendorCommonParam() {
    }

    public VendorCommonParam(int customOpCode) {
        this.customOpCode = customOpCode;
    }

    public VendorCommonParam(int customOpCode, int vendorID, int productID) {
        this.customOpCode = customOpCode;
        this.vendorID = vendorID;
        this.productID = productID;
    }

    public int getCustomOpCode() {
        return customOpCode;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) customOpCode};
    }

    /** Reads the fields from a payload the device sent; the plain param holds none. */
    public void parsePacket(byte[] rawData) {
    }
}
