package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;

/**
 * A vendor extend command (opcode CMD_VENDOR_EXTEND) that carries parameters and expects a
 * response, addressed to the device of the given vendor and product IDs.
 */
public class VendorCmdWithResponse<P extends VendorCommonParam, R extends VendorCommonResponse>
        extends CommandWithParamAndResponse<P, R> {
    private final int vendorID;
    private final int productID;

    public VendorCmdWithResponse(String name, P param, int vendorID, int productID) {
        super(Command.CMD_VENDOR_EXTEND, name, param);
        this.vendorID = vendorID;
        this.productID = productID;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }
}
