/*
 * Stores byte-array values in one SQLite table, keyed by a key plus a service id and a device id,
 * and reads them back as KvData objects. init must run first: it opens the database through the
 * nested helper, which creates the table on first open. Until init succeeds, and after release,
 * the db field is null, so every read returns null and every write or delete returns false. Writes
 * go through the single-item putKvData, which updates a matching row or inserts a new one inside a
 * transaction. Reads bind the ids, map each cursor row to a KvData, and return null rather than an
 * empty list when no row matches.
 */
package com.xiaomi.dist.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * Each public method locks the instance, and the database work inside it also takes the KvDatabase
 * class lock. That second lock serializes the work across every instance of this class, not just
 * this one.
 */
public class KvDatabase {
    private static final String TAG = "KvDatabase";
    private static final String DATABASE_NAME = "dist_data_kvdata.db";
    private static final int DATABASE_VERSION = 1;
    private static final String KV_DATA_TABLE = "kv_data";
    private static final String UNIQUE_KEY = "unique_key";
    private static final String VALUE = "value";
    private static final String SERVICE_ID = "service_id";
    private static final String DEVICE_ID = "device_id";
    private static final String WRITE_VERSION = "write_version";
    private static final String STATE_FLAG = "state_flag";
    /**
     * Null until init opens the database and again after release; each public method checks it
     * first and bails out with null or false.
     */
    private SQLiteDatabase db;
    /**
     * Created lazily by init and reused if init runs again after a failed open; release closes it
     * and sets it to null so a later init builds a new one.
     */
    private DatabaseHelper mDatabaseHelper;

    /**
     * Passes the fixed name and version to SQLiteOpenHelper, which calls onCreate the first time
     * the file is opened for writing.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(@Nullable Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.i(TAG, "onCreate");
            // The composite primary key means one row per key within each service and device pair,
            // so the same key can exist under several pairs. write_version and state_flag default
            // to 0 when an insert leaves them out.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS kv_data"
                    + "(unique_key TEXT NOT NULL, "
                    + "value BLOB, "
                    + "service_id TEXT NOT NULL, "
                    + "device_id TEXT NOT NULL, "
                    + "write_version INTEGER DEFAULT 0, "
                    + "state_flag INTEGER DEFAULT 0, "
                    + "PRIMARY KEY(UNIQUE_KEY, SERVICE_ID, DEVICE_ID))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }

    /**
     * Returns the single row matching all three ids, or null when db is closed, no row matches, or
     * reading fails. At most one row can match because the three columns form the primary key. For
     * that reason only the first cursor position is read.
     */
    public synchronized KvData getKvData(String serviceId, String deviceId, String uniqueKey) {
        Log.i(TAG, "getKvData: serviceId = " + serviceId + ", deviceId = " + deviceId + ", key = " + uniqueKey);
        if (db == null) {
            Log.i(TAG, "getKvData: db is null");
            return null;
        }
        String[] selectionArgs = { serviceId, deviceId, uniqueKey };
        Cursor cursor = db.rawQuery("SELECT * FROM kv_data WHERE service_id = ? AND device_id = ? AND unique_key = ?", selectionArgs);
        if (cursor == null) {
            Log.i(TAG, "getKvData: cursor is null");
            return null;
        }
        // getCount runs the query; an empty result closes the cursor here and returns null, so
        // callers cannot tell "not found" from "db not open".
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getKvData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getKvData: cursor getCount <= 0");
            return null;
        }
        synchronized (KvDatabase.class) {
            KvData kvData = null;
            try {
                // If a column lookup or read throws, the exception is logged and kvData may
                // already be a partly filled object. That object is still returned, while the
                // finally block always closes the cursor.
                if (cursor.moveToFirst()) {
                    kvData = new KvData();
                    String key = cursor.getString(cursor.getColumnIndexOrThrow(UNIQUE_KEY));
                    byte[] value = cursor.getBlob(cursor.getColumnIndexOrThrow(VALUE));
                    String sId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                    String dId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                    long version = cursor.getLong(cursor.getColumnIndexOrThrow(WRITE_VERSION));
                    int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                    kvData.setKey(key);
                    kvData.setValue(value);
                    kvData.setServiceId(sId);
                    kvData.setDeviceId(dId);
                    kvData.setWriteVersion(version);
                    kvData.setFlag(stateFlag);
                }
            } catch (Exception e) {
                Log.e(TAG, "getKvData: error", e);
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return kvData;
        }
    }

    /**
     * Upserts one row: it looks the row up by its three ids, then updates it if found or inserts
     * it if not. Returns true only when the transaction is marked successful. Returns false for a
     * closed db, a null item, or any exception, and in that case the transaction is rolled back.
     */
    public synchronized boolean putKvData(KvData kvData) {
        Log.i(TAG, "putKvData: single start");
        if (db == null) {
            Log.i(TAG, "putKvData: db is null");
            return false;
        }
        if (kvData == null) {
            Log.i(TAG, "putKvData: data is null");
            return false;
        }
        Log.i(TAG, "putKvData: data=" + kvData);
        synchronized (KvDatabase.class) {
            boolean res = false;
            db.beginTransaction();
            Cursor cursor = null;
            try {
                String key = kvData.getKey();
                byte[] value = kvData.getValue();
                String serviceId = kvData.getServiceId();
                String deviceId = kvData.getDeviceId();
                long version = kvData.getWriteVersion();
                int flag = kvData.getFlag();
                ContentValues values = new ContentValues();
                values.put(UNIQUE_KEY, key);
                values.put(VALUE, value);
                values.put(SERVICE_ID, serviceId );
                values.put(DEVICE_ID, deviceId);
                values.put(WRITE_VERSION, version);
                values.put(STATE_FLAG, flag);
                // The same clause and arguments serve both the existence check and the update, so
                // the update touches exactly the row that the check found.
                String whereClause = SERVICE_ID + " = ? AND " + DEVICE_ID + " = ? AND " + UNIQUE_KEY + " = ?";
                String[] whereArgs = { serviceId, deviceId, key };

                cursor = db.query(KV_DATA_TABLE, null, whereClause, whereArgs, null, null, null);
                // A null cursor is treated like "no row" and falls through to insertOrThrow. If a
                // row then does exist, the primary-key conflict throws and the method returns
                // false.
                if (cursor != null && cursor.getCount() > 0) {
                    Log.i(TAG, "this row exists. service id: " + serviceId + ", device id:" + deviceId);
                    int num = db.update(KV_DATA_TABLE, values, whereClause, whereArgs);
                    Log.i(TAG, "update rows : " + num);
                } else {
                    // insertOrThrow is used instead of insert, so a failed insert raises an
                    // exception. That lands in the catch block and makes the method return false,
                    // instead of failing silently.
                    db.insertOrThrow(KV_DATA_TABLE, null, values);
                }
                db.setTransactionSuccessful();
                res = true;
            } catch (Exception e) {
                Log.e(TAG, "Error while trying to add post to database", e);
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // exception it rolls back. When called from the list variant, this transaction
                // nests inside the caller's one.
                db.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return res;
        }
    }

    /**
     * Returns all rows under one service and device pair whose key is in keyList. Returns null for
     * a closed db, a null or empty list, or no matches. Keys that have no row are simply absent
     * from the result, so the result can be shorter than keyList.
     */
    public synchronized List<KvData> getKvData(String serviceId, String deviceId, List<String> keyList) {
        Log.i(TAG, "getKvData: serviceId = " + serviceId + ", deviceId = " + deviceId + ", keys = " + keyList);
        if (db == null) {
            Log.i(TAG, "getKvData: db is null");
            return null;
        }
        if (keyList == null || keyList.isEmpty()) {
            Log.i(TAG, "getKvData: keys is null or empty");
            return null;
        }
        // The first two placeholders hold the service and device ids, so the argument array needs
        // two slots more than there are keys.
        int keyCount = keyList.size();
        int selectionArgSize = keyCount + 2;
        StringBuilder selection = new StringBuilder(UNIQUE_KEY + " IN (");
        String[] selectionArgs = new String[selectionArgSize];
        // Example with keys [a, b, c]: keyCount is 3 and the loop runs i = 0..4. Arguments become
        // [serviceId, deviceId, a, b, c] and the selection grows to "unique_key IN (?, ?, ?) ".
        // With one key, i = 2 already equals 1 + keyCount, so the selection is "unique_key IN (?)
        // ".
        for (int i = 0; i < selectionArgSize; i++) {
            if (i == 0) {
                selectionArgs[i] = serviceId;
            } else if (i == 1) {
                selectionArgs[i] = deviceId;
            } else if (i == (1 + keyCount)) {
                selectionArgs[i] = keyList.get(i - 2);
                selection.append("?) ");
            } else {
                selectionArgs[i] = keyList.get(i - 2);
                selection.append("?, ");
            }
        }

        // The order of placeholders in this string must match selectionArgs: service id, then
        // device id, then the keys in list order.
        String sql = "SELECT * FROM " + KV_DATA_TABLE + " WHERE " + SERVICE_ID + " = ? AND " + DEVICE_ID + " = ? AND " +  selection.toString();
        Log.i(TAG, "getKvData: sql=" + sql);
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        if (cursor == null) {
            Log.i(TAG, "getKvData: cursor is null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getKvData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getKvData: cursor getCount <= 0");
            return null;
        }

        // The cursor is filled before this point, and the transaction below only wraps the
        // row-to-object copy. If a row throws partway, the rows copied so far are still returned.
        List<KvData> list = new ArrayList<>(cursor.getCount());
        synchronized (KvDatabase.class) {
            db.beginTransaction();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        KvData kvData = new KvData();
                        String key = cursor.getString(cursor.getColumnIndexOrThrow(UNIQUE_KEY));
                        byte[] value = cursor.getBlob(cursor.getColumnIndexOrThrow(VALUE));
                        String sId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                        String dId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                        long version = cursor.getLong(cursor.getColumnIndexOrThrow(WRITE_VERSION));
                        int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                        kvData.setKey(key);
                        kvData.setValue(value);
                        kvData.setServiceId(sId);
                        kvData.setDeviceId(dId);
                        kvData.setWriteVersion(version);
                        kvData.setFlag(stateFlag);
                        list.add(kvData);
                    } while (cursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "getKvData: error", e);
            } finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Writes every item inside one outer transaction. Each single-item call opens a nested
     * transaction, and Android commits nested work only when every level is marked successful. So
     * the first failing item ends the outer transaction without success, every write in the list
     * is rolled back, and false is returned.
     */
    public synchronized boolean putKvData(List<KvData> list) {
        Log.i(TAG, "putKvData: list start");
        if (db == null) {
            Log.i(TAG, "putKvData: db is null");
            return false;
        }
        if (list == null || list.isEmpty()) {
            Log.i(TAG, "putKvData: data list is null or empty");
            return false;
        }
        Log.i(TAG, "putKvData: data list =" + list);
        synchronized (KvDatabase.class) {
            db.beginTransaction();
            for (KvData kv : list) {
                // Calling the synchronized single-item method from here works because Java
                // monitors are reentrant: this thread already holds both the instance lock and the
                // class lock. A null item in the list makes that call return false and so rolls
                // back the whole batch.
                if (!putKvData(kv)) {
                    db.endTransaction();
                    return false;
                }
            }
            // Reached only when every item succeeded, so the outer transaction commits all of them
            // together.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return true;
    }

    /**
     * Deletes every row of one service and device pair. Returns true even when no rows matched,
     * because the count returned by delete is not checked; false means the db is closed or the
     * delete threw.
     */
    public synchronized boolean deleteAllKvData(String serviceId, String deviceId) {
        Log.i(TAG, "deleteAllKvData: serviceId=" + serviceId + ", deviceId=" + deviceId);
        if (db == null) {
            Log.i(TAG, "deleteAllKvData: db is null");
            return false;
        }
        synchronized (KvDatabase.class) {
            boolean res = false;
            db.beginTransaction();
            try {
                String[] whereDeletArgs = {serviceId, deviceId};
                db.delete(KV_DATA_TABLE, SERVICE_ID + " =  ? AND " + DEVICE_ID + " = ?", whereDeletArgs);
                db.setTransactionSuccessful();
                res = true;
            } catch (Exception e) {
                Log.e(TAG, "deleteAllKvData: error", e);
            } finally {
                db.endTransaction();
            }
            return res;
        }
    }

    /**
     * Deletes the given keys under one service and device pair. Returns true on success even if
     * none of the keys existed, and false for a closed db, a null or empty list, or an error.
     */
    public synchronized boolean deleteKvData(String serviceId, String deviceId, List<String> keyList) {
        Log.i(TAG, "deleteKvData: serviceId=" + serviceId + ", deviceId=" + deviceId + ", keys=" + keyList);
        if (db == null) {
            Log.i(TAG, "deleteKvData: db is null");
            return false;
        }
        if (keyList == null || keyList.isEmpty()) {
            Log.i(TAG, "deleteKvData: key list is null or empty");
            return false;
        }
        synchronized (KvDatabase.class) {
            boolean res = false;
            db.beginTransaction();
            try {
                // keys are bound as arguments, one placeholder each
                StringJoiner joiner = new StringJoiner(",", "(", ")");
                List<String> args = new ArrayList<>(keyList.size() + 2);
                args.add(serviceId);
                args.add(deviceId);
                keyList.forEach(key -> {
                    joiner.add("?");
                    // String.valueOf turns a null key into the text "null", so a null entry
                    // matches a row whose key is literally that text instead of failing.
                    args.add(String.valueOf(key));
                });
                // Example with keys [a, b]: the where clause ends in "unique_key IN (?,?)" and the
                // arguments are [serviceId, deviceId, a, b]. This follows the same id-first order
                // as the query in getKvData.
                String sql = SERVICE_ID  + " =  ? AND " + DEVICE_ID +  " = ? AND " + UNIQUE_KEY + " IN " + joiner.toString();
                Log.i(TAG, "deleteKvData: sql whereClause=" + sql);

                String[] whereDeletArgs = args.toArray(new String[0]);
                db.delete(KV_DATA_TABLE, sql, whereDeletArgs);
                db.setTransactionSuccessful();
                res = true;
            } catch (Exception e) {
                Log.e(TAG, "deleteKvData: error", e);
            } finally {
                db.endTransaction();
            }
            return res;
        }
    }

    /**
     * Returns every row of one service and device pair, sorted by write version from lowest to
     * highest. Returns null when the db is closed or the pair has no rows, never an empty list.
     */
    public synchronized List<KvData> getAllKvData(String serviceId, String deviceId) {
        Log.i(TAG, "getAllKvData: serviceId = " + serviceId + ", deviceId = " + deviceId);
        if (db == null) {
            Log.i(TAG, "getAllKvData: db is null");
            return null;
        }
        String sql = "SELECT * FROM " + KV_DATA_TABLE + " WHERE "
                + SERVICE_ID + " = ? AND "
                + DEVICE_ID + " = ? ORDER BY "
                + WRITE_VERSION + " ASC ";
        String[] selectionArgs = { serviceId, deviceId };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor == null) {
            Log.i(TAG, "getAllKvData: cursor is null");
            return null;
        }
        // The query is executed here; zero rows closes the cursor and returns null before any
        // transaction starts.
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getAllKvData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getAllKvData: cursor getCount <= 0");
            return null;
        }

        List<KvData> list = new ArrayList<>(cursor.getCount());
        synchronized (KvDatabase.class) {
            db.beginTransaction();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        KvData kvData = new KvData();
                        String key = cursor.getString(cursor.getColumnIndexOrThrow(UNIQUE_KEY));
                        byte[] value = cursor.getBlob(cursor.getColumnIndexOrThrow(VALUE));
                        String sId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                        String dId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                        long version = cursor.getLong(cursor.getColumnIndexOrThrow(WRITE_VERSION));
                        int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                        kvData.setKey(key);
                        kvData.setValue(value);
                        kvData.setServiceId(sId);
                        kvData.setDeviceId(dId);
                        kvData.setWriteVersion(version);
                        kvData.setFlag(stateFlag);
                        list.add(kvData);
                    } while (cursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "getAllKvData: error", e);
            } finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Same as getAllKvData, except that rows whose state flag equals 1 are filtered out by the
     * query and no sort order is requested. Returns null when nothing is left after filtering.
     */
    public synchronized List<KvData> getAllKvDataExceptRemoved(String serviceId, String deviceId) {
        Log.i(TAG, "getAllKvDataExceptRemoved: serviceId = " + serviceId + ", deviceId = " + deviceId);
        if (db == null) {
            Log.i(TAG, "getAllKvData: db is null");
            return null;
        }
        // Rows with any state flag other than 1, including the column default of 0, are kept.
        String sql = "SELECT * FROM " + KV_DATA_TABLE + " WHERE "
                + SERVICE_ID + " = ? AND "
                + DEVICE_ID + " = ? AND "
                + STATE_FLAG + " != 1";
        String[] selectionArgs = { serviceId, deviceId };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        if (cursor == null) {
            Log.i(TAG, "getAllKvData: cursor is null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getAllKvData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getAllKvData: cursor getCount <= 0");
            return null;
        }

        List<KvData> list = new ArrayList<>(cursor.getCount());
        synchronized (KvDatabase.class) {
            db.beginTransaction();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        KvData kvData = new KvData();
                        String key = cursor.getString(cursor.getColumnIndexOrThrow(UNIQUE_KEY));
                        byte[] value = cursor.getBlob(cursor.getColumnIndexOrThrow(VALUE));
                        String sId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                        String dId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                        long version = cursor.getLong(cursor.getColumnIndexOrThrow(WRITE_VERSION));
                        int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                        kvData.setKey(key);
                        kvData.setValue(value);
                        kvData.setServiceId(sId);
                        kvData.setDeviceId(dId);
                        kvData.setWriteVersion(version);
                        kvData.setFlag(stateFlag);
                        list.add(kvData);
                    } while (cursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "getAllKvDataExceptRemoved: error", e);
            } finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Returns the rows of one service and device pair whose write version is strictly greater than
     * version. For example, version 5 returns rows at 6 and above but not 5. No order is
     * requested. Returns null when no row qualifies.
     */
    public synchronized List<KvData> getAllKvDataOverVersion(String serviceId,String deviceId, long version) {
        Log.i(TAG, "getAllKvDataOverVersion: serviceId = " + serviceId + ", deviceId = " + deviceId + ", maxVersion = " + version);
        if (db == null) {
            Log.i(TAG, "getAllKvDataOverVersion: db is null");
            return null;
        }
        // Unlike the ids, the version is written into the SQL text instead of being bound. Because
        // it is a long, the text is always a plain number, so selectionArgs holds only the two
        // ids.
        String sql = "SELECT * FROM " + KV_DATA_TABLE + " WHERE "
                + SERVICE_ID + " = ? AND "
                + DEVICE_ID + " = ? AND "
                + WRITE_VERSION + " > " + " " + version;

        String[] selectionArgs = { serviceId, deviceId };
        Cursor cursor = db.rawQuery(sql , selectionArgs);
        if (cursor == null) {
            Log.i(TAG, "getAllKvDataOverVersion: cursor is null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getAllKvDataOverVersion: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getAllKvDataOverVersion: cursor getCount <= 0");
            return null;
        }

        List<KvData> list = new ArrayList<>(cursor.getCount());
        synchronized (KvDatabase.class) {
            db.beginTransaction();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        KvData kvData = new KvData();
                        String key = cursor.getString(cursor.getColumnIndexOrThrow(UNIQUE_KEY));
                        byte[] value = cursor.getBlob(cursor.getColumnIndexOrThrow(VALUE));
                        String sId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                        String dId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                        long ver = cursor.getLong(cursor.getColumnIndexOrThrow(WRITE_VERSION));
                        int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                        kvData.setKey(key);
                        kvData.setValue(value);
                        kvData.setServiceId(sId);
                        kvData.setDeviceId(dId);
                        kvData.setWriteVersion(ver);
                        kvData.setFlag(stateFlag);
                        list.add(kvData);
                    } while (cursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "getAllKvDataOverVersion: error", e);
            } finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            // After a read error the list still holds every row copied before the failure, and the
            // cursor is closed in either case.
            return list;
        }
    }
    /**
     * Opens the database once; repeated calls do nothing while db is set. If opening throws, the
     * error is only logged and db stays null, so later calls keep returning null or false until
     * init succeeds.
     */
    public synchronized void init(Context context) {
        try {
            if (db == null) {
                if (mDatabaseHelper == null) {
                    mDatabaseHelper = new DatabaseHelper(context);
                }
                // getWritableDatabase opens or creates the file and, on first creation, runs
                // onCreate to build the table before returning.
                db = mDatabaseHelper.getWritableDatabase();
            }
            Log.i(TAG, "DB initialized");
        } catch (Exception e) {
            Log.e(TAG, "Cannot open database", e);
        }
    }

    /**
     * Closes the database and then the helper, nulling both fields so that init can reopen from
     * scratch. Errors are logged by message only and never rethrown.
     */
    public synchronized void release() {
        Log.e(TAG, "release db");
        try {
            if (db != null) {
                db.close();
                // Clearing the field makes later calls take their "db is null" exits instead of
                // using a closed database.
                db = null;
            }
            if (mDatabaseHelper != null) {
                mDatabaseHelper.close();
                mDatabaseHelper = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "release error : " + e.getMessage());
        }
    }
}
