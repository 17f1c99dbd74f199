/*
 * Implements ImageDatabase on Room with one table, wear_img, at schema version 2. createOpenHelper
 * wires a delegate that creates, drops and validates the table and passes create, open and
 * destructive-migration events to registered callbacks. It then builds the SQLite helper from the
 * configuration's factory. The invalidation tracker watches wear_img, clearAllTables deletes its
 * rows and compacts the file, and the DAO is built once on first use and reused after that.
 */
package com.miui.circulate.wear.agent.image.db;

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

@SuppressWarnings({"unchecked", "deprecation", "Convert2Diamond"})
public final class ImageDatabase_Impl extends ImageDatabase {
  private volatile ImageDao _imageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 2 given to Delegate is the schema version. A stored database at another version goes
    // through migration, and getAutoMigrations supplies none.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // deviceId is the primary key, so INSERT OR REPLACE in ImageDao_Impl replaces the existing
        // row for a device. Every column is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wear_img` (`deviceId` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `data` TEXT NOT NULL, `uri` TEXT NOT NULL, PRIMARY KEY(`deviceId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity string written into room_master_table is the same first string passed to
        // RoomOpenHelper below; Room compares the stored value on open to detect a schema that
        // does not match this code.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f5fa3663fff1c01b51418551955d8b3e')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `wear_img`");
        // Callbacks learn of the drop through onDestructiveMigration. The callback list is
        // null-checked because it may be unset.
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
        // mDatabase must be set before the invalidation tracker is initialized on it and before
        // callbacks see the opened database.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsWearImg = new HashMap<String, TableInfo.Column>(5);
        // Each column entry gives the name, the type, the not-null flag, the position in the
        // primary key (1 for deviceId, 0 for the others) and the default value, which is none.
        _columnsWearImg.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 1, null, 1));
        _columnsWearImg.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsWearImg.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsWearImg.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsWearImg.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWearImg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWearImg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWearImg = new TableInfo("wear_img", _columnsWearImg, _foreignKeysWearImg, _indicesWearImg);
        final TableInfo _existingWearImg = TableInfo.read(db, "wear_img");
        // Any difference between the expected table and the stored one, such as a missing column
        // or a changed type, fails validation, and the message holds both descriptions.
        if (!_infoWearImg.equals(_existingWearImg)) {
          return new RoomOpenHelper.ValidationResult(false, "wear_img(com.miui.circulate.wear.agent.image.db.Image).\n"
                  + " Expected:\n" + _infoWearImg + "\n"
                  + " Found:\n" + _existingWearImg);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f5fa3663fff1c01b51418551955d8b3e", "359b5f5bce4edd0761f41003d3d0715b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The file name and the SQLite helper factory both come from the configuration, so this
    // delegate works with whichever helper implementation the configuration supplies.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // wear_img is the only observed table, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wear_img");
  }

  @Override
  public void clearAllTables() {
    // Clearing must not run on the main thread; assertNotMainThread throws there unless the
    // database was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `wear_img`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file.
      // VACUUM cannot run inside a transaction, so it runs only when none is open, and it shrinks
      // the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ImageDao.class, ImageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public ImageDao getImageDao() {
    // The volatile read skips the lock once the DAO exists, and the second check under the lock
    // makes concurrent first callers share one instance.
    if (_imageDao != null) {
      return _imageDao;
    } else {
      synchronized(this) {
        if(_imageDao == null) {
          _imageDao = new ImageDao_Impl(this);
        }
        return _imageDao;
      }
    }
  }
}
