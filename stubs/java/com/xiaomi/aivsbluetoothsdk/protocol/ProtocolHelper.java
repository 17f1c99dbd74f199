// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.protocol.ProtocolHelper, the
// RCSP packet codec. No device protocol is here: it finds no packet in incoming data (an empty
// list) and packs no packet (null).
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ProtocolHelper {

    private ProtocolHelper() {
    }

    public static ArrayList<BasePacket> findPacketData(ByteBuffer cacheBuffer, byte[] data) {
        return new ArrayList<>();
    }

    public static byte[] packSendBasePacket(BasePacket basePacket) {
        return null;
    }
}
