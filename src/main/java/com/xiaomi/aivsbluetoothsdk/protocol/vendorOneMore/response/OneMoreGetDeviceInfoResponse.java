package com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;

/**
 * The device info a OneMore device returned, as raw bytes.
 */
public class OneMoreGetDeviceInfoResponse extends VendorCommonResponse {
}
