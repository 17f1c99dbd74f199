/*
 * Stores and reads cached device records in the CacheDevice SQLite table through a Room database.
 * Each write method opens its own transaction and runs a prepared statement. That statement's
 * placeholders are filled from a CacheDevice by one of three adapters built once in the
 * constructor. Each read binds its argument, walks a cursor and copies every column back into new
 * CacheDevice objects. Delete, update and the single-device lookup match rows by the mac column
 * alone, and a read that finds nothing returns an empty list or null instead of throwing.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceDao_Impl implements DeviceDao {
  /**
   * Shared database handle: every method runs its statements and transactions through it, and the
   * three adapters are tied to it at construction.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement and its binding, reused by each insertAll call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCacheDevice;

  /**
   * Delete statement keyed on mac, used by delete.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCacheDevice;

  /**
   * Full-row update keyed on mac, used by updateDevice.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCacheDevice;

  /**
   * Builds the three adapters once so that later calls reuse the same statements instead of
   * recreating them.
   */
  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The binding order below must follow the column list in createQuery exactly: placeholder 1 is
    // ip, 2 is mac, and so on up to 11, retain_field. Adding or reordering a column means changing
    // both places together.
    this.__insertionAdapterOfCacheDevice = new EntityInsertionAdapter<CacheDevice>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate key, fail the statement with
        // an exception instead of replacing or skipping the row. Inside insertAll that aborts the
        // whole batch.
        return "INSERT OR ABORT INTO `CacheDevice` (`ip`,`mac`,`port`,`name`,`idhash`,`lyra_device_id`,`current_use_time`,`device_type`,`wifi_ssid`,`p2p_mac`,`retain_field`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CacheDevice value) {
        // Each nullable field is bound as SQL NULL when absent. A null boxed port, use time or
        // device type passed straight to bindLong would throw on unboxing.
        if (value.ip == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.ip);
        }
        if (value.mac == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.mac);
        }
        if (value.port == null) {
          statement.bindNull(3);
        } else {
          // port is an Integer widened to long here; the queries read it back with getInt.
          statement.bindLong(3, value.port);
        }
        if (value.name == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.name);
        }
        if (value.idhash == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.idhash);
        }
        if (value.lyraDeviceId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.lyraDeviceId);
        }
        if (value.currentUseTime == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.currentUseTime);
        }
        if (value.deviceType == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.deviceType);
        }
        if (value.ssid == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.ssid);
        }
        if (value.p2pMac == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.p2pMac);
        }
        if (value.retainField == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.retainField);
        }
      }
    };
    // Deletion binds only mac, so every other field of the passed device is ignored: a device with
    // mac "aa" removes every row whose mac is "aa".
    this.__deletionAdapterOfCacheDevice = new EntityDeletionOrUpdateAdapter<CacheDevice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CacheDevice` WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CacheDevice value) {
        // With a null mac the WHERE clause becomes mac = NULL, which is never true in SQL, so
        // nothing is deleted.
        if (value.mac == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.mac);
        }
      }
    };
    this.__updateAdapterOfCacheDevice = new EntityDeletionOrUpdateAdapter<CacheDevice>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: the eleven SET values, followed by the mac used in the WHERE
        // clause.
        return "UPDATE OR ABORT `CacheDevice` SET `ip` = ?,`mac` = ?,`port` = ?,`name` = ?,`idhash` = ?,`lyra_device_id` = ?,`current_use_time` = ?,`device_type` = ?,`wifi_ssid` = ?,`p2p_mac` = ?,`retain_field` = ? WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CacheDevice value) {
        // Placeholders 1 to 11 follow the SET list in the same order as the insert binding.
        if (value.ip == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.ip);
        }
        if (value.mac == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.mac);
        }
        if (value.port == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.port);
        }
        if (value.name == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.name);
        }
        if (value.idhash == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.idhash);
        }
        if (value.lyraDeviceId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.lyraDeviceId);
        }
        if (value.currentUseTime == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, value.currentUseTime);
        }
        if (value.deviceType == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.deviceType);
        }
        if (value.ssid == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.ssid);
        }
        if (value.p2pMac == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.p2pMac);
        }
        if (value.retainField == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.retainField);
        }
        // Placeholder 12 repeats the device's own mac, the same value bound to SET mac at
        // placeholder 2, so an update can never change a row's mac. A device whose mac changed
        // from "aa" to "bb" updates the "bb" row, if there is one, and leaves "aa" untouched.
        if (value.mac == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.mac);
        }
      }
    };
  }

  /**
   * Empty because every field maps directly to a text or integer column and needs no custom type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final CacheDevice... devices) {
    // Room's check that this blocking call is not made from inside a suspending transaction; each
    // public method repeats it before touching the database.
    __db.assertNotSuspendingTransaction();
    // The batch runs in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of this call. With zero devices, the transaction
    // commits with no change.
    __db.beginTransaction();
    try {
      // Runs the prepared INSERT once per element of the varargs array, in order.
      __insertionAdapterOfCacheDevice.insert(devices);
      __db.setTransactionSuccessful();
    } finally {
      // Must run on every path, or the transaction would stay open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CacheDevice device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but it is discarded here, so callers cannot
      // tell whether the device was present.
      __deletionAdapterOfCacheDevice.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches mac with SQL equality on text, which is case-sensitive under SQLite's default
   * collation, so "AA" and "aa" are different devices.
   */
  @Override
  public List<CacheDevice> queryDevice(final String mac) {
    // Acquires a pooled query object with one argument slot. It is released in the finally block
    // after the cursor closes, so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cachedevice WHERE mac = ?", 1);
    // A null mac binds NULL, and because mac = NULL never matches, the result is an empty list
    // rather than the rows whose mac is null.
    if (mac == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mac);
    }
    __db.assertNotSuspendingTransaction();
    // false returns the cursor as is, without first copying it into memory, and null means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks any of these columns, for example after a schema change.
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIdhash = CursorUtil.getColumnIndexOrThrow(_cursor, "idhash");
      final int _cursorIndexOfLyraDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "lyra_device_id");
      final int _cursorIndexOfCurrentUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "current_use_time");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_ssid");
      final int _cursorIndexOfP2pMac = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_mac");
      final int _cursorIndexOfRetainField = CursorUtil.getColumnIndexOrThrow(_cursor, "retain_field");
      // Sized to the row count; no matches gives an empty list, never null.
      final List<CacheDevice> _result = new ArrayList<CacheDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CacheDevice _item;
        // A fresh object per row, so no two returned items share state.
        _item = new CacheDevice();
        // Each column is tested for NULL first, because getInt and getLong may return 0 for NULL,
        // which would turn a missing port into port 0.
        if (_cursor.isNull(_cursorIndexOfIp)) {
          _item.ip = null;
        } else {
          _item.ip = _cursor.getString(_cursorIndexOfIp);
        }
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _item.mac = null;
        } else {
          _item.mac = _cursor.getString(_cursorIndexOfMac);
        }
        if (_cursor.isNull(_cursorIndexOfPort)) {
          _item.port = null;
        } else {
          // Read back as int, matching the Integer field; values written through bindLong beyond
          // the int range would not survive this read intact.
          _item.port = _cursor.getInt(_cursorIndexOfPort);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIdhash)) {
          _item.idhash = null;
        } else {
          _item.idhash = _cursor.getString(_cursorIndexOfIdhash);
        }
        if (_cursor.isNull(_cursorIndexOfLyraDeviceId)) {
          _item.lyraDeviceId = null;
        } else {
          _item.lyraDeviceId = _cursor.getString(_cursorIndexOfLyraDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentUseTime)) {
          _item.currentUseTime = null;
        } else {
          _item.currentUseTime = _cursor.getLong(_cursorIndexOfCurrentUseTime);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _item.deviceType = null;
        } else {
          _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        }
        if (_cursor.isNull(_cursorIndexOfSsid)) {
          _item.ssid = null;
        } else {
          _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        }
        if (_cursor.isNull(_cursorIndexOfP2pMac)) {
          _item.p2pMac = null;
        } else {
          _item.p2pMac = _cursor.getString(_cursorIndexOfP2pMac);
        }
        if (_cursor.isNull(_cursorIndexOfRetainField)) {
          _item.retainField = null;
        } else {
          _item.retainField = _cursor.getString(_cursorIndexOfRetainField);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, inside finally, so both happen even
      // if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CacheDevice> getAll() {
    // Same row mapping as queryDevice but with no WHERE clause and no argument slots, so every
    // cached row is returned, in no guaranteed order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cachedevice", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIdhash = CursorUtil.getColumnIndexOrThrow(_cursor, "idhash");
      final int _cursorIndexOfLyraDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "lyra_device_id");
      final int _cursorIndexOfCurrentUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "current_use_time");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_ssid");
      final int _cursorIndexOfP2pMac = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_mac");
      final int _cursorIndexOfRetainField = CursorUtil.getColumnIndexOrThrow(_cursor, "retain_field");
      final List<CacheDevice> _result = new ArrayList<CacheDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CacheDevice _item;
        _item = new CacheDevice();
        if (_cursor.isNull(_cursorIndexOfIp)) {
          _item.ip = null;
        } else {
          _item.ip = _cursor.getString(_cursorIndexOfIp);
        }
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _item.mac = null;
        } else {
          _item.mac = _cursor.getString(_cursorIndexOfMac);
        }
        if (_cursor.isNull(_cursorIndexOfPort)) {
          _item.port = null;
        } else {
          _item.port = _cursor.getInt(_cursorIndexOfPort);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIdhash)) {
          _item.idhash = null;
        } else {
          _item.idhash = _cursor.getString(_cursorIndexOfIdhash);
        }
        if (_cursor.isNull(_cursorIndexOfLyraDeviceId)) {
          _item.lyraDeviceId = null;
        } else {
          _item.lyraDeviceId = _cursor.getString(_cursorIndexOfLyraDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentUseTime)) {
          _item.currentUseTime = null;
        } else {
          _item.currentUseTime = _cursor.getLong(_cursorIndexOfCurrentUseTime);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _item.deviceType = null;
        } else {
          _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        }
        if (_cursor.isNull(_cursorIndexOfSsid)) {
          _item.ssid = null;
        } else {
          _item.ssid = _cursor.getString(_cursorIndexOfSsid);
        }
        if (_cursor.isNull(_cursorIndexOfP2pMac)) {
          _item.p2pMac = null;
        } else {
          _item.p2pMac = _cursor.getString(_cursorIndexOfP2pMac);
        }
        if (_cursor.isNull(_cursorIndexOfRetainField)) {
          _item.retainField = null;
        } else {
          _item.retainField = _cursor.getString(_cursorIndexOfRetainField);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CacheDevice getLeastUse() {
    // ASC with LIMIT 1 picks the row with the smallest current_use_time: with times 50, 100 and
    // 300 it returns the 50 row. SQLite sorts NULL before any number in ascending order, so a row
    // with no use time wins over every timed row. Ties are broken in no defined order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cachedevice ORDER BY current_use_time ASC LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIdhash = CursorUtil.getColumnIndexOrThrow(_cursor, "idhash");
      final int _cursorIndexOfLyraDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "lyra_device_id");
      final int _cursorIndexOfCurrentUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "current_use_time");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_ssid");
      final int _cursorIndexOfP2pMac = CursorUtil.getColumnIndexOrThrow(_cursor, "p2p_mac");
      final int _cursorIndexOfRetainField = CursorUtil.getColumnIndexOrThrow(_cursor, "retain_field");
      final CacheDevice _result;
      // moveToFirst is false when the table is empty, so the method returns null and callers must
      // check for it.
      if (_cursor.moveToFirst()) {
        _result = new CacheDevice();
        if (_cursor.isNull(_cursorIndexOfIp)) {
          _result.ip = null;
        } else {
          _result.ip = _cursor.getString(_cursorIndexOfIp);
        }
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _result.mac = null;
        } else {
          _result.mac = _cursor.getString(_cursorIndexOfMac);
        }
        if (_cursor.isNull(_cursorIndexOfPort)) {
          _result.port = null;
        } else {
          _result.port = _cursor.getInt(_cursorIndexOfPort);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfIdhash)) {
          _result.idhash = null;
        } else {
          _result.idhash = _cursor.getString(_cursorIndexOfIdhash);
        }
        if (_cursor.isNull(_cursorIndexOfLyraDeviceId)) {
          _result.lyraDeviceId = null;
        } else {
          _result.lyraDeviceId = _cursor.getString(_cursorIndexOfLyraDeviceId);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentUseTime)) {
          _result.currentUseTime = null;
        } else {
          _result.currentUseTime = _cursor.getLong(_cursorIndexOfCurrentUseTime);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _result.deviceType = null;
        } else {
          _result.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        }
        if (_cursor.isNull(_cursorIndexOfSsid)) {
          _result.ssid = null;
        } else {
          _result.ssid = _cursor.getString(_cursorIndexOfSsid);
        }
        if (_cursor.isNull(_cursorIndexOfP2pMac)) {
          _result.p2pMac = null;
        } else {
          _result.p2pMac = _cursor.getString(_cursorIndexOfP2pMac);
        }
        if (_cursor.isNull(_cursorIndexOfRetainField)) {
          _result.retainField = null;
        } else {
          _result.retainField = _cursor.getString(_cursorIndexOfRetainField);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateDevice(final CacheDevice... device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per device. A device whose mac matches no row changes nothing and
      // raises no error, and the total count returned is discarded.
      __updateAdapterOfCacheDevice.handleMultiple(device);
      __db.setTransactionSuccessful();
    } finally {
      // If any update throws before the success mark, every update from this call is rolled back
      // together.
      __db.endTransaction();
    }
  }
}
