package com.drariro.runtime.lyra.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The lyra wire format: a sender marshalls packets and strings, the peer unmarshalls them. */
public class ParcelTest {

    private static Parcel received(Parcel sent) {
        byte[] bytes = sent.marshall();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        return in;
    }

    @Test
    public void requestPacketAndFollowingStringsRoundTrip() {
        RequestPacket request = new RequestPacket("session", "client-1", "join",
                Packet.PacketType.kPacketTypeRequest, 2, RequestPacket.RequestMethod.kRequestMethodPost, 7);
        Parcel out = Parcel.obtain();
        request.writeToParcel(out, 0);
        out.writeString("lyra://session/a");
        out.writeString(null);
        out.writeString("id-7-\u00e9\u5ba2");

        Parcel in = received(out);
        RequestPacket got = RequestPacket.CREATOR.createFromParcel(in);
        assertEquals("session", got.getDomain());
        assertEquals("join", got.getAction());
        assertEquals(Packet.PacketType.kPacketTypeRequest, got.getType());
        assertEquals(2, got.getVersion());
        assertEquals(RequestPacket.RequestMethod.kRequestMethodPost, got.getMethod());
        assertEquals(7, got.getSequence());
        // The client name is not part of the wire layout.
        assertNull(got.getClient());
        assertEquals("lyra://session/a", in.readString());
        assertEquals("", in.readString());
        assertEquals("id-7-\u00e9\u5ba2", in.readString());
    }

    @Test
    public void responsePacketMessageUsesCStringLayout() {
        ResponsePacket response = new ResponsePacket("session", null, "join",
                Packet.PacketType.kPacketTypeResponse, 2, 7, -3, "busy");
        Parcel out = Parcel.obtain();
        response.writeToParcel(out, 0);
        out.writeInt(42);

        Parcel in = received(out);
        ResponsePacket got = ResponsePacket.CREATOR.createFromParcel(in);
        assertEquals(7, got.getSequence());
        assertEquals(-3, got.getCode());
        assertEquals("busy", got.getMessage());
        // "busy" + terminator + 3 pad bytes keeps the next int aligned.
        assertEquals(42, in.readInt());
        assertEquals(got.getHash(), new RequestPacket("session", null, "join",
                Packet.PacketType.kPacketTypeRequest, 2, RequestPacket.RequestMethod.kRequestMethodGet, 7).getHash());
    }

    @Test
    public void stringsAreLittleEndianLengthPrefixedTerminatedAndPadded() {
        Parcel out = Parcel.obtain();
        out.writeString("hi");
        out.writeInt(0x01020304);
        byte[] bytes = out.marshall();
        byte[] head = new byte[12];
        System.arraycopy(bytes, 0, head, 0, 12);
        assertArrayEquals(new byte[] {2, 0, 0, 0, 'h', 'i', 0, 0, 4, 3, 2, 1}, head);
    }

    @Test
    public void bufferWritesOnlyItsLengthOfALargerArray() {
        Parcel out = Parcel.obtain();
        byte[] buffer = new byte[100];
        buffer[0] = 7;
        buffer[1] = 8;
        assertTrue(out.writeBuffer(buffer, 2));
        out.writeInt(5);

        Parcel in = received(out);
        assertArrayEquals(new byte[] {7, 8}, in.readBuffer(2));
        in.readBuffer(2);
        assertEquals(5, in.readInt());
    }

    @Test
    public void truncatedInputReadsAsEmptyAndZeroWithoutMovingPastIt() {
        Parcel out = Parcel.obtain();
        out.writeString("hello");
        byte[] bytes = out.marshall();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, 6);
        assertEquals("", in.readString());
        // The cursor went back, so the length prefix is still there to read.
        assertEquals(5, in.readInt());
        assertEquals(0, in.readInt());
    }

    @Test
    public void payloadAtAnOffsetReadsToItsEnd() {
        Parcel out = Parcel.obtain();
        out.writeInt(1);
        out.writeInt(2);
        byte[] framed = new byte[12];
        System.arraycopy(out.marshall(), 0, framed, 4, 8);
        Parcel in = Parcel.obtain();
        in.unmarshall(framed, 4, 8);
        assertEquals(1, in.readInt());
        assertEquals(2, in.readInt());
    }

    @Test
    public void unknownPacketTypeOrdinalDecodesAsUnknown() {
        assertEquals(Packet.PacketType.kPacketTypeResponse, Packet.PacketType.valueOf(2));
        assertEquals(Packet.PacketType.kPacketTypeUnknown, Packet.PacketType.valueOf(3));
        assertEquals(Packet.PacketType.kPacketTypeUnknown, Packet.PacketType.valueOf(-1));
    }
}
