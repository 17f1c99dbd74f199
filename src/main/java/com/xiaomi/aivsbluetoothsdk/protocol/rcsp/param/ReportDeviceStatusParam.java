package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetDeviceRunInfoResponse;

/**
 * A status change the device reports by itself; it carries the run-info attributes of
 * {@link GetDeviceRunInfoResponse}.
 */
public class ReportDeviceStatusParam extends BaseParam {
    private final GetDeviceRunInfoResponse status = new GetDeviceRunInfoResponse();

    @Override
    public void setParamData(byte[] paramData) {
        super.setParamData(paramData);
        status.setRawData(paramData);
    }

    /** -1 when the report has none. */
    public int getAncStatus() {
        return status.getAncStatus();
    }

    /** null when the report has none. */
    public int[] getMulQuantity() {
        return status.getMulQuantity();
    }

    @Override
    public String toString() {
        return "ReportDeviceStatusParam" + status.toString().substring(status.toString().indexOf('{'));
    }
}
