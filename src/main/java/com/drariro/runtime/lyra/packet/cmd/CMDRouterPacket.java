/*
 * Wraps a serial-numbered byte payload, tagged with a packet type, and carries it through a
 * Parcel. The type is written as its enum ordinal and mapped back through PacketType.values() on
 * read. Reordering the enum constants therefore changes the meaning of already encoded packets. As
 * in the request packet, the payload size is written just before the payload.
 */
package com.drariro.runtime.lyra.packet.cmd;

import com.drariro.runtime.lyra.packet.Packet;
import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;

public class CMDRouterPacket implements Parcelable {

    /**
     * Starts as unknown so that an out-of-range ordinal on read leaves a defined type rather than
     * null.
     */
    private Packet.PacketType type = Packet.PacketType.kPacketTypeUnknown;
    private int serial;
    private int dataSize;
    private byte[] data;

    protected CMDRouterPacket(Parcel in) {
        int typeOrdinal = in.readInt();
        Packet.PacketType[] types = Packet.PacketType.values();
        // Only ordinals from 0 to values().length - 1 are accepted; with five constants, an
        // ordinal of 7 or -1 keeps the unknown default.
        if (typeOrdinal >= 0 && typeOrdinal < types.length) {
            type = types[typeOrdinal];
        }
        serial = in.readInt();
        // A negative size is clamped to 0 before the buffer read, so readBuffer never gets a
        // negative count.
        dataSize = Math.max(in.readInt(), 0);
        data = in.readBuffer(dataSize);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeInt(serial);
        dest.writeInt(dataSize);
        // Passes dataSize rather than data.length, so the two must agree for the read side to stay
        // aligned.
        dest.writeBuffer(data, dataSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CMDRouterPacket> CREATOR =
            new Creator<CMDRouterPacket>() {
                @Override
                public CMDRouterPacket createFromParcel(Parcel in) {
                    return new CMDRouterPacket(in);
                }

                @Override
                public CMDRouterPacket[] newArray(int size) {
                    return new CMDRouterPacket[size];
                }
            };

    public byte[] getData() {
        return data;
    }

    public int getDataSize() {
        return dataSize;
    }

    public Packet.PacketType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "CMDRouterPacket{"
                + "type="
                + type
                + ", serial="
                + serial
                + ", dataSize="
                + dataSize
                + ", data="
                + data
                + '}';
    }

}
