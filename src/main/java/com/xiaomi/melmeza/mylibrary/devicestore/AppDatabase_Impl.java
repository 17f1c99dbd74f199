/*
 * Room implementation of AppDatabase. Through a RoomOpenHelper delegate it creates the CacheDevice
 * table on first use, drops it for destructive migrations and validates it on open. It also builds
 * an invalidation tracker that watches that table, clears the table on request, and hands out one
 * lazily created DeviceDao. RoomOpenHelper compares the stored identity hash and schema version
 * with the values passed here. From that comparison it decides whether to create the table,
 * migrate it or reject it.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Volatile so the double-checked initialisation in deviceDao publishes a fully built DAO to
    // other threads.
    private volatile DeviceDao _deviceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 2 given here must equal the @Database version; RoomOpenHelper compares it
        // with the file's version to choose create or migrate.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names, types, nullability and the primary key on mac must match both
                // onValidateSchema and the 1-to-2 migration, or opening fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheDevice` (`ip` TEXT NOT NULL, `mac` TEXT NOT NULL, `port` INTEGER, `name` TEXT, `idhash` TEXT, `lyra_device_id` TEXT, `current_use_time` INTEGER, `device_type` INTEGER, `wifi_ssid` TEXT, `p2p_mac` TEXT, `retain_field` TEXT, PRIMARY KEY(`mac`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash passed to RoomOpenHelper below, so later opens can
                // detect a changed schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f6b558c006ae1b19a81cd6238b154294')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the only table, then lets each registered callback react to the
                // destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `CacheDevice`");
                // The callback list is null-checked before iteration.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference is set before the tracker is initialised and before
                // callbacks run, so both see the opened database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, type, not-null flag, primary-key position and default
                // value; mac is key position 1, and 0 marks every other column as outside the key.
                final HashMap<String, TableInfo.Column> _columnsCacheDevice = new HashMap<String, TableInfo.Column>(11);
                _columnsCacheDevice.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("port", new TableInfo.Column("port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("idhash", new TableInfo.Column("idhash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("lyra_device_id", new TableInfo.Column("lyra_device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("current_use_time", new TableInfo.Column("current_use_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("device_type", new TableInfo.Column("device_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("wifi_ssid", new TableInfo.Column("wifi_ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("p2p_mac", new TableInfo.Column("p2p_mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCacheDevice.put("retain_field", new TableInfo.Column("retain_field", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCacheDevice = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCacheDevice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCacheDevice = new TableInfo("CacheDevice", _columnsCacheDevice, _foreignKeysCacheDevice, _indicesCacheDevice);
                // Reads the table as it actually exists in the file; equals then compares its
                // columns, foreign keys and indices with the expected ones.
                final TableInfo _existingCacheDevice = TableInfo.read(_db, "CacheDevice");
                if (!_infoCacheDevice.equals(_existingCacheDevice)) {
                    // A failed result carries both the expected and the found descriptions, and
                    // Room aborts the open with this message.
                    return new RoomOpenHelper.ValidationResult(false, "CacheDevice(com.xiaomi.miplay.mylibrary.devicestore.CacheDevice).\n"
                            + " Expected:\n" + _infoCacheDevice + "\n"
                            + " Found:\n" + _existingCacheDevice);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f6b558c006ae1b19a81cd6238b154294", "0cab4969734f4835831640c1588a913d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the builder configuration, so the helper is whatever
        // implementation the builder was set up with.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only CacheDevice is observed; there are no FTS shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CacheDevice");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless main-thread queries were allowed on the
        // builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CacheDevice`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint runs even after a rollback; VACUUM runs only without write-ahead
            // logging, to shrink the file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.isWriteAheadLoggingEnabled()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // DeviceDao_Impl reports which type converters it needs.
        _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        // No auto-migration specs; migrations come only from those added on the builder.
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto migrations, so the version change relies on the manual migrations registered by
        // AppDatabaseProvider.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public DeviceDao deviceDao() {
        // Fast path without a lock; the synchronized re-check ensures only one DeviceDao_Impl is
        // ever created per database instance.
        if (_deviceDao != null) {
            return _deviceDao;
        } else {
            synchronized(this) {
                if(_deviceDao == null) {
                    _deviceDao = new DeviceDao_Impl(this);
                }
                return _deviceDao;
            }
        }
    }
}
