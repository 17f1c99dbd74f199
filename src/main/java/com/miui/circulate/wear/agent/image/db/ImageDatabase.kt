package com.miui.circulate.wear.agent.image.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * 定义数据库及其版本
 */
@Database(entities = [ImageRecord::class], version = 2, exportSchema = true)
abstract class ImageDatabase : RoomDatabase() {

    /**
     * 图像数据库操作入口
     */
    abstract val imageDao: ImageDao
}
