// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.protocol.DataHandler, which
// cuts a device's received data into RCSP packets and hands them on: each whole packet goes to the
// engine's command layer (a reply to its command, or a command of the device); a partial packet
// waits for the next chunk.
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngineImpl;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;

import java.nio.ByteBuffer;

public class DataHandler {
    private final BluetoothEngineImpl mEngine;
    private final BluetoothDeviceInfo mDevice;
    private final ByteBuffer mCacheBuffer = ByteBuffer.allocate(4096);

    public DataHandler(BluetoothEngineImpl engine, BluetoothDeviceInfo deviceInfo) {
        mEngine = engine;
        mDevice = deviceInfo;
    }

    public synchronized void addRecvData(DataInfo dataInfo) {
        if (dataInfo == null || dataInfo.getType() != 1) {
            return;
        }
        for (BasePacket packet : ProtocolHelper.findPacketData(mCacheBuffer, dataInfo.getRecvData())) {
            mEngine.getRscpCmdsManager().onReceivePacket(mDevice, packet);
        }
    }

    public synchronized void stopDataHandler() {
        mCacheBuffer.clear();
    }
}
