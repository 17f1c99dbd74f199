/*
 * Base for outgoing packets: it holds the packet id and tag shared by the bytes and file packets.
 * Its CREATOR picks the concrete subclass from the type byte stored at the start of each packet's
 * parcel block. Subclasses write that type byte first in writeToParcel so this dispatch works.
 */
package com.xiaomi.mis.share.impl.packet

import android.os.Parcel
import android.os.Parcelable
import com.xiaomi.mis.transport.PayloadType
import app.utils.ParcelBlocks

abstract class MisSendPacketBase(packetType: PayloadType) : BasePacket2(packetType, false),
    Parcelable {

    /**
     * Stays -1 until setPacketId runs; MisSendFilePacket treats a negative id as invalid in
     * discard.
     */
    private var misPacketId = -1

    override val packetId: Int
        get() = misPacketId

    override var tag = byteArrayOf()

    private var packetContext: PacketFilter? = null

    fun init(packetContext: PacketFilter) {
        super.isDiscarded
    }

    protected fun getPacketContext(): PacketFilter? {
        return null
    }

    fun destroy() {
        super.discard()
    }

    protected fun setPacketContext(packetContext: PacketFilter?) {
    }

    /**
     * MisSendFilePacket calls this while reading its parcel; the bytes packet never sets an id, so
     * it keeps -1.
     */
    fun setPacketId(packetId: Int) {
        misPacketId = packetId
    }

    abstract fun readFromParcel(parcel: Parcel)

    companion object CREATOR : Parcelable.Creator<MisSendPacketBase> {
        override fun createFromParcel(parcel: Parcel): MisSendPacketBase? {
            // The type byte at the start of the packet's block is peeked, then the position goes
            // back to the block start, so the chosen CREATOR reads the whole block.
            val startPos = parcel.dataPosition()
            val packetType = ParcelBlocks.readBlock(parcel) { PayloadType.fromType(parcel.readByte()) }
            parcel.setDataPosition(startPos)
            val packet: MisSendPacketBase? = when (packetType) {
                PayloadType.BYTES -> MisSendBytesPacket.CREATOR.createFromParcel(parcel)
                PayloadType.FILE -> MisSendFilePacket.CREATOR.createFromParcel(parcel)
                else -> {
                    // Unknown payload type: skip its block
                    ParcelBlocks.skipBlock(parcel) { }
                    // Callers get null for an unrecognised type rather than an exception.
                    null
                }
            }

            return packet
        }

        override fun newArray(size: Int): Array<MisSendPacketBase?> = arrayOfNulls(size)
    }
}
