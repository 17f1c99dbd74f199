/*
 * Declares the Room database for sticker items and sticker records at schema version 3, with one
 * migration from each older version.
 */
package com.miui.circulate.world.sticker.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.miui.circulate.world.sticker.dao.StickerDao
import com.miui.circulate.world.sticker.data.StickerItem
import com.miui.circulate.world.sticker.data.StickerRecord

@Database(
    entities = [
        StickerItem::class,
        StickerRecord::class
    ],
    version = 3,
    exportSchema = false
)
/**
 * Room generates the implementation, and stickerDao is the only access path declared here.
 */
abstract class StickerDatabase : RoomDatabase() {
    abstract fun stickerDao(): StickerDao
}

/**
 * Both steps bring an older file to the version 3 tables: a table still missing is created, and
 * the rows already stored stay.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) = createStickerTables(db)
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) = createStickerTables(db)
}

/**
 * IF NOT EXISTS skips a table that is already there, so both migrations can share this step. The
 * column definitions must match what Room derives from StickerItem and StickerRecord, because Room
 * checks the tables after migrating and fails on a mismatch.
 */
private fun createStickerTables(db: SupportSQLiteDatabase) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_list` (`uuid` TEXT NOT NULL, `type` INTEGER NOT NULL, `display_name` TEXT, `small_path` TEXT NOT NULL, `big_path` TEXT NOT NULL, `big_width` INTEGER NOT NULL, `big_height` INTEGER NOT NULL, `small_width` INTEGER NOT NULL, `small_height` INTEGER NOT NULL, PRIMARY KEY(`uuid`))")
    db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_record` (`deviceId` TEXT NOT NULL, `device_mac` TEXT, `sticker_uuid` TEXT, PRIMARY KEY(`deviceId`))")
}
