/*
 * Room database at schema version 1 holding CirculateRecord rows, reached through
 * circulateRecordDao, with no exported schema file.
 */
package com.miui.headset.runtime

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        CirculateRecord::class,
    ],
    version = 1,
    exportSchema = false
)
abstract class HeadsetCirculateDatabase: RoomDatabase() {

    abstract fun circulateRecordDao(): CirculateRecordDao

}
