package com.miui.circulate.world.sticker.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One sticker of the sticker_list table; the paths name the sticker's small and big icons.
 */
@Entity(tableName = "sticker_list")
data class StickerItem(
    @PrimaryKey val uuid: String,
    val type: Int,
    @ColumnInfo(name = "display_name") val displayName: String?,
    @ColumnInfo(name = "small_path") val smallIconPath: String,
    @ColumnInfo(name = "big_path") val bigIconPath: String,
    @ColumnInfo(name = "big_width") val bigWidth: Int,
    @ColumnInfo(name = "big_height") val bigHeight: Int,
    @ColumnInfo(name = "small_width") val smallWidth: Int,
    @ColumnInfo(name = "small_height") val smallHeight: Int
)
