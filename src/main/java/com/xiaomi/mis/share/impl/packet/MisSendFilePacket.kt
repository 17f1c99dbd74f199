/*
 * Describes an outgoing file by its Uri, packet id and tag, and round-trips them through a Parcel
 * in this order: type byte, id, Uri, then tag size and bytes. Name, MIME type and length are not
 * stored; each access looks them up from the Uri through UriUtils2. Discarding is tracked in this
 * class's own flag, which isDiscarded reads, and succeeds only once a non-negative packet id has
 * been set.
 */
package com.xiaomi.mis.share.impl.packet

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.xiaomi.mis.transport.PayloadType
import com.miui.circulate.log.Logger2
import app.utils.ParcelBlocks
import app.utils.UriUtils2

@Suppress("unused", "MemberVisibilityCanBePrivate")
class MisSendFilePacket(
    private var uri: Uri? = null
) : MisSendPacketBase(PayloadType.FILE), Parcelable {

    private var discarded = false

    val fileUri: Uri?
        get() = uri

    override val isDiscarded: Boolean
        get() = discarded

    override fun describeContents(): Int {
        return 0
    }

    override fun readFromParcel(parcel: Parcel) {
        ParcelBlocks.skipBlock(parcel) {
            PayloadType.fromType(parcel.readByte())
            assert(packetType == PayloadType.FILE)

            // The id goes through setPacketId because the id field is private to
            // MisSendPacketBase.
            setPacketId(parcel.readInt())
            uri = Uri.CREATOR.createFromParcel(parcel)

            val tagSize = parcel.readInt()
            if (tagSize >= 0) {
                val tagBytes = ByteArray(tagSize)
                parcel.readByteArray(tagBytes)
                tag = tagBytes
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelBlocks.writeBlock(parcel) {
            parcel.writeByte(packetType.type)
            parcel.writeInt(packetId)
            Uri.writeToParcel(parcel, uri)
            parcel.writeInt(tag.size)
            parcel.writeByteArray(tag)
        }
    }

    private constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun discard() {
        // Ids start at -1 in MisSendPacketBase, so a packet whose id was never set or read from a
        // parcel is logged and left undiscarded.
        if (packetId < 0) {
            Logger2.warn(TAG, "MisSendFilePacket.discard($this), invalid packet id")
            return
        }
        discarded = true
        getPacketContext()
    }

    override val contentLength: Long
        get() = uri?.run { UriUtils2.getFileSize(this) } ?: -1

    override val fileName: String
        get() = uri?.run { UriUtils2.getFileName(this) } ?: ""

    override val mimeType: String
        get() = uri?.run { UriUtils2.getMimeType(this) } ?: ""

    override fun toString(): String {
        return "SendFilePacket(packetId=${packetId}, fileName='${fileName}', contentLength=${contentLength}, mimeType='${mimeType}', tag=${tag.size})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        val that = other as MisSendFilePacket
        if (uri != that.uri) {
            return false
        }

        // Two packets are equal only when their class, Uri and packet id all match; the tag is
        // ignored.
        return packetId == that.packetId
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals. A null Uri hashes to 0, so a packet with no Uri and id 5
        // hashes to 5.
        var result: Int = uri.hashCode()
        result = 31 * result + packetId
        return result
    }

    companion object CREATOR : Parcelable.Creator<MisSendFilePacket> {
        private const val TAG = "MIS-SendFilePacket"

        override fun createFromParcel(parcel: Parcel) = MisSendFilePacket(parcel)
        override fun newArray(size: Int): Array<MisSendFilePacket?> = arrayOfNulls(size)
    }
}
