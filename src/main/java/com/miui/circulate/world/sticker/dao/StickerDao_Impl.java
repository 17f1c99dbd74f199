/*
 * Implements StickerDao on Room over two tables: sticker_record links a device, by id or MAC, to a
 * sticker uuid, and sticker_list holds each sticker's name, image paths and sizes. Each write is a
 * blocking call wrapped in a transaction that commits only if the statement returns normally. The
 * two queries return LiveData whose Callable reruns whenever the invalidation tracker reports a
 * change to the listed tables, and it maps each cursor row to a StickerItem.
 */
package com.miui.circulate.world.sticker.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.data.StickerRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerDao_Impl implements StickerDao {
    private final RoomDatabase __db;

    // Compiles and binds the sticker_record INSERT; it is built once and reused by every
    // setStickerToDevice call.
    private final EntityInsertionAdapter<StickerRecord> __insertionAdapterOfStickerRecord;

    // Pooled DELETE: acquire() hands back the cached compiled statement when it is free, so each
    // caller must release it when done.
    private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceSticker;

    public StickerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStickerRecord = new EntityInsertionAdapter<StickerRecord>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an existing one on a unique or primary
                // key replaces that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `sticker_record` (`deviceId`,`device_mac`,`sticker_uuid`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerRecord value) {
                // Placeholders are 1-based, in the column order deviceId, device_mac,
                // sticker_uuid; a null field is stored as SQL NULL.
                if (value.getDeviceId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDeviceId());
                }
                if (value.getDeviceMac() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDeviceMac());
                }
                if (value.getStickerUUID() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStickerUUID());
                }
            }
        };
        this.__preparedStmtOfDeleteDeviceSticker = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The third placeholder is compared with deviceId again, and callers bind mac
                // there. A row therefore matches if deviceId equals the id, device_mac equals the
                // mac, or deviceId equals the mac. Because `= NULL` is never true in SQL, a null
                // argument turns its condition off.
                final String _query = "DELETE FROM sticker_record WHERE (sticker_record.deviceId = ? OR sticker_record.device_mac = ? OR sticker_record.deviceId = ?)";
                return _query;
            }
        };
    }

    // Inserts or replaces the record and returns SQLite's row id for it, or -1 if the insert
    // fails.
    @Override
    public long setStickerToDevice(final StickerRecord stickerRecord) {
        // Throws if this thread carries a suspending-transaction context but is not itself in that
        // transaction, so the write cannot run outside the transaction unnoticed.
        __db.assertNotSuspendingTransaction();
        // The row commits only after setTransactionSuccessful. If the insert throws,
        // endTransaction in finally rolls it back and the exception propagates.
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfStickerRecord.insertAndReturnId(stickerRecord);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Runs the interface's default body inside one transaction. Nested beginTransaction calls in
    // the write methods it may call join this outer one, so a failure in any of them rolls the
    // whole transaction back.
    @Override
    public long deleteBeforeInsert(final StickerRecord stickerRecord) {
        __db.beginTransaction();
        try {
            // The default body gets this DAO as its explicit receiver, so any DAO calls it makes
            // land on these methods and share the open transaction.
            final long _result = StickerDao.DefaultImpls.deleteBeforeInsert(StickerDao_Impl.this, stickerRecord);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes every sticker_record row that matches by id or MAC and returns the number of rows
    // removed, 0 when none match.
    @Override
    public int deleteDeviceSticker(final String deviceId, final String mac) {
        __db.assertNotSuspendingTransaction();
        // Borrows the pooled statement. The finally block releases it after the transaction ends;
        // without that release, later calls would compile fresh statements instead of reusing this
        // one.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceSticker.acquire();
        int _argIndex = 1;
        // Example: deviceId null and mac "aa" bind NULL, "aa", "aa", so only rows with device_mac
        // = "aa" or deviceId = "aa" are deleted.
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        _argIndex = 2;
        if (mac == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, mac);
        }
        _argIndex = 3;
        if (mac == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, mac);
        }
        // Values are bound before the transaction opens, and only the delete itself runs inside
        // it.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDeviceSticker.release(_stmt);
        }
    }

    // Emits all sticker_list rows as StickerItems, highest numeric uuid first, and emits again
    // after any write to sticker_list.
    @Override
    public LiveData<List<StickerItem>> queryStickerList() {
        // CAST sorts uuids as numbers: "10", "9" and "abc" become 10, 9 and 0, so "10" comes
        // before "9", which plain text order would reverse. Text without a leading number casts to
        // 0.
        final String _sql = "SELECT * from sticker_list ORDER BY CAST(uuid AS INT) DESC";
        // The pooled query, with zero arguments, lives as long as the LiveData, because each
        // refresh reruns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches only sticker_list. false means the Callable does not run inside a transaction;
        // it runs on Room's query executor while observers are active.
        return __db.getInvalidationTracker().createLiveData(new String[]{"sticker_list"}, false, new Callable<List<StickerItem>>() {
            @Override
            public List<StickerItem> call() throws Exception {
                // false skips copying the cursor and null gives no cancellation signal. The
                // finally block closes the cursor even if mapping throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name on each run. A missing column throws
                    // IllegalArgumentException rather than reading the wrong field.
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfSmallPath = CursorUtil.getColumnIndexOrThrow(_cursor, "small_path");
                    final int _cursorIndexOfBigPath = CursorUtil.getColumnIndexOrThrow(_cursor, "big_path");
                    final int _cursorIndexOfBigWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "big_width");
                    final int _cursorIndexOfBigHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "big_height");
                    final int _cursorIndexOfSmallWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "small_width");
                    final int _cursorIndexOfSmallHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "small_height");
                    final List<StickerItem> _result = new ArrayList<StickerItem>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StickerItem _item;
                        final String _tmpUuid;
                        // Each text column checks isNull first, so SQL NULL becomes Java null. The
                        // int columns below skip that check and read NULL as 0.
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        final String _tmpSmallPath;
                        if (_cursor.isNull(_cursorIndexOfSmallPath)) {
                            _tmpSmallPath = null;
                        } else {
                            _tmpSmallPath = _cursor.getString(_cursorIndexOfSmallPath);
                        }
                        final String _tmpBigPath;
                        if (_cursor.isNull(_cursorIndexOfBigPath)) {
                            _tmpBigPath = null;
                        } else {
                            _tmpBigPath = _cursor.getString(_cursorIndexOfBigPath);
                        }
                        final int _tmpBigWidth;
                        _tmpBigWidth = _cursor.getInt(_cursorIndexOfBigWidth);
                        final int _tmpBigHeight;
                        _tmpBigHeight = _cursor.getInt(_cursorIndexOfBigHeight);
                        final int _tmpSmallWidth;
                        _tmpSmallWidth = _cursor.getInt(_cursorIndexOfSmallWidth);
                        final int _tmpSmallHeight;
                        _tmpSmallHeight = _cursor.getInt(_cursorIndexOfSmallHeight);
                        // The argument order must match StickerItem's constructor. Swapping the
                        // width and height arguments would still compile but mislabel the sizes.
                        _item = new StickerItem(_tmpUuid,_tmpType,_tmpDisplayName,_tmpSmallPath,_tmpBigPath,_tmpBigWidth,_tmpBigHeight,_tmpSmallWidth,_tmpSmallHeight);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query goes back to the pool only when this Callable is garbage-collected,
            // since the LiveData may rerun it any number of times before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Finds the sticker assigned to a device by joining sticker_record to sticker_list on
    // sticker_uuid = uuid, and emits null when no record matches.
    @Override
    public LiveData<StickerItem> queryStickerRecord(final String deviceId, final String mac) {
        // SELECT * returns the columns of both tables, but the mapping reads only sticker_list's
        // columns. There is no ORDER BY, so when several records match, which one comes first is
        // unspecified.
        final String _sql = "SELECT * from sticker_list INNER JOIN sticker_record ON sticker_uuid = uuid WHERE (sticker_record.deviceId = ? OR sticker_record.device_mac = ? OR sticker_record.deviceId = ?)";
        // The arguments are bound once here and reused on every refresh, so this LiveData stays
        // tied to this deviceId and mac.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        _argIndex = 2;
        if (mac == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mac);
        }
        _argIndex = 3;
        if (mac == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mac);
        }
        // Watches both tables, so changing a device's record or editing that sticker's row both
        // trigger a fresh lookup.
        return __db.getInvalidationTracker().createLiveData(new String[]{"sticker_list","sticker_record"}, false, new Callable<StickerItem>() {
            @Override
            public StickerItem call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfSmallPath = CursorUtil.getColumnIndexOrThrow(_cursor, "small_path");
                    final int _cursorIndexOfBigPath = CursorUtil.getColumnIndexOrThrow(_cursor, "big_path");
                    final int _cursorIndexOfBigWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "big_width");
                    final int _cursorIndexOfBigHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "big_height");
                    final int _cursorIndexOfSmallWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "small_width");
                    final int _cursorIndexOfSmallHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "small_height");
                    final StickerItem _result;
                    // Only the first row is read. On an empty result moveToFirst returns false and
                    // observers receive null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        final String _tmpSmallPath;
                        if (_cursor.isNull(_cursorIndexOfSmallPath)) {
                            _tmpSmallPath = null;
                        } else {
                            _tmpSmallPath = _cursor.getString(_cursorIndexOfSmallPath);
                        }
                        final String _tmpBigPath;
                        if (_cursor.isNull(_cursorIndexOfBigPath)) {
                            _tmpBigPath = null;
                        } else {
                            _tmpBigPath = _cursor.getString(_cursorIndexOfBigPath);
                        }
                        final int _tmpBigWidth;
                        _tmpBigWidth = _cursor.getInt(_cursorIndexOfBigWidth);
                        final int _tmpBigHeight;
                        _tmpBigHeight = _cursor.getInt(_cursorIndexOfBigHeight);
                        final int _tmpSmallWidth;
                        _tmpSmallWidth = _cursor.getInt(_cursorIndexOfSmallWidth);
                        final int _tmpSmallHeight;
                        _tmpSmallHeight = _cursor.getInt(_cursorIndexOfSmallHeight);
                        _result = new StickerItem(_tmpUuid,_tmpType,_tmpDisplayName,_tmpSmallPath,_tmpBigPath,_tmpBigWidth,_tmpBigHeight,_tmpSmallWidth,_tmpSmallHeight);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Lists the type converters this DAO needs; the list is empty because every column maps
    // straight to String or int.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
