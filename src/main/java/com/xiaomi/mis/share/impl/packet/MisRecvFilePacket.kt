/*
 * A Parcelable received packet that describes a file by id, content length, MIME type, name and
 * tag bytes. Identity depends on packetId alone, since equals and hashCode ignore every other
 * field. discard sets a flag that isDiscarded reports, and then checks for a packet context.
 * writeToParcel produces a layout inside a ParcelBlocks block that readFromParcel reads back field
 * by field in the same order.
 */
package com.xiaomi.mis.share.impl.packet

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.xiaomi.mis.transport.PayloadType
import com.miui.circulate.log.Logger2
import app.utils.ParcelBlocks

/**
 * These defaults of -1 and empty strings are what a packet holds when no values are supplied, and
 * also what the parcel constructor starts from.
 */
class MisRecvFilePacket(
    override var packetId: Int = -1,
    override var contentLength: Long = -1,
    override var mimeType: String = "",
    override var fileName: String = ""
) : MisRecvPacketBase(PayloadType.FILE), Parcelable {

    /**
     * Only discard sets this flag, and nothing resets it. It is not written to the parcel, so a
     * packet recreated from a parcel always starts with the flag false.
     */
    private var discarded = false

    private constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun asFile(uri: Uri) {
        Logger2.info(TAG, "asFile($this, $uri)")
        val ps = getPacketContext()
        if (ps == null) {
            Logger2.error(TAG, "asFile($this, $uri), packetContext is null")
            return;
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact class match, so an instance of a subclass never equals a plain
        // MisRecvFilePacket.
        if (javaClass != other?.javaClass) return false

        other as MisRecvFilePacket

        // Two packets with the same packetId are equal even if their names or lengths differ. For
        // example, two packets left at the default id of -1 are equal.
        if (packetId != other.packetId) return false

        return true
    }

    override fun hashCode(): Int {
        // Returning the id keeps the hash consistent with equals, which compares only packetId.
        return packetId
    }

    override fun discard() {
        Logger2.info(TAG, "discard($this)")
        // The flag is set before the context check, so isDiscarded reports true even when no
        // packet context exists.
        discarded = true
        val ps = getPacketContext()
        if (ps == null) {
            Logger2.error(TAG, "discard($this), packetContext is null")
            return;
        }
    }

    override val isDiscarded: Boolean
        get() = discarded

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelBlocks.writeBlock(dest) {
            dest.writeByte(packetType.type)
            dest.writeInt(packetId)
            dest.writeLong(contentLength)
            // The properties are non-null, but readFromParcel still maps a null string back to
            // empty.
            dest.writeString(mimeType)
            dest.writeString(fileName)
            val tagBytes = tag
            dest.writeInt(tagBytes.size)
            dest.writeByteArray(tagBytes)
        }
    }

    override fun describeContents(): Int = 0

    override fun readFromParcel(parcel: Parcel) {
        ParcelBlocks.readBlock(parcel) {
            // The stored type byte is consumed; the packet keeps its own type
            PayloadType.fromType(parcel.readByte())
            // The fields are read in exactly the write order: type byte, id, length, MIME type,
            // name, then tag.
            packetType
            packetId = parcel.readInt()
            contentLength = parcel.readLong()
            mimeType = parcel.readString() ?: ""
            fileName = parcel.readString() ?: ""
            val tagLength = parcel.readInt()
            // A negative stored tag length leaves the current tag unchanged, and a zero length
            // gives an empty tag.
            if (tagLength >= 0) {
                val tagBytes = ByteArray(tagLength)
                parcel.readByteArray(tagBytes)
                tag = tagBytes
            }
        }
    }

    override fun toString(): String {
        return "RecvFilePacket(packetId=$packetId, " +
                "fileName='$fileName', " +
                "contentLength=$contentLength, " +
                "mimeType='$mimeType', " +
                "tag=${tag.size})"
    }

    companion object CREATOR : Parcelable.Creator<MisRecvFilePacket> {
        private const val TAG = "MIS-RecvFilePacket"

        override fun createFromParcel(parcel: Parcel): MisRecvFilePacket {
            return MisRecvFilePacket(parcel)
        }

        override fun newArray(size: Int): Array<MisRecvFilePacket?> {
            return arrayOfNulls(size)
        }
    }
}
