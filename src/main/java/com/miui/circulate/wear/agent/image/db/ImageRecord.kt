package com.miui.circulate.wear.agent.image.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 保存图像数据
 *
 * 表名为 `wear_img`
 */
@Entity(tableName = "wear_img")
data class ImageRecord(
    /**
     * 设备id
     */
    @PrimaryKey
    val deviceId: String,
    /**
     * 宽度
     */
    val width: Int,
    /**
     * 高度
     */
    val height: Int,
    /**
     * 图像数据
     */
    val data: String,
    /**
     * 图片的 uri
     */
    val uri: String,
) {
    /**
     * Prints every field, including data; the output is labelled Image rather than the class name.
     */
    override fun toString(): String {
        return "Image(deviceId=$deviceId, width=$width, height=$height, data=$data, uri=$uri)"
    }
}
