// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.protocol.DataInfo: one chunk
// of data received from a device (type 1 = received) queued to its DataHandler.
package com.xiaomi.aivsbluetoothsdk.protocol;

public class DataInfo {
    private int type;
    private byte[] recvData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getRecvData() {
        return recvData;
    }

    public void setRecvData(byte[] recvData) {
        this.recvData = recvData;
    }
}
