// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.impl.BluetoothRcspCmds, the
// RCSP command layer that builds commands by type and writes them to the device. No device
// protocol is here: it builds no command (null), sends nothing, and answers every command sent
// with the callback's "send cmd failed." error, so the callers' error paths run.
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

public class BluetoothRcspCmds {
    public BluetoothRcspCmds(BluetoothEngineImpl engine) {
    }

    public CommandBase createCmdByType(BluetoothDeviceInfo deviceInfo, int commandType, BaseParam baseParam) {
        return null;
    }

    public CommandBase createCmdByType(BluetoothDeviceInfo deviceInfo, int commandType, boolean isResp, BaseParam baseParam) {
        return null;
    }

    public void sendCmdAsync(BluetoothDeviceInfo deviceInfo, CommandBase commandBase, int timeout, CommandCallback callback) {
        if (callback != null) {
            BaseError error = new BaseError(3, 12290, "send cmd failed.");
            if (commandBase != null) {
                error.setOpCode(commandBase.getOpCode());
            }
            callback.onErrCode(deviceInfo == null ? null : deviceInfo.getDeviceExt(), error);
        }
    }

    public void sendCommandResponse(BluetoothDeviceInfo deviceInfo, CommandBase commandBase) {
    }

    public void sendData(BluetoothDeviceInfo deviceInfo, CommandBase commandBase) {
    }
}
