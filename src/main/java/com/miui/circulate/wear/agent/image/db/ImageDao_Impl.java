/*
 * Implements ImageDao on a Room database over the wear_img table, mapping rows to ImageRecord as
 * deviceId, width, height, data and uri. Writes go through two adapters built once in the
 * constructor: an insert that replaces any row with the same key, and a delete matched on
 * deviceId. Each write runs in its own transaction, which commits only if the adapter returns.
 * Reads run a pooled query, map cursor rows to records, then close the cursor and release the
 * statement. Each of the four DAO methods first asserts it is not called inside a suspending
 * transaction.
 */
package com.miui.circulate.wear.agent.image.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "Convert2Diamond"})
public final class ImageDao_Impl implements ImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ImageRecord> __insertionAdapterOfImageRecord;

  private final EntityDeletionOrUpdateAdapter<ImageRecord> __deletionAdapterOfImageRecord;

  public ImageDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageRecord = new EntityInsertionAdapter<ImageRecord>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that inserting a record whose deviceId already exists replaces
        // that row, so at most one image is kept per device.
        return "INSERT OR REPLACE INTO `wear_img` (`deviceId`,`width`,`height`,`data`,`uri`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ImageRecord entity) {
        // Placeholder positions 1 to 5 follow the column order in the query. A null string field
        // binds SQL NULL, while width and height are ints bound as longs.
        if (entity.getDeviceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDeviceId());
        }
        statement.bindLong(2, entity.getWidth());
        statement.bindLong(3, entity.getHeight());
        if (entity.getData() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getData());
        }
        if (entity.getUri() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getUri());
        }
      }
    };
    this.__deletionAdapterOfImageRecord = new EntityDeletionOrUpdateAdapter<ImageRecord>(__db) {
      @Override
      public String createQuery() {
        // Only deviceId is bound, so deleting a record removes the row with that key whatever its
        // other fields hold.
        return "DELETE FROM `wear_img` WHERE `deviceId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ImageRecord entity) {
        if (entity.getDeviceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDeviceId());
        }
      }
    };
  }

  @Override
  public void insertImage(final ImageRecord record) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if insert returns, so an exception leaves
    // endTransaction to roll the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfImageRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImages(final ImageRecord... record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per record inside this one transaction, so all the
      // deletions commit or none do. An empty argument list deletes nothing and commits an empty
      // transaction.
      __deletionAdapterOfImageRecord.handleMultiple(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ImageRecord getImageByDeviceId(final String deviceId) {
    final String _sql = "SELECT * FROM wear_img WHERE deviceId = ?";
    // acquire takes a statement sized for one argument from a shared pool, and release in the
    // finally block returns it, so the two calls must stay paired.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once before any row is read, and a missing column
      // throws instead of reading the wrong field.
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final ImageRecord _result;
      // Only the first row is read. Since deviceId is the table's primary key, at most one row
      // matches, and when none does the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _result = new ImageRecord(_tmpDeviceId,_tmpWidth,_tmpHeight,_tmpData,_tmpUri);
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
  public List<ImageRecord> getAllImages() {
    final String _sql = "SELECT * FROM wear_img";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      // The list is sized to the row count and filled in cursor order. An empty table gives an
      // empty list, never null.
      final List<ImageRecord> _result = new ArrayList<ImageRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ImageRecord _item;
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        _item = new ImageRecord(_tmpDeviceId,_tmpWidth,_tmpHeight,_tmpData,_tmpUri);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns no converters, since every column maps to a plain string or int; ImageDatabase_Impl
  // registers this list under ImageDao.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
