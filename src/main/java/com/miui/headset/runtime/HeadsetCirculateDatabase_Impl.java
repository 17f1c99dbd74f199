/*
 * Room database with one table, circulate_record, that stores a timestamp per account, host id and
 * headset address. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates
 * and opens the schema at version 1. createInvalidationTracker tells Room which table to watch for
 * changes, and circulateRecordDao lazily builds and caches the single DAO. No migrations or
 * auto-migration specs are declared, so opening a file at another version depends on the migration
 * settings in the builder configuration.
 */
package com.miui.headset.runtime;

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

public final class HeadsetCirculateDatabase_Impl extends HeadsetCirculateDatabase {
  /**
   * volatile so that the unsynchronized first check in circulateRecordDao sees a fully constructed
   * DAO published by another thread.
   */
  private volatile CirculateRecordDao _circulateRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version. Room compares it with the database file's version to choose
    // between creating, migrating or recreating the tables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The composite primary key allows only one row per account_id, host_id and
        // headset_address. time_stamp is the only non-key column, so a second insert for the same
        // three values conflicts unless the DAO replaces the row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `circulate_record` (`account_id` TEXT NOT NULL, `host_id` TEXT NOT NULL, `headset_address` TEXT NOT NULL, `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`account_id`, `host_id`, `headset_address`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity string that Room checks on later opens. It must equal the
        // first string passed to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '44e0ccf20da677590af510be3cd991d5')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Runs during destructive recreation. The table is dropped before the callbacks are told,
        // so by the time they run the data is already gone.
        db.execSQL("DROP TABLE IF EXISTS `circulate_record`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
              mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
              mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Assigned first, so this connection is the current database before the invalidation
        // tracker is initialised and the open callbacks run.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
              mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Clears any full-text sync triggers Room created before a migration starts.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The integer after the not-null flag is the column's position in the primary key.
        // account_id is 1, host_id 2 and headset_address 3, while time_stamp is 0 because it is
        // not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCirculateRecord = new HashMap<String, TableInfo.Column>(4);
        _columnsCirculateRecord.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 1, null, 1));
        _columnsCirculateRecord.put("host_id", new TableInfo.Column("host_id", "TEXT", true, 2, null, 1));
        _columnsCirculateRecord.put("headset_address", new TableInfo.Column("headset_address", "TEXT", true, 3, null, 1));
        _columnsCirculateRecord.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCirculateRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCirculateRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCirculateRecord = new TableInfo("circulate_record", _columnsCirculateRecord, _foreignKeysCirculateRecord, _indicesCirculateRecord);
        // Reads the live table from the file. Any difference in columns, types, nullability, key
        // order, foreign keys or indices fails validation, and the message shows both the expected
        // and the found table.
        final TableInfo _existingCirculateRecord = TableInfo.read(db, "circulate_record");
        if (!_infoCirculateRecord.equals(_existingCirculateRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "circulate_record(com.miui.headset.runtime.CirculateRecord).\n"
                  + " Expected:\n" + _infoCirculateRecord + "\n"
                  + " Found:\n" + _existingCirculateRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "44e0ccf20da677590af510be3cd991d5", "fefc9474406cdda10165d956a26311b7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only circulate_record is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "circulate_record");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so it is either applied in full or, if it throws, rolled
      // back in endTransaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `circulate_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This sits in finally, so the checkpoint runs even if the delete failed. It moves
      // write-ahead log pages into the main file before the space is reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room uses this map to check that every type converter the DAO needs was supplied to the
    // builder.
    _typeConvertersMap.put(CirculateRecordDao.class, CirculateRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty array, so no automatic migrations are registered.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public CirculateRecordDao circulateRecordDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // second check inside synchronized keeps two threads from each creating a DAO.
    if (_circulateRecordDao != null) {
      return _circulateRecordDao;
    } else {
      synchronized(this) {
        if(_circulateRecordDao == null) {
          _circulateRecordDao = new CirculateRecordDao_Impl(this);
        }
        return _circulateRecordDao;
      }
    }
  }
}
