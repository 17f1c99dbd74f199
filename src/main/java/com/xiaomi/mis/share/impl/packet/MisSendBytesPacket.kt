/*
 * Wraps an outgoing byte payload and its tag so they can cross a Parcel. writeToParcel and
 * readFromParcel must keep the same field order: type byte, payload size and bytes, then tag size
 * and bytes. The private Parcel constructor, reached through CREATOR, fills a fresh instance by
 * calling readFromParcel.
 */
package com.xiaomi.mis.share.impl.packet

import android.os.Parcel
import android.os.Parcelable
import com.xiaomi.mis.transport.PayloadType
import app.utils.ParcelBlocks

class MisSendBytesPacket(
    private var bytes: ByteArray = byteArrayOf()
) : MisSendPacketBase(PayloadType.BYTES), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun asBytes(): ByteArray {
        return bytes
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelBlocks.writeBlock(parcel) {
            parcel.writeByte(packetType.type)
            // The size goes ahead of the array so the reader can allocate an array of exactly that
            // length before readByteArray fills it.
            parcel.writeInt(bytes.size)
            parcel.writeByteArray(bytes)
            parcel.writeInt(tag.size)
            parcel.writeByteArray(tag)
        }
    }

    override fun readFromParcel(parcel: Parcel) {
        ParcelBlocks.skipBlock(parcel) {
            PayloadType.fromType(parcel.readByte())
            assert(packetType == PayloadType.BYTES)

            val bytesSize = parcel.readInt()
            // A negative size leaves the current payload unchanged, which is empty for a packet
            // built from a parcel.
            if (bytesSize >= 0) {
                bytes = ByteArray(bytesSize)
                parcel.readByteArray(bytes)
            }


            val tagSize = parcel.readInt()
            if (tagSize >= 0) {
                val tagBytes = ByteArray(tagSize)
                parcel.readByteArray(tagBytes)
                tag = tagBytes
            }
        }
    }

    private constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun toString(): String {
        return "SendBytesPacket(bytes=${bytes.size}, tag=${tag.size})"
    }

    companion object CREATOR : Parcelable.Creator<MisSendBytesPacket> {
        override fun createFromParcel(parcel: Parcel) = MisSendBytesPacket(parcel)
        override fun newArray(size: Int): Array<MisSendBytesPacket?> = arrayOfNulls(size)
    }

}
