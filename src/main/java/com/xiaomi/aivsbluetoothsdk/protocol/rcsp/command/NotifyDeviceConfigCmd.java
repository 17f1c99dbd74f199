package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.constant.Command;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.NotifyDeviceConfigParam;

/**
 * Config entries the device reports by itself.
 */
public class NotifyDeviceConfigCmd extends CommandWithParam<NotifyDeviceConfigParam> {

    public NotifyDeviceConfigCmd(NotifyDeviceConfigParam param) {
        super(Command.CMD_NOTIFY_DEVICE_CONFIG, NotifyDeviceConfigCmd.class.getSimpleName(), param);
    }
}
