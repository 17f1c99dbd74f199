package com.xiaomi.drariro.transmit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The TCP sender writes a 16-byte head per chunk; the receiver reads it to learn what follows. */
public class UDTDataPacketTest {

    private static int lengthOnHead(byte[] head) {
        return ((head[8] & 0xFF) << 24) | ((head[9] & 0xFF) << 16) | ((head[10] & 0xFF) << 8) | (head[11] & 0xFF);
    }

    @Test
    public void payloadIsSplitIntoChunksWithTotalOnlyInTheFirstHead() {
        UDTDataPacket sender = new UDTDataPacket(true);
        assertTrue(sender.buildPacket(0x1234, 0xABCD, new byte[250000]));
        int[] offsets = {0, 102400, 204800};
        int[] lengths = {102400, 102400, 45200};
        int[] onHead = {250000, 102400, 45200};
        for (int i = 0; i < 3; i++) {
            assertTrue(sender.fillChunk());
            assertEquals(offsets[i], sender.getOffset());
            assertEquals(lengths[i], sender.getChunkLength());
            assertEquals(onHead[i], lengthOnHead(sender.getPacket()));
            assertEquals(i == 0 ? 0 : 0x08, sender.getPacket()[1] & 0x08);
        }
        assertEquals(0, sender.getNextChunkSize());
    }

    @Test
    public void receiverReadsTheSendersHeads() {
        UDTDataPacket sender = new UDTDataPacket(true);
        sender.buildPacket(0x1234, 0xABCD, new byte[150000]);
        sender.fillChunk();
        byte[] first = sender.getPacket().clone();
        sender.fillChunk();
        byte[] next = sender.getPacket().clone();

        UDTDataPacket receiver = new UDTDataPacket(true);
        assertTrue(receiver.parseHeader(first));
        assertEquals(0x1234, receiver.getSrcAppId());
        assertEquals(0xABCD, receiver.getDstAppId());
        assertEquals(0, receiver.getDataFlag());
        assertEquals(150000, receiver.getTotalLength());
        assertEquals(102400, receiver.getNextChunkSize());
        assertTrue(receiver.setReceivedData(new byte[102400]));

        // A continuation head keeps the total and the count of bytes still expected.
        assertTrue(receiver.parseHeader(next));
        assertEquals(1, receiver.getDataFlag());
        assertEquals(150000, receiver.getTotalLength());
        assertEquals(47600, receiver.getNextChunkSize());
    }

    @Test
    public void headWithoutTheMagicByteIsRejected() {
        UDTDataPacket sender = new UDTDataPacket(false);
        sender.buildPacket(1, 2, new byte[10]);
        sender.fillChunk();
        byte[] head = sender.getPacket().clone();
        head[0] = 0x54;
        assertFalse(new UDTDataPacket(false).parseHeader(head));
    }
}
