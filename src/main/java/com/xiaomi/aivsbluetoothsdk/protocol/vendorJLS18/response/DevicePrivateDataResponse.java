package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;

/**
 * The private data an S18-compatible device returns where others return
 * {@link GetDeviceRunInfoResponse}: the same run-time attributes (addresses, power mode, classic
 * link status, virtual address, TWS switch flag), read the same way.
 */
public class DevicePrivateDataResponse extends GetDeviceRunInfoResponse {
}
