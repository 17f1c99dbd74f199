/*
 * Parcelable record of a transfer's state, total and transferred byte counts and elapsed time,
 * with a readable toString built by SizeFormatter. Fields are written inside a ParcelBlocks block
 * in a fixed order (state byte, total, transferred, time). The private parcel constructor used by
 * CREATOR reads them back in that same order.
 */
package com.xiaomi.mis.transport

import android.os.Parcel
import android.os.Parcelable
import app.utils.ParcelBlocks
import app.utils.SizeFormatter

data class MisPacketTransferProgress(
    var transferState: TransferState = TransferState.NONE,
    var totalLength: Long = -1,
    var transferLength: Long = 0,
    var transferTime: Long = 0
) : Parcelable {
    /**
     * Starts from the defaults, then overwrites every field from the parcel.
     */
    private constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val totalSizeString = SizeFormatter.formatSize(totalLength)
        val transferSizeString = SizeFormatter.formatSize(transferLength)
        val percentString = SizeFormatter.getPercent(transferLength, totalLength)
        val speedString = SizeFormatter.formatSpeed(transferLength, transferTime)
        val timeString = SizeFormatter.formatSeconds(transferTime)
        return "Progress(state=$transferState, totalSize=$totalSizeString, transferSize=$transferSizeString, percent=$percentString, speed=$speedString, time=$timeString)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelBlocks.writeBlock(parcel) {
            // The state travels as its byte code, and a code with no match is read back as NONE.
            parcel.writeByte(transferState.state)
            parcel.writeLong(totalLength)
            parcel.writeLong(transferLength)
            parcel.writeLong(transferTime)
        }
    }

    /**
     * The reads must match the order in writeToParcel, or the longs land in the wrong fields.
     */
    private fun readFromParcel(parcel: Parcel) {
        ParcelBlocks.readBlock(parcel) {
            transferState = TransferState.fromState(parcel.readByte())
            totalLength = parcel.readLong()
            transferLength = parcel.readLong()
            transferTime = parcel.readLong()
        }
    }

    companion object CREATOR : Parcelable.Creator<MisPacketTransferProgress> {
        override fun createFromParcel(parcel: Parcel): MisPacketTransferProgress {
            return MisPacketTransferProgress(parcel)
        }

        override fun newArray(size: Int): Array<MisPacketTransferProgress?> {
            return arrayOfNulls(size)
        }
    }
}
