/*
 * Declares the Room database holding device metadata, exports, pins and key-value rows, with
 * CipherStringCodec registered as a type converter for all of them. The create method delegates to
 * buildDatabase, which opens the database file named cache_device; callers then reach the data
 * through the two DAO accessors.
 */
package com.miui.circulate.device.service.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import cipher.CipherStringCodec
import app.device.cache.DeviceCacheDao
import app.device.cache.KvStore
import device.meta.DeviceExport
import device.meta.DeviceMeta
import device.meta.DevicePin
import device.meta.KeyValue
import java.util.concurrent.TimeUnit

@TypeConverters(value = [CipherStringCodec::class])
@Database(
    entities = [DeviceMeta::class, DeviceExport::class, DevicePin::class, KeyValue::class],
    version = 2,
    exportSchema = false
)
abstract class DeviceListDatabase : RoomDatabase() {
    abstract fun deviceListDao(): DeviceCacheDao

    abstract fun kvDao(): KvStore

    companion object {

        fun buildDatabase(ctx: Context): DeviceListDatabase {
            return Room.databaseBuilder(ctx, DeviceListDatabase::class.java, "cache_device")
                .fallbackToDestructiveMigration()
                .setAutoCloseTimeout(15L, TimeUnit.MINUTES)
                .build() as DeviceListDatabase
        }

        @JvmStatic
        fun create(context: Context): DeviceListDatabase {
            return buildDatabase(context)
        }
    }
}
