package com.xiaomi.mis.share.impl.packet

import android.os.Parcel
import android.os.Parcelable
import com.xiaomi.mis.transport.PayloadType
import app.utils.ParcelBlocks

/**
 * Receive-side packets, so isReceived is always true here.
 */
abstract class MisRecvPacketBase(packetType: PayloadType) : BasePacket2(packetType, true),
    Parcelable {

    private var packetContext: PacketListener? = null

    fun init(packetContext: PacketListener) {
        super.isDiscarded
    }

    protected fun getPacketContext(): PacketListener? {
        return null
    }

    fun destroy() {
        super.discard()
    }

    protected fun setPacketContext(packetContext: PacketListener?) {
    }

    abstract fun readFromParcel(parcel: Parcel)

    companion object CREATOR : Parcelable.Creator<MisRecvPacketBase> {
        override fun createFromParcel(parcel: Parcel): MisRecvPacketBase? {
            // The type byte at the start of the packet's block is peeked, then the position goes
            // back to the block start, so the chosen CREATOR reads the whole block.
            val startPos = parcel.dataPosition()
            val packetType = ParcelBlocks.readBlock(parcel) { PayloadType.fromType(parcel.readByte()) }
            parcel.setDataPosition(startPos)
            val packet: MisRecvPacketBase? = when (packetType) {
                PayloadType.BYTES -> MisRecvBytesPacket.CREATOR.createFromParcel(parcel)
                PayloadType.FILE -> MisRecvFilePacket.CREATOR.createFromParcel(parcel)
                else -> {
                    // Unknown payload type: skip its block
                    ParcelBlocks.skipBlock(parcel) { }
                    // Unknown types yield null, so callers of createFromParcel must handle a null
                    // packet.
                    null
                }
            }
            return packet
        }

        override fun newArray(size: Int): Array<MisRecvPacketBase?> = arrayOfNulls(size)
    }
}
