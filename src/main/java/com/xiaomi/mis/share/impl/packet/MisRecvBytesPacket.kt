/*
 * A Parcelable received packet that carries a raw byte payload and a tag byte array. Inside a
 * ParcelBlocks block, writeToParcel emits the type byte, the payload length and bytes, then the
 * tag length and bytes. readFromParcel consumes that same sequence in the same order. asBytes
 * returns the stored array itself.
 */
package com.xiaomi.mis.share.impl.packet

import android.os.Parcel
import android.os.Parcelable
import com.xiaomi.mis.transport.PayloadType
import app.utils.ParcelBlocks

class MisRecvBytesPacket(@JvmField var bytes: ByteArray = ByteArray(0)) : MisRecvPacketBase(PayloadType.BYTES), Parcelable {

    private constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelBlocks.writeBlock(dest) {
            // Written to keep the layout; reading consumes and discards it.
            dest.writeByte(packetType.type)
            // The explicit length lets the reader allocate an array of the right size, because
            // readByteArray needs the target length to match the stored one.
            dest.writeInt(bytes.size)
            dest.writeByteArray(bytes)
            val tagBytes = tag
            dest.writeInt(tagBytes.size)
            dest.writeByteArray(tagBytes)
        }
    }

    override fun describeContents(): Int = 0

    override fun asBytes(): ByteArray = bytes

    override fun readFromParcel(parcel: Parcel) {
        ParcelBlocks.readBlock(parcel) {
            // The stored type byte is consumed; the packet keeps its own type
            PayloadType.fromType(parcel.readByte())
            packetType
            val bytesLength = parcel.readInt()
            // A negative length leaves the current bytes unchanged, and a zero length gives an
            // empty array. Example: a stored length of 3 followed by three bytes yields a 3-byte
            // payload.
            if (bytesLength >= 0) {
                bytes = ByteArray(bytesLength)
                parcel.readByteArray(bytes)
            }
            val tagLength = parcel.readInt()
            // Same rule as the payload: a negative length keeps the existing tag.
            if (tagLength >= 0) {
                val tagBytes = ByteArray(tagLength)
                parcel.readByteArray(tagBytes)
                tag = tagBytes
            }
        }
    }


    override fun toString(): String {
        return "RecvBytesPacket(bytes=${bytes.size}, tag=${tag.size})"
    }

    companion object CREATOR : Parcelable.Creator<MisRecvBytesPacket> {
        override fun createFromParcel(parcel: Parcel): MisRecvBytesPacket {
            return MisRecvBytesPacket(parcel)
        }

        override fun newArray(size: Int): Array<MisRecvBytesPacket?> {
            return arrayOfNulls(size)
        }
    }
}
