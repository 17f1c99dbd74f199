/*
 * Room-backed KvStore over the kv table with columns k and v. put writes a pair inside a
 * transaction with an insert-or-replace statement prepared by an insertion adapter built in the
 * constructor. getValue runs a one-parameter select and returns the first row's value or null.
 */
package app.device.cache;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import device.meta.KeyValue;

public final class RoomKvStore implements KvStore {
    /**
     * Prepared once per store; binds a KeyValue's key and value to the statement's two
     * placeholders.
     */
    private final EntityInsertionAdapter insertAdapter;

    private final RoomDatabase database;

    public RoomKvStore(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<KeyValue>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, KeyValue keyValue) {
                // Index 1 is k and index 2 is v, matching the column order in createQuery; null
                // fields are bound as SQL NULL.
                if (keyValue.getK() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, keyValue.getK());
                }
                if (keyValue.getV() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, keyValue.getV());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a write whose key conflicts with a uniqueness constraint
                // replace that row instead of failing.
                return "INSERT OR REPLACE INTO `kv` (`k`,`v`) VALUES (?,?)";
            }
        };
    }

    /**
     * No type converters are needed, since only strings are bound.
     */
    public static List requiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void put(KeyValue keyValue) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(keyValue);
            // Without this call endTransaction rolls back, so an insert that throws leaves nothing
            // written.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public String getValue(String key) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT v FROM kv WHERE k=?", 1);
        if (key == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, key);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            String str = null;
            // No matching row, or a row whose v is NULL, yields null; with several matching rows
            // only the first is read.
            if (query.moveToFirst() && !query.isNull(0)) {
                str = query.getString(0);
            }
            return str;
        } finally {
            // Closes the cursor and returns the pooled query to its pool even when reading throws.
            query.close();
            acquire.release();
        }
    }
}
