package com.xiaomi.aivsbluetoothsdk.interfaces;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;

/**
 * The outcome of a command sent to a device: its reply, or the error that ended it.
 */
public interface CommandCallback {
    void onCommandResponse(BluetoothDeviceExt deviceExt, CommandBase cmd);

    void onErrCode(BluetoothDeviceExt deviceExt, BaseError error);
}
