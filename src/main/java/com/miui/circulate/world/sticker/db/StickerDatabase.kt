package com.miui.circulate.world.sticker.db

import androidx.room.Database
import androidx.room.RoomDatabase
import entity.StickerEntity
import entity.StickerExtraEntity

/**
 * Changing the entities requires raising the version and a migration. With exportSchema false, no
 * schema file is written.
 */
@Database(
    entities = [
        StickerEntity::class,
        StickerExtraEntity::class
    ],
    version = 3,
    exportSchema = false
)
abstract class StickerDatabase : RoomDatabase()
