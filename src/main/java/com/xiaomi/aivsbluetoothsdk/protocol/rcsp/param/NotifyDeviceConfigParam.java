package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Config entries the device reports by itself; the raw entries are handed on as they came.
 */
public class NotifyDeviceConfigParam extends BaseParam {
}
