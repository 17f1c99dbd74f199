/*
 * Builds the Room database lazily on first imageDao access, registering the version 1 to 2
 * migration so an existing store gains the uri column and is upgraded in place.
 */
package com.miui.circulate.wear.agent.image.db

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * 图像数据库持有类
 */
class ImageDatabaseHolder(private val context: Context) {
    // 首次使用时才创建数据库
    private val database by lazy {
        Room.databaseBuilder(
            context,
            ImageDatabase::class.java,
            "wear_agent_db"
        ).addMigrations(migration)
            .build()
    }

    /**
     * Set when the holder is constructed, so it is ready before the lazy database block first
     * reads it.
     */
    private val migration = Migration1To2()

    val imageDao
        get() = database.imageDao

    /**
     * 从版本1到版本2的升级迁移。
     */
    class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // 执行 ALTER TABLE 语句，添加 uri 列
            database.execSQL("ALTER TABLE wear_img ADD COLUMN uri TEXT NOT NULL DEFAULT ''")
        }
    }

}
