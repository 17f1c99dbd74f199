package com.miui.circulate.world.sticker.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The sticker chosen for one device, a row of the sticker_record table.
 */
@Entity(tableName = "sticker_record")
data class StickerRecord(
    @PrimaryKey val deviceId: String,
    @ColumnInfo(name = "device_mac") val deviceMac: String?,
    @ColumnInfo(name = "sticker_uuid") val stickerUUID: String?
)
