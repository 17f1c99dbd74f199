/*
 * Room database at schema version 2 with one CacheDevice entity and its DAO.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {CacheDevice.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DeviceDao deviceDao();
}
