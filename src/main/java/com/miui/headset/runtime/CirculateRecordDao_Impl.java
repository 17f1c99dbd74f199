/*
 * Room DAO over the circulate_record table, with four columns: account id, host id, headset
 * address and timestamp. insert writes a row with INSERT OR REPLACE, delete removes rows that
 * match all three id columns, and queryCirculateRecords selects on those same three columns and
 * maps each row back to a CirculateRecord. Both writes run in their own transaction on __db and
 * commit only if the adapter call returns.
 */
package com.miui.headset.runtime;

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

public final class CirculateRecordDao_Impl implements CirculateRecordDao {
    /**
     * The single database that both adapters and the query run against.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCirculateRecord;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCirculateRecord;

    public CirculateRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Bind positions 1 to 4 follow the column order in the INSERT list; the bind calls must
        // stay in that order if the list changes.
        this.__insertionAdapterOfCirculateRecord = new EntityInsertionAdapter<CirculateRecord>(__db) {
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique key is replaced instead of
                // making the insert fail.
                return "INSERT OR REPLACE INTO `circulate_record` (`account_id`,`host_id`,`headset_address`,`time_stamp`) VALUES (?,?,?,?)";
            }

            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CirculateRecord entity) {
                // A null field is bound as SQL NULL rather than passed to bindString.
                if (entity.getAccountId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getAccountId());
                }
                if (entity.getHostId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getHostId());
                }
                if (entity.getHeadsetAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getHeadsetAddress());
                }
                // The timestamp is a primitive long, so it has no null branch.
                stmt.bindLong(4, entity.getTimeStamp());
            }
        };
        this.__deletionAdapterOfCirculateRecord = new EntityDeletionOrUpdateAdapter<CirculateRecord>(__db) {
            public String createQuery() {
                // time_stamp is not compared, so every row with the same three ids matches,
                // whatever its timestamp.
                return "DELETE FROM `circulate_record` WHERE `account_id` = ? AND `host_id` = ? AND `headset_address` = ?";
            }

            // In the DELETE, a null field binds NULL, and because "= NULL" is never true in SQL,
            // such a record deletes nothing.
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CirculateRecord entity) {
                if (entity.getAccountId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getAccountId());
                }
                if (entity.getHostId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getHostId());
                }
                if (entity.getHeadsetAddress() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getHeadsetAddress());
                }
            }
        };
    }

    @Override // com.miui.headset.runtime.CirculateRecordDao
    public long insert(CirculateRecord record) {
        // Room's guard against running this blocking call while a suspending transaction is open.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the rowid of the inserted or replacing row.
            long run_value = this.__insertionAdapterOfCirculateRecord.insertAndReturnId(record);
            // Must run before endTransaction, which otherwise rolls the write back; if the insert
            // throws, this step is skipped and the finally block rolls back.
            this.__db.setTransactionSuccessful();
            return run_value;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.miui.headset.runtime.CirculateRecordDao
    public int delete(CirculateRecord record) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows deleted, so 0 means nothing matched.
            int run_value = this.__deletionAdapterOfCirculateRecord.handle(record);
            this.__db.setTransactionSuccessful();
            return run_value;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.miui.headset.runtime.CirculateRecordDao
    public List<CirculateRecord> queryCirculateRecords(String accountId, String hostId, String headsetAddress) {
        // Takes a pooled statement with three arguments; it must be released in finally so that it
        // returns to the pool.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("\n        SELECT * FROM circulate_record\n        WHERE circulate_record.account_id = ? AND circulate_record.host_id = ? AND circulate_record.headset_address = ?\n        ", 3);
        // As with delete, a null argument binds NULL and matches no rows, so the result is an
        // empty list.
        if (accountId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, accountId);
        }
        if (hostId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, hostId);
        }
        if (headsetAddress == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, headsetAddress);
        }
        this.__db.assertNotSuspendingTransaction();
        // false keeps the live cursor instead of copying the rows, and null means no cancellation
        // signal.
        Cursor _cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Each lookup throws if the column is absent, so a schema mismatch fails here before
            // any row is read.
            int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
            int _cursorIndexOfHostId = CursorUtil.getColumnIndexOrThrow(_cursor, "host_id");
            int _cursorIndexOfHeadsetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "headset_address");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            // Sized to the row count, so the list never grows while it is filled.
            ArrayList arrayList = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpAccountId = _cursor.isNull(_cursorIndexOfAccountId) ? null : _cursor.getString(_cursorIndexOfAccountId);
                String _tmpHostId = _cursor.isNull(_cursorIndexOfHostId) ? null : _cursor.getString(_cursorIndexOfHostId);
                String _tmpHeadsetAddress = _cursor.isNull(_cursorIndexOfHeadsetAddress) ? null : _cursor.getString(_cursorIndexOfHeadsetAddress);
                long _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                arrayList.add(new CirculateRecord(_tmpAccountId, _tmpHostId, _tmpHeadsetAddress, _tmpTimeStamp));
            }
            // Never null: when no rows match, the list is empty.
            return arrayList;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

    /**
     * The entity needs no type converters, so this list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
