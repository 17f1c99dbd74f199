package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;

/**
 * A status change the device reports by itself.
 */
public class ReportDeviceStatusCmd extends CommandWithParam<ReportDeviceStatusParam> {

    public ReportDeviceStatusCmd(ReportDeviceStatusParam param) {
        super(Command.CMD_REPORT_DEVICE_STATUS, ReportDeviceStatusCmd.class.getSimpleName(), param);
    }
}
