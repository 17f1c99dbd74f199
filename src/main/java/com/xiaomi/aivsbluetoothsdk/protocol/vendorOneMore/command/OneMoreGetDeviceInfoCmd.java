package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.param.OneMoreGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;

/**
 * Reads the device info of a OneMore device (vendor 10007).
 */
public class OneMoreGetDeviceInfoCmd extends VendorCmdWithResponse<OneMoreGetDeviceInfoParam, OneMoreGetDeviceInfoResponse> {

    public OneMoreGetDeviceInfoCmd(OneMoreGetDeviceInfoParam param, int vendorID, int productID) {
        super(OneMoreGetDeviceInfoCmd.class.getSimpleName(), param, vendorID, productID);
    }
}
