/*
 * Implements RemoteInfoDao against a RoomDatabase. Each write runs in its own transaction, which
 * commits only if the statement finishes without throwing. Insert and delete-by-entity go through
 * adapters that bind an entity's fields. The two bulk deletes reuse shared prepared statements,
 * which each call acquires, binds, executes and releases. The single read maps every cursor row
 * into a new RemoteInfo, and every method first asserts that it is not inside a suspending
 * transaction.
 */
package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RemoteInfoDao_Impl implements RemoteInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RemoteInfo> __insertionAdapterOfRemoteInfo;

  private final EntityDeletionOrUpdateAdapter<RemoteInfo> __deletionAdapterOfRemoteInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceId;

  /**
   * Builds the two adapters and two shared statements once per DAO, so each call reuses them
   * instead of rebuilding the SQL.
   */
  public RemoteInfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemoteInfo = new EntityInsertionAdapter<RemoteInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a fresh RemoteInfo gets an assigned id. A
        // non-zero id is inserted as given, and with OR ABORT the insert fails if that id already
        // exists.
        return "INSERT OR ABORT INTO `remote_info` (`id`,`deviceId`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final RemoteInfo value) {
        // Positions 1 to 3 follow the column list in createQuery. A null deviceId needs an
        // explicit bindNull because bindString rejects null.
        stmt.bindLong(1, value.id);
        if (value.deviceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceId);
        }
        stmt.bindLong(3, value.timestamp);
      }
    };
    this.__deletionAdapterOfRemoteInfo = new EntityDeletionOrUpdateAdapter<RemoteInfo>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only, and no row inserted through this DAO has id 0, so
        // deleting a never-read entity with id 0 removes nothing.
        return "DELETE FROM `remote_info` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final RemoteInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM remote_info";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM remote_info WHERE deviceId = ?";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column is an int, a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final RemoteInfo remoteInfo) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if handle does not throw. endTransaction in finally
    // then commits the change, or rolls it back after an exception.
    __db.beginTransaction();
    try {
      __deletionAdapterOfRemoteInfo.handle(remoteInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after the
    // transaction ends, so it is returned even when execution fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteByDeviceId(final String deviceId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceId.acquire();
    int _argIndex = 1;
    // In SQL, deviceId = NULL never matches, so passing null deletes no rows.
    if (deviceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDeviceId.release(_stmt);
    }
  }

  @Override
  public void insert(final RemoteInfo remoteInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRemoteInfo.insert(remoteInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RemoteInfo> queryAll() {
    final String _sql = "SELECT * FROM remote_info";
    // The query has zero bind arguments. The pooled query object is released in finally together
    // with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, rather than taken from the
      // table's column order.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndex(_cursor, "deviceId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      // Presized to the row count, so an empty table yields an empty list rather than null.
      final List<RemoteInfo> _result = new ArrayList<RemoteInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RemoteInfo _item;
        _item = new RemoteInfo();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // The isNull check keeps a NULL deviceId as null in the entity instead of reading it as a
        // string.
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _item.deviceId = null;
        } else {
          _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
