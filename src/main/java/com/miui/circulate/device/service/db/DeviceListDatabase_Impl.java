/*
 * Room database implementation for the four tables device, export, pin and kv. createOpenHelper
 * wires a RoomOpenHelper delegate at schema version 2. That delegate creates or drops the tables,
 * validates the on-disk schema against the expected column layout, and on open records the
 * database and starts the invalidation tracker. The tracker watches the same four tables. DAO
 * instances are created lazily, one per database, with double-checked locking on volatile fields.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.miui.circulate.device.service.db;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.device.cache.DeviceCacheDao;
import app.device.cache.DeviceDaoImpl;
import app.device.cache.KvStore;
import app.device.cache.RoomKvStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DeviceListDatabase_Impl extends DeviceListDatabase {
    /**
     * Volatile so that a DAO published inside the synchronized block is seen fully constructed by
     * threads that take the unlocked fast path.
     */
    private volatile DeviceCacheDao deviceDao;
    private volatile KvStore keyValueDao;

    @Override 
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 2 is the schema version. Room compares it with the stored version to decide whether
        // migrations, or a destructive drop and recreate, must run before the database is used.
        final RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override 
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns without NOT NULL here (subtitle, icon, accountId, mac, battery, ssid,
                // privateData) must also be declared nullable in onValidateSchema. Otherwise
                // validation fails on every open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`id` TEXT NOT NULL, `category` TEXT NOT NULL, `deviceType` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT, `icon` TEXT, `state` INTEGER NOT NULL, `accountId` TEXT, `mac` TEXT, `battery` TEXT, `ssid` TEXT, `privateData` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `export` (`deviceId` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `pin` (`deviceId` TEXT NOT NULL, `pinTime` INTEGER NOT NULL, `pinIcon` TEXT NOT NULL, PRIMARY KEY(`deviceId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `kv` (`k` TEXT NOT NULL, `v` TEXT NOT NULL, PRIMARY KEY(`k`))");
                // Room stores the schema identity hash in row 42 of this table and compares it on
                // open. A schema changed without a version bump is detected this way. The hash
                // must equal the identity hash passed to RoomOpenHelper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed206147d6d27f8ad516587126e6dd4f')");
            }

            @Override 
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `device`");
                _db.execSQL("DROP TABLE IF EXISTS `export`");
                _db.execSQL("DROP TABLE IF EXISTS `pin`");
                _db.execSQL("DROP TABLE IF EXISTS `kv`");
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override 
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and callbacks run, so both
                // can already use the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override 
            public void onPostMigrate(SupportSQLiteDatabase _db) {}

            @Override 
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS content-sync triggers before migration statements run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap _columnsDevice = new HashMap(13);
                // The id column is NOT NULL with primary-key position 1. This matches PRIMARY
                // KEY(`id`) in the CREATE statement above.
                _columnsDevice.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDevice.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
                _columnsDevice.put("deviceType", new TableInfo.Column("deviceType", "TEXT", true, 0, null, 1));
                _columnsDevice.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsDevice.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
                _columnsDevice.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                _columnsDevice.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("accountId", new TableInfo.Column("accountId", "TEXT", false, 0, null, 1));
                _columnsDevice.put("mac", new TableInfo.Column("mac", "TEXT", false, 0, null, 1));
                _columnsDevice.put("battery", new TableInfo.Column("battery", "TEXT", false, 0, null, 1));
                _columnsDevice.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, 1));
                _columnsDevice.put("privateData", new TableInfo.Column("privateData", "TEXT", false, 0, null, 1));
                _columnsDevice.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysDevice = new HashSet(0);
                HashSet _indicesDevice = new HashSet(0);
                final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                final TableInfo _existingDevice = TableInfo.read(_db, "device");
                if (!_infoDevice.equals(_existingDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "device(com.miui.circulate.device.service.db.entity.DeviceMeta).\n Expected:\n" + _infoDevice + "\n Found:\n" + _existingDevice);
                }
                HashMap _columnsExport = new HashMap(2);
                _columnsExport.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, 1));
                _columnsExport.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysExport = new HashSet(0);
                HashSet _indicesExport = new HashSet(0);
                final TableInfo _infoExport = new TableInfo("export", _columnsExport, _foreignKeysExport, _indicesExport);
                final TableInfo _existingExport = TableInfo.read(_db, "export");
                if (!_infoExport.equals(_existingExport)) {
                    return new RoomOpenHelper.ValidationResult(false, "export(com.miui.circulate.device.service.db.entity.Export).\n Expected:\n" + _infoExport + "\n Found:\n" + _existingExport);
                }
                HashMap _columnsPin = new HashMap(3);
                _columnsPin.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, 1));
                _columnsPin.put("pinTime", new TableInfo.Column("pinTime", "INTEGER", true, 0, null, 1));
                _columnsPin.put("pinIcon", new TableInfo.Column("pinIcon", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysPin = new HashSet(0);
                HashSet _indicesPin = new HashSet(0);
                final TableInfo _infoPin = new TableInfo("pin", _columnsPin, _foreignKeysPin, _indicesPin);
                final TableInfo _existingPin = TableInfo.read(_db, "pin");
                if (!_infoPin.equals(_existingPin)) {
                    return new RoomOpenHelper.ValidationResult(false, "pin(com.miui.circulate.device.service.db.entity.Pin).\n Expected:\n" + _infoPin + "\n Found:\n" + _existingPin);
                }
                HashMap _columnsKv = new HashMap(2);
                _columnsKv.put("k", new TableInfo.Column("k", "TEXT", true, 1, null, 1));
                _columnsKv.put("v", new TableInfo.Column("v", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysKv = new HashSet(0);
                HashSet _indicesKv = new HashSet(0);
                final TableInfo _infoKv = new TableInfo("kv", _columnsKv, _foreignKeysKv, _indicesKv);
                final TableInfo _existingKv = TableInfo.read(_db, "kv");
                if (!_infoKv.equals(_existingKv)) {
                    return new RoomOpenHelper.ValidationResult(false, "kv(com.miui.circulate.device.service.db.entity.KeyValue).\n Expected:\n" + _infoKv + "\n Found:\n" + _existingKv);
                }
                // A null message together with true means every table matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ed206147d6d27f8ad516587126e6dd4f", "0b128158dc500df4d49ced2ec39378b4");
        // The database file name comes from the DatabaseConfiguration, and the callback is the
        // RoomOpenHelper built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override 
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        // No shadow tables or views exist. Every entity table must be listed, or observers of a
        // missing table would never be invalidated when its rows change.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device", "export", "pin", "kv");
    }

    @Override 
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction. If any execSQL throws,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `device`");
            _db.execSQL("DELETE FROM `export`");
            _db.execSQL("DELETE FROM `pin`");
            _db.execSQL("DELETE FROM `kv`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes the deletions into the main database file, and the
            // cursor is closed at once. VACUUM then reclaims the freed pages. VACUUM cannot run
            // inside a transaction, so it is skipped if a caller's outer transaction is still
            // open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override 
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No automatic migrations are declared, so version changes rely on manual migrations or
        // destructive fallback.
        return Arrays.asList(new Migration[0]);
    }

    @Override 
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override 
    protected Map getRequiredTypeConverters() {
        HashMap _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(DeviceCacheDao.class, DeviceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(KvStore.class, RoomKvStore.requiredConverters());
        return _typeConvertersMap;
    }

    @Override 
    public DeviceCacheDao deviceListDao() {
        if (this.deviceDao !=  null) {
            return this.deviceDao;
        }
        synchronized (this) {
            if (this.deviceDao == null) {
                this.deviceDao = new DeviceDaoImpl(this);
            }
            return this.deviceDao;
        }
    }

    @Override 
    public KvStore kvDao() {
        if (this.keyValueDao !=  null) {
            return this.keyValueDao;
        }
        synchronized (this) {
            if (this.keyValueDao == null) {
                this.keyValueDao = new RoomKvStore(this);
            }
            return this.keyValueDao;
        }
    }
}
