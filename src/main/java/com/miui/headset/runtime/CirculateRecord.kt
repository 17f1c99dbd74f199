/*
 * Room entity for the circulate_record table: account id, host id and headset address together
 * form the primary key, so each combination has one row, carrying a time stamp.
 */
package com.miui.headset.runtime

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    tableName = "circulate_record",
    primaryKeys = ["account_id", "host_id", "headset_address"],
)
data class CirculateRecord(
    @ColumnInfo(name = "account_id")
    val accountId: String,
    @ColumnInfo(name = "host_id")
    val hostId: String,
    @ColumnInfo(name = "headset_address")
    val headsetAddress: String,
    @ColumnInfo(name = "time_stamp")
    val timeStamp: Long,
) {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(this::class.java.simpleName)
        sb.append("(accountId=").append(accountId)
        sb.append(", hostId=").append(hostId)
        // The address is logged as the hex of its hashCode, not as text; a hashCode of -1 prints
        // as ffffffff.
        sb.append(", address=").append(Integer.toHexString(headsetAddress.hashCode()))
        sb.append(", timeStamp=").append(timeStamp)
        sb.append(')')
        return sb.toString()
    }
}
