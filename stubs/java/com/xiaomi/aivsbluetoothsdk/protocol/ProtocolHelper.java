// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.protocol.ProtocolHelper, the
// RCSP packet codec. A packet is framed as FE DC BA, a flag byte (bit 7: command, bit 6: response
// wanted), the opcode, the body length (2 bytes, big-endian), the body and EF. A command's body is
// [sn][param...]; a response's body is [status][sn][param...].
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class ProtocolHelper {
    private static final int HEAD_LEN = 7;

    private ProtocolHelper() {
    }

    /**
     * Adds data to the cache (kept between calls, in write mode) and takes out every whole packet
     * it holds; bytes before a packet head are dropped, a partial packet stays for the next call.
     */
    public static ArrayList<BasePacket> findPacketData(ByteBuffer cacheBuffer, byte[] data) {
        ArrayList<BasePacket> packets = new ArrayList<>();
        synchronized (cacheBuffer) {
            if (data != null) {
                if (data.length > cacheBuffer.remaining()) {
                    cacheBuffer.clear();
                }
                cacheBuffer.put(data, 0, Math.min(data.length, cacheBuffer.remaining()));
            }
            cacheBuffer.flip();
            byte[] cache = new byte[cacheBuffer.remaining()];
            cacheBuffer.get(cache);
            int i = 0;
            while (cache.length - i >= HEAD_LEN + 1) {
                if ((cache[i] & 0xFF) != 0xFE || (cache[i + 1] & 0xFF) != 0xDC || (cache[i + 2] & 0xFF) != 0xBA) {
                    i++;
                    continue;
                }
                int len = ((cache[i + 5] & 0xFF) << 8) | (cache[i + 6] & 0xFF);
                if (cache.length - i < HEAD_LEN + len + 1) {
                    break;
                }
                BasePacket packet = (cache[i + HEAD_LEN + len] & 0xFF) == 0xEF
                        ? parse(cache[i + 3] & 0xFF, cache[i + 4] & 0xFF, Arrays.copyOfRange(cache, i + HEAD_LEN, i + HEAD_LEN + len))
                        : null;
                if (packet == null) {
                    i++;
                    continue;
                }
                packets.add(packet);
                i += HEAD_LEN + len + 1;
            }
            cacheBuffer.clear();
            cacheBuffer.put(cache, i, cache.length - i);
        }
        return packets;
    }

    private static BasePacket parse(int flag, int opCode, byte[] body) {
        BasePacket packet = new BasePacket();
        packet.setType((flag >> 7) & 1);
        packet.setHasResponse((flag >> 6) & 1);
        packet.setOpCode(opCode);
        int head = packet.getType() == 1 ? 1 : 2;
        if (body.length < head) {
            return null;
        }
        if (head == 2) {
            packet.setStatus(body[0] & 0xFF);
        }
        packet.setOpCodeSn(body[head - 1] & 0xFF);
        if (body.length > head) {
            packet.setParamData(Arrays.copyOfRange(body, head, body.length));
        }
        return packet;
    }

    public static byte[] packSendBasePacket(BasePacket basePacket) {
        if (basePacket == null) {
            return null;
        }
        byte[] param = basePacket.getParamData() == null ? new byte[0] : basePacket.getParamData();
        boolean command = basePacket.getType() == 1;
        int len = (command ? 1 : 2) + param.length;
        ByteBuffer buffer = ByteBuffer.allocate(HEAD_LEN + len + 1);
        buffer.put((byte) 0xFE).put((byte) 0xDC).put((byte) 0xBA);
        buffer.put((byte) ((basePacket.getType() << 7) | (basePacket.getHasResponse() << 6)));
        buffer.put((byte) basePacket.getOpCode());
        buffer.putShort((short) len);
        if (!command) {
            buffer.put((byte) basePacket.getStatus());
        }
        buffer.put((byte) basePacket.getOpCodeSn());
        buffer.put(param);
        buffer.put((byte) 0xEF);
        return buffer.array();
    }
}
