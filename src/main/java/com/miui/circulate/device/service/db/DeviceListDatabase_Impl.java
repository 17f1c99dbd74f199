package com.miui.circulate.device.service.db;

import androidx.appcompat.app.q_2;
import androidx.room.InvalidationTracker;
import androidx.room.l_2;
import androidx.room.y_2;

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

import q0.g_2;
import q0.h_2;

/**
 * Room database over the device, export, pin and kv tables. The same four names recur in create,
 * drop, validation, invalidation and clear, and must change together.
 */
public final class DeviceListDatabase_Impl extends DeviceListDatabase {
    /**
     * These fields are volatile so the unsynchronized fast path in the getters sees a fully
     * constructed DAO published by another thread.
     */
    private volatile DeviceCacheDao deviceDao;
    private volatile KvStore keyValueDao;

    @Override 
    protected h_2 createOpenHelper(l_2 config) {
        final y_2 callback = new y_2(config, new y_2.a_2(2) {
            @Override 
            public void createAllTables(g_2 _db) {
                // Nullable columns are subtitle, icon, accountId, mac, battery, ssid and
                // privateData. Types and nullability here must match the expected column entries
                // in onValidateSchema, or opening fails validation.
                _db.r("CREATE TABLE IF NOT EXISTS `device` (`id` TEXT NOT NULL, `category` TEXT NOT NULL, `deviceType` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT, `icon` TEXT, `state` INTEGER NOT NULL, `accountId` TEXT, `mac` TEXT, `battery` TEXT, `ssid` TEXT, `privateData` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.r("CREATE TABLE IF NOT EXISTS `export` (`deviceId` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`deviceId`))");
                _db.r("CREATE TABLE IF NOT EXISTS `pin` (`deviceId` TEXT NOT NULL, `pinTime` INTEGER NOT NULL, `pinIcon` TEXT NOT NULL, PRIMARY KEY(`deviceId`))");
                _db.r("CREATE TABLE IF NOT EXISTS `kv` (`k` TEXT NOT NULL, `v` TEXT NOT NULL, PRIMARY KEY(`k`))");
                _db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash string must equal the first hash passed alongside this callback.
                // Change both together whenever the schema changes.
                _db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed206147d6d27f8ad516587126e6dd4f')");
            }

            @Override 
            public void dropAllTables(g_2 _db) {
                // The tables declare no foreign keys (the expected foreign-key sets are empty), so
                // drop order does not matter.
                _db.r("DROP TABLE IF EXISTS `device`");
                _db.r("DROP TABLE IF EXISTS `export`");
                _db.r("DROP TABLE IF EXISTS `pin`");
                _db.r("DROP TABLE IF EXISTS `kv`");
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        q_2.a(mCallbacks.get(_i));
                        throw null;
                    }
                }
            }

            @Override 
            protected void onCreate(g_2 _db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        q_2.a(mCallbacks.get(_i));
                        throw null;
                    }
                }
            }

            @Override
            public void onOpen(g_2 _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        q_2.a(mCallbacks.get(_i));
                        throw null;
                    }
                }
            }

            @Override 
            public void onPostMigrate(g_2 _db) {}

            @Override 
            public void onPreMigrate(g_2 _db) {
                o0.c_2.a(_db);
            }

            @Override
            protected y_2.b_2 onValidateSchema(g_2 _db) {
                // Each table's expected shape is compared with what is on disk. The first mismatch
                // returns false with expected and found text, and later tables are not checked.
                // Map capacities equal the column counts.
                HashMap _columnsDevice = new HashMap(13);
                _columnsDevice.put("id", new o0.g_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsDevice.put("category", new o0.g_2.a_2("category", "TEXT", true, 0, null, 1));
                _columnsDevice.put("deviceType", new o0.g_2.a_2("deviceType", "TEXT", true, 0, null, 1));
                _columnsDevice.put("title", new o0.g_2.a_2("title", "TEXT", true, 0, null, 1));
                _columnsDevice.put("subtitle", new o0.g_2.a_2("subtitle", "TEXT", false, 0, null, 1));
                _columnsDevice.put("icon", new o0.g_2.a_2("icon", "TEXT", false, 0, null, 1));
                _columnsDevice.put("state", new o0.g_2.a_2("state", "INTEGER", true, 0, null, 1));
                _columnsDevice.put("accountId", new o0.g_2.a_2("accountId", "TEXT", false, 0, null, 1));
                _columnsDevice.put("mac", new o0.g_2.a_2("mac", "TEXT", false, 0, null, 1));
                _columnsDevice.put("battery", new o0.g_2.a_2("battery", "TEXT", false, 0, null, 1));
                _columnsDevice.put("ssid", new o0.g_2.a_2("ssid", "TEXT", false, 0, null, 1));
                _columnsDevice.put("privateData", new o0.g_2.a_2("privateData", "TEXT", false, 0, null, 1));
                _columnsDevice.put("updateTime", new o0.g_2.a_2("updateTime", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysDevice = new HashSet(0);
                HashSet _indicesDevice = new HashSet(0);
                final o0.g_2 _infoDevice = new o0.g_2("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                final o0.g_2 _existingDevice = o0.g_2.a(_db, "device");
                if (!_infoDevice.equals(_existingDevice)) {
                    return new y_2.b_2(false, "device(com.miui.circulate.device.service.db.entity.DeviceMeta).\n Expected:\n" + _infoDevice + "\n Found:\n" + _existingDevice);
                }
                HashMap _columnsExport = new HashMap(2);
                _columnsExport.put("deviceId", new o0.g_2.a_2("deviceId", "TEXT", true, 1, null, 1));
                _columnsExport.put("priority", new o0.g_2.a_2("priority", "INTEGER", true, 0, null, 1));
                HashSet _foreignKeysExport = new HashSet(0);
                HashSet _indicesExport = new HashSet(0);
                final o0.g_2 _infoExport = new o0.g_2("export", _columnsExport, _foreignKeysExport, _indicesExport);
                final o0.g_2 _existingExport = o0.g_2.a(_db, "export");
                if (!_infoExport.equals(_existingExport)) {
                    return new y_2.b_2(false, "export(com.miui.circulate.device.service.db.entity.Export).\n Expected:\n" + _infoExport + "\n Found:\n" + _existingExport);
                }
                HashMap _columnsPin = new HashMap(3);
                _columnsPin.put("deviceId", new o0.g_2.a_2("deviceId", "TEXT", true, 1, null, 1));
                _columnsPin.put("pinTime", new o0.g_2.a_2("pinTime", "INTEGER", true, 0, null, 1));
                _columnsPin.put("pinIcon", new o0.g_2.a_2("pinIcon", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysPin = new HashSet(0);
                HashSet _indicesPin = new HashSet(0);
                final o0.g_2 _infoPin = new o0.g_2("pin", _columnsPin, _foreignKeysPin, _indicesPin);
                final o0.g_2 _existingPin = o0.g_2.a(_db, "pin");
                if (!_infoPin.equals(_existingPin)) {
                    return new y_2.b_2(false, "pin(com.miui.circulate.device.service.db.entity.Pin).\n Expected:\n" + _infoPin + "\n Found:\n" + _existingPin);
                }
                HashMap _columnsKv = new HashMap(2);
                _columnsKv.put("k", new o0.g_2.a_2("k", "TEXT", true, 1, null, 1));
                _columnsKv.put("v", new o0.g_2.a_2("v", "TEXT", true, 0, null, 1));
                HashSet _foreignKeysKv = new HashSet(0);
                HashSet _indicesKv = new HashSet(0);
                final o0.g_2 _infoKv = new o0.g_2("kv", _columnsKv, _foreignKeysKv, _indicesKv);
                final o0.g_2 _existingKv = o0.g_2.a(_db, "kv");
                if (!_infoKv.equals(_existingKv)) {
                    return new y_2.b_2(false, "kv(com.miui.circulate.device.service.db.entity.KeyValue).\n Expected:\n" + _infoKv + "\n Found:\n" + _existingKv);
                }
                // Reached only when all four tables matched.
                return new y_2.b_2(true, null);
            }
        }, "ed206147d6d27f8ad516587126e6dd4f", "0b128158dc500df4d49ced2ec39378b4");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b).c(config.c).b(callback).a();
        return config.a.a(_sqliteConfig);
    }

    @Override 
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        // Observers are notified only for tables listed here, so a new table must be added to this
        // list. There are no shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device", "export", "pin", "kv");
    }

    @Override 
    public void clearAllTables() {
        // Room rejects this call on the main thread, because the deletes, checkpoint and VACUUM
        // below block on disk I/O.
        super.assertNotMainThread();
        final g_2 _db = super.getOpenHelper().R();
        try {
            // All four deletes share one transaction: either every table is emptied or, if one
            // throws, none is.
            super.beginTransaction();
            _db.r("DELETE FROM `device`");
            _db.r("DELETE FROM `export`");
            _db.r("DELETE FROM `pin`");
            _db.r("DELETE FROM `kv`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally so the transaction is always closed. The checkpoint
            // and VACUUM that follow run even when a delete failed.
            super.endTransaction();
            // A FULL checkpoint copies WAL contents into the main database file. The cursor is
            // closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.Y()) {
                // VACUUM rebuilds the file so deleted rows no longer occupy disk space. SQLite
                // refuses VACUUM inside an open transaction.
                _db.r("VACUUM");
            }
        }
    }

    @Override 
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto migrations are declared, so the list is empty.
        return Arrays.asList(new n0.a_2[0]);
    }

    @Override 
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override 
    protected Map getRequiredTypeConverters() {
        // Converter lists are keyed by DAO class, one entry for each DAO the database exposes.
        HashMap _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(DeviceCacheDao.class, DeviceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(KvStore.class, RoomKvStore.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Double-checked lazy creation: the first read skips the lock once set, and the second read
     * under the lock ensures only one DeviceDaoImpl per database.
     */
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

    /**
     * Same double-checked pattern as deviceListDao, yielding a single RoomKvStore per database.
     */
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
