// Stand-in for the vendor Bluetooth SDK's
// com.xiaomi.aivsbluetoothsdk.voice.interfaces.ICodecEventListener: VoiceManager's per-device
// reports of decoded voice (file start, stream output, status, error).
package com.xiaomi.aivsbluetoothsdk.voice.interfaces;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;

public interface ICodecEventListener {
    void onDecodeFileStart(BluetoothDeviceExt ext, String path);

    void onDecodeStreamOutput(BluetoothDeviceExt ext, byte[] data);

    void onDecodeStatus(BluetoothDeviceExt ext, int decodeStatus);

    void onDecodeError(BluetoothDeviceExt ext, BaseError error);
}
