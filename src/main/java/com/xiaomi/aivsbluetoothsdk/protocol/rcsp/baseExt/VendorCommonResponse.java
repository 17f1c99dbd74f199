package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * A vendor extend command's reply: the common reply plus the vendor and product IDs of the
 * device that sent it.
 */
public class VendorCommonResponse extends CommonResponse {
    private int vendorID;
    private int productID;

    public VendorCommonResponse() {
    }

    public int getVendorID() {
        return vendorID;
    }

    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }
}
