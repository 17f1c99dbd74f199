/*
 * Stores stickers and per-device sticker choices in two SQLite tables, sticker_list and
 * sticker_record, at schema version 3. createOpenHelper supplies a RoomOpenHelper delegate that
 * creates, drops and checks those tables and passes each lifecycle event on to the registered
 * callbacks. The configured factory then builds the helper from it. createInvalidationTracker
 * watches the same two tables so observers hear of writes, and clearAllTables empties both in one
 * transaction. stickerDao lazily builds the one DAO bound to this database, and no auto-migrations
 * are declared.
 */
package com.miui.circulate.world.sticker.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miui.circulate.world.sticker.dao.StickerDao;
import com.miui.circulate.world.sticker.dao.StickerDao_Impl;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerDatabase_Impl extends StickerDatabase {
    // Written once, under the lock in stickerDao; volatile so a thread that skips the lock still
    // sees a fully built DAO.
    private volatile StickerDao _stickerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 3 is the schema version that RoomOpenHelper compares with the file's stored version to
        // choose between create, migrate and drop.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_list` (`uuid` TEXT NOT NULL, `type` INTEGER NOT NULL, `display_name` TEXT, `small_path` TEXT NOT NULL, `big_path` TEXT NOT NULL, `big_width` INTEGER NOT NULL, `big_height` INTEGER NOT NULL, `small_width` INTEGER NOT NULL, `small_height` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_record` (`deviceId` TEXT NOT NULL, `device_mac` TEXT, `sticker_uuid` TEXT, PRIMARY KEY(`deviceId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row keyed 42 holds the identity hash that RoomOpenHelper checks on later
                // opens; INSERT OR REPLACE keeps it a single row if creation runs again after a
                // destructive migration.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d3503db10f64290c6f5fbec53ff1c34')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `sticker_list`");
                _db.execSQL("DROP TABLE IF EXISTS `sticker_record`");
                // Callbacks are told only after both tables are gone; a null list means none were
                // registered.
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
                // Storing the handle first lets the invalidation tracker and the onOpen callbacks
                // that follow work on this open connection.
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
                // Runs before any migration step, so migrations never run with FTS sync triggers
                // in place.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // Each column gives name, SQL type, NOT NULL flag and primary-key position; uuid
                // is the only key column and display_name the only nullable one.
                final HashMap<String, TableInfo.Column> _columnsstickerList = new HashMap<String, TableInfo.Column>(9);
                _columnsstickerList.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsstickerList.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsstickerList.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
                _columnsstickerList.put("small_path", new TableInfo.Column("small_path", "TEXT", true, 0, null, 1));
                _columnsstickerList.put("big_path", new TableInfo.Column("big_path", "TEXT", true, 0, null, 1));
                _columnsstickerList.put("big_width", new TableInfo.Column("big_width", "INTEGER", true, 0, null, 1));
                _columnsstickerList.put("big_height", new TableInfo.Column("big_height", "INTEGER", true, 0, null, 1));
                _columnsstickerList.put("small_width", new TableInfo.Column("small_width", "INTEGER", true, 0, null, 1));
                _columnsstickerList.put("small_height", new TableInfo.Column("small_height", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysstickerList = new HashSet(0);
                final HashSet _indicesstickerList = new HashSet(0);
                final TableInfo _infostickerList = new TableInfo("sticker_list", _columnsstickerList, _foreignKeysstickerList, _indicesstickerList);
                // TableInfo.read inspects the live file, and equality also covers foreign keys and
                // indices, so a changed nullability fails just as a missing column does.
                final TableInfo _existingstickerList = TableInfo.read(_db, "sticker_list");
                if (!_infostickerList.equals(_existingstickerList)) {
                    // A false result makes RoomOpenHelper refuse the database, with this message
                    // naming the entity and both schemas.
                    return new RoomOpenHelper.ValidationResult(false, "sticker_list(com.miui.circulate.world.sticker.data.StickerItem).\n"
                            + " Expected:\n" + _infostickerList + "\n"
                            + " Found:\n" + _existingstickerList);
                }
                // Keyed by deviceId alone, so each device has at most one row; device_mac and
                // sticker_uuid may be null.
                final HashMap<String, TableInfo.Column> _columnsstickerRecord = new HashMap<String, TableInfo.Column>(3);
                _columnsstickerRecord.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, 1));
                _columnsstickerRecord.put("device_mac", new TableInfo.Column("device_mac", "TEXT", false, 0, null, 1));
                _columnsstickerRecord.put("sticker_uuid", new TableInfo.Column("sticker_uuid", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysstickerRecord = new HashSet(0);
                final HashSet _indicesstickerRecord = new HashSet(0);
                final TableInfo _infostickerRecord = new TableInfo("sticker_record", _columnsstickerRecord, _foreignKeysstickerRecord, _indicesstickerRecord);
                final TableInfo _existingstickerRecord = TableInfo.read(_db, "sticker_record");
                if (!_infostickerRecord.equals(_existingstickerRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "sticker_record(com.miui.circulate.world.sticker.data.StickerRecord).\n"
                            + " Expected:\n" + _infostickerRecord + "\n"
                            + " Found:\n" + _existingstickerRecord);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6d3503db10f64290c6f5fbec53ff1c34", "fb966a0e36100885d3131126bf9198c0");
        // The identity hash passed above must match the one inserted in createAllTables, or an
        // existing file is rejected; the second hash is an alternative RoomOpenHelper also
        // accepts.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps stay empty and only the two named tables
        // are observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sticker_list","sticker_record");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            _db.execSQL("DELETE FROM `sticker_list`");
            _db.execSQL("DELETE FROM `sticker_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint moves WAL content into the main file before VACUUM; the cursor is
            // closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Keyed by DAO class so Room can check that every converter the DAO needs was given to the
        // builder.
        _typeConvertersMap.put(StickerDao.class, StickerDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public StickerDao stickerDao() {
        // Double-checked locking: the unlocked read serves the common case, and the second check
        // under the lock keeps two racing threads from building two DAOs.
        if (_stickerDao != null) {
            return _stickerDao;
        } else {
            synchronized(this) {
                if(_stickerDao == null) {
                    _stickerDao = new StickerDao_Impl(this);
                }
                return _stickerDao;
            }
        }
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map autoMigrationSpecs) {
        // With no auto-migrations, only migrations supplied to the builder can bring an older file
        // to version 3.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }
}
