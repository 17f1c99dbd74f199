/*
 * Declares the callbacks an implementer receives: connection results, adapter state, ANC and
 * spatial-audio changes, raw config bytes and parsed protocol responses. Each callback except
 * onAdapterStatus carries the BluetoothDeviceExt it concerns.
 */
package com.xiaomi.mxbluetoothsdk.control;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;

public interface MmaInterfaces {
    void ancStateChanged(BluetoothDeviceExt device, int ancState);

    void connectFailed(BluetoothDeviceExt device);

    void connected(BluetoothDeviceExt device);

    void disconnected(BluetoothDeviceExt device);

    void getOnemoreConfigure(OneMoreGetDeviceInfoResponse response, BluetoothDeviceExt device);

    void getRunInfoResponse(GetDeviceRunInfoResponse getDeviceRunInfoResponse, BluetoothDeviceExt device);

    void getTargetInfoResponse(GetTargetInfoResponse response, BluetoothDeviceExt device);

    /**
     * The config arrives as raw bytes, with no parsing done before the call.
     */
    void notifyDeviceConfig(byte[] config, BluetoothDeviceExt device);

    /**
     * The only callback without a device argument; it reports adapter-wide state as two flags.
     */
    void onAdapterStatus(boolean enabled, boolean available);

    void runningInfoUpdateAnc(ReportDeviceStatusParam reportDeviceStatusParam, BluetoothDeviceExt device);

    void spatialAudioStateChange(int state, BluetoothDeviceExt device);
}
