/*
 * Builds the Room database named melmeza_database with hand-written migrations in both directions
 * between schema versions 1 and 2, then caches its device DAO. The constructor logs how long the
 * builder call took. Callers then read the DAO or the database through the two getters, which
 * return the same instances for the provider's lifetime.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

public class AppDatabaseProvider {
    private final AppDatabase database;

    public AppDatabaseProvider(Context context) {
        long currentTime = System.currentTimeMillis();
        database = Room.databaseBuilder(
                        context,
                        AppDatabase.class,
                        "melmeza_database")
                .addMigrations(migrateFrom1To2())
                .addMigrations(migrationFrom2To1())
                .build();
        long costTime = System.currentTimeMillis() - currentTime;
        Logger.i("build database", "build database cost: " + costTime + "ms");
        // Must run after the database is built, because the DAO comes from that database.
        this.dao = database.deviceDao();
    }

    private Migration migrateFrom1To2() {
        return new Migration(1, 2) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // The upgrade drops the table, so every cached device row is lost. It then
                // recreates the table with the p2p_mac and retain_field columns, matching the
                // version 2 schema that AppDatabase_Impl validates.
                database.execSQL("DROP TABLE IF EXISTS CacheDevice");
                database.execSQL("CREATE TABLE CacheDevice (" +
                        "ip TEXT NOT NULL, " +
                        "mac TEXT PRIMARY KEY NOT NULL, " +
                        "port INTEGER, " +
                        "name TEXT, " +
                        "idhash TEXT, " +
                        "lyra_device_id TEXT, " +
                        "current_use_time INTEGER, " +
                        "device_type INTEGER, " +
                        "wifi_ssid TEXT, " +
                        "p2p_mac TEXT, " +
                        "retain_field TEXT)");
            }
        };
    }

    private Migration migrationFrom2To1() {
        return new Migration(2, 1) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // The downgrade also discards all rows and recreates the table without p2p_mac and
                // retain_field.
                database.execSQL("DROP TABLE IF EXISTS CacheDevice");
                database.execSQL("CREATE TABLE CacheDevice (" +
                        "ip TEXT NOT NULL, " +
                        "mac TEXT PRIMARY KEY NOT NULL, " +
                        "port INTEGER, " +
                        "name TEXT, " +
                        "idhash TEXT, " +
                        "lyra_device_id TEXT, " +
                        "current_use_time INTEGER, " +
                        "device_type INTEGER, " +
                        "wifi_ssid TEXT)");
            }
        };
    }


    /**
     * Final and assigned once in the constructor, so every getDao call returns the same DAO.
     */
    private final DeviceDao dao;

    public DeviceDao getDao() {
        return dao;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
