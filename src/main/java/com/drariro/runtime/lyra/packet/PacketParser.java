package com.drariro.runtime.lyra.packet;

/**
 * Reads a packet back from the bytes that Parcel.marshall produced.
 */
public final class PacketParser {

    private PacketParser() {
    }

    public static <T> T createFromParcel(byte[] data, Parcelable.Creator<T> creator) {
        return creator.createFromParcel(new Parcel(data));
    }
}
