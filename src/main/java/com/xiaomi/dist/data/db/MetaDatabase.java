/*
 * Keeps per-service sync metadata (local and remote max version, sequence number, state flag and
 * reset count) in one SQLite table keyed by service id, device id and remote device id. init opens
 * the database through the nested SQLiteOpenHelper, which creates or migrates the table, and
 * release closes it. Every reader and writer returns false, null or -1, or does nothing, while the
 * handle is null. putMetaData inserts or overwrites whole rows, and the readers copy cursor rows
 * into MetaData objects. Rows whose service id and remote device id are both empty act as a
 * per-device version record; getVersionMetaData and getAllVersionMetaData read them, and
 * updateVersionMetaData changes them.
 */
package com.xiaomi.dist.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The database handle and helper belong to each instance. Writes and cursor reads also lock the
 * class monitor, so separate instances that open the same file are serialized as well.
 */
public class MetaDatabase {
    private static final String TAG = "MetaDatabase";
    private static final String DATABASE_NAME = "dist_data_metadata.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing files. onUpgrade migrates
     * only from version 1.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String META_DATA_TABLE = "meta_data";
    /**
     * Exists only during the version 1 to 2 migration. It is renamed to META_DATA_TABLE before the
     * upgrade transaction commits.
     */
    private static final String META_DATA_TABLE_TMP = META_DATA_TABLE + "_tmp";
    private static final String DEVICE_ID = "device_id";
    private static final String SERVICE_ID = "service_id";
    private static final String MAX_VERSION = "max_version";
    private static final String SEQ_NUM = "seq_num";
    private static final String STATE_FLAG = "state_flag";
    private static final String RESET_COUNT = "reset_count";
    private static final String REMOTE_MAX_VERSION = "remote_max_version";
    /**
     * Part of the primary key and NOT NULL. A missing value is stored as an empty string, and the
     * version-row and filter queries match it against ''.
     */
    private static final String REMOTE_DEVICE_ID = "remote_device_id";
    /**
     * Null until init succeeds and again after release. Every data method checks it first.
     */
    private SQLiteDatabase db;
    private DatabaseHelper mDatabaseHelper;
    /**
     * The framework calls onCreate when the file has no schema yet, and onUpgrade when the stored
     * version is below DATABASE_VERSION. Both run inside getWritableDatabase.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(@Nullable Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Builds the version 2 layout directly. Numeric columns default to 0, and the composite
         * primary key allows at most one row per (service, device, remote device) triple.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.i(TAG, "onCreate");
            sqLiteDatabase.execSQL(
                "CREATE TABLE IF NOT EXISTS "
                + META_DATA_TABLE + "(" + SERVICE_ID + " TEXT NOT NULL, "
                + DEVICE_ID + " TEXT NOT NULL, "
                + REMOTE_DEVICE_ID + " TEXT NOT NULL, "
                + MAX_VERSION + " INTEGER DEFAULT 0, "
                + REMOTE_MAX_VERSION + " INTEGER DEFAULT 0, "
                + SEQ_NUM + " INTEGER DEFAULT 0, "
                + STATE_FLAG + " INTEGER DEFAULT 0, "
                + RESET_COUNT + " INTEGER DEFAULT 0, "
                +  "PRIMARY KEY(SERVICE_ID, DEVICE_ID, REMOTE_DEVICE_ID))"

            );
        }

        /**
         * i is the stored old version and i1 the new one. Only an old version of 1 is migrated;
         * any other value leaves the schema as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            if (i == 1) {
                // Creating the new table, copying, dropping and renaming all run in one
                // transaction, so a failure at any step rolls back to the original table.
                sqLiteDatabase.beginTransaction();
                try {
                    sqLiteDatabase.execSQL(
                        "CREATE TABLE " + META_DATA_TABLE_TMP + "(" + SERVICE_ID + " TEXT NOT NULL, "
                            + DEVICE_ID + " TEXT NOT NULL, "
                            + REMOTE_DEVICE_ID + " TEXT NOT NULL, "
                            + MAX_VERSION + " INTEGER DEFAULT 0, "
                            + REMOTE_MAX_VERSION + " INTEGER DEFAULT 0, "
                            + SEQ_NUM + " INTEGER DEFAULT 0, "
                            + STATE_FLAG + " INTEGER DEFAULT 0, "
                            + RESET_COUNT + " INTEGER DEFAULT 0, "
                            +  "PRIMARY KEY(SERVICE_ID, DEVICE_ID, REMOTE_DEVICE_ID))"
                    );

                    // Each version 1 row gets an empty remote device id. remote_max_version is not
                    // in the column list, so it takes its default 0: row (s1, A, max 4) becomes
                    // (s1, A, '', max 4, remote 0).
                    sqLiteDatabase.execSQL("INSERT INTO "
                            + META_DATA_TABLE_TMP + "(SERVICE_ID, DEVICE_ID, REMOTE_DEVICE_ID, MAX_VERSION, "
                            + "SEQ_NUM, STATE_FLAG, RESET_COUNT) "
                            + "SELECT SERVICE_ID , DEVICE_ID, '', "
                            + "MAX_VERSION, SEQ_NUM, STATE_FLAG, RESET_COUNT FROM "
                            + META_DATA_TABLE
                    );

                    // The drop has to come before the rename, because the rename target name must
                    // be free. Afterwards every other query keeps using META_DATA_TABLE.
                    sqLiteDatabase.execSQL("DROP TABLE " + META_DATA_TABLE);
                    sqLiteDatabase.execSQL("ALTER TABLE " + META_DATA_TABLE_TMP + " RENAME TO " + META_DATA_TABLE);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    // The error is only logged and onUpgrade returns normally.
                    // setTransactionSuccessful was skipped, so endTransaction rolls back every
                    // step.
                    Log.e(TAG, "onUpgrade: Meta database update failed. error: " + e.getMessage());
                }finally {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Opens the database once; while db is set, later calls only log. A helper left over from a
     * failed open is reused. getWritableDatabase is where onCreate or onUpgrade runs, so schema
     * errors surface here. Any exception leaves db null, and all later data calls then bail out
     * early.
     */
    public synchronized  void init(Context context) {

        try {
            if (db == null) {
                if (mDatabaseHelper == null) {
                    mDatabaseHelper = new DatabaseHelper(context);
                }
                db = mDatabaseHelper.getWritableDatabase();
            }
            Log.i(TAG, "DB initialized");
        } catch (Exception e) {
            Log.e(TAG, "Cannot open database");
        }
        return;
    }

    /**
     * Closes the handle and then the helper and clears both, so a later init builds a new helper
     * and reopens the file. A second call finds both null and only logs.
     */
    public synchronized void release() {
        Log.e(TAG, "release db");
        try {
            if (db != null) {
                db.close();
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

    /**
     * Upserts one row. It looks the row up by the full key, inserts it if absent, and otherwise
     * overwrites every column. Returns true only when setTransactionSuccessful was reached; any
     * exception returns false, and the transaction rolls back.
     */
    public synchronized boolean putMetaData(MetaData data) {
        Log.i(TAG, "putMetaData: single start");
        if (db == null) {
            Log.i(TAG, "putMetaData: db is null");
            return false;
        }
        if (data == null) {
            Log.i(TAG, "putMetaData: data is null");
            return false;
        }
        Log.i(TAG, "putMetaData: data=" + data);
        boolean ret = false;
        // The class monitor keeps the lookup and the write atomic across instances, on top of the
        // instance monitor taken by synchronized.
        synchronized (MetaDatabase.class) {
            Cursor cursor = null;
            db.beginTransaction();
            try{
                String serviceId = data.getServiceId();
                String deviceId = data.getDeviceId();
                // remoteDeviceId不可以为空，空字符串为NOT NULL
                String remoteDeviceId = data.getRemoteDeviceId() == null ? "" : data.getRemoteDeviceId();
                long localMaxVersion = data.getMaxVersion();
                long remoteMaxVersion = data.getRemoteMaxVersion();
                int seqNum = data.getSeqNum();
                int stateFlag = data.getFlag();
                int resetCount = data.getResetCount();
                ContentValues values = new ContentValues();
                values.put(SERVICE_ID, serviceId);
                values.put(DEVICE_ID, deviceId);
                values.put(REMOTE_DEVICE_ID, remoteDeviceId);
                values.put(MAX_VERSION, localMaxVersion);
                values.put(REMOTE_MAX_VERSION, remoteMaxVersion);
                values.put(SEQ_NUM, seqNum);
                values.put(STATE_FLAG, stateFlag);
                values.put(RESET_COUNT, resetCount);
                //通过唯一方式，找到这行，替换所有字段为当前的
                cursor = db.query(META_DATA_TABLE, null,
                    SERVICE_ID + " = ? AND " + DEVICE_ID + " = ? AND " + REMOTE_DEVICE_ID + " = ?",
                    new String [] {serviceId, deviceId, remoteDeviceId}, null, null, null);

                // The primary key allows at most one match, so a count of 0 means insert.
                // insertOrThrow throws instead of returning -1, which routes a failed insert to
                // the catch and a false result.
                if (cursor == null || cursor.getCount() <= 0) {
                    db.insertOrThrow(META_DATA_TABLE, null, values);
                } else {
                    Log.i(TAG, "this row exists. service id: " + serviceId + ", device id:" + deviceId + "remote device id:" + remoteDeviceId);
                    // Uses the same three key values as the lookup, so it rewrites exactly the row
                    // just found, key columns included.
                    int rows = db.update(META_DATA_TABLE, values,
                        SERVICE_ID + " = ? AND " + DEVICE_ID + " = ? AND " + REMOTE_DEVICE_ID + " = ?", new String [] {serviceId, deviceId, remoteDeviceId});
                    Log.i(TAG, "update rows : " + rows);
                }
                ret = true;
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error while trying to add post to database", e);
                ret = false;
            } finally {
                // Commit or rollback depends only on whether setTransactionSuccessful ran. The
                // cursor is closed after the transaction ends.
                db.endTransaction();
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
        return ret;
    }
    /**
     * Returns every version row: those with an empty service id and an empty remote device id.
     * Under the primary key there is at most one per device id. Returns null instead of an empty
     * list when db is null, the query throws or nothing matches.
     */
    public synchronized List<MetaData> getAllVersionMetaData() {
        Log.i(TAG, "getAllVersionMetaData");
        if (db == null) {
            Log.i(TAG, "getAllVersionMetaData: db is null");
            return null;
        }
        Cursor cursor;
        try {
            // Both values are empty and are pasted into the SQL text as '' literals, which is why
            // rawQuery gets an empty argument array.
            String param1 = "";
            String param2 = "";
            String rawQuerySQL = "SELECT * FROM " + META_DATA_TABLE + " WHERE "
                + SERVICE_ID + " = '" + param1 + "'"
                + " AND "
                + REMOTE_DEVICE_ID + " = '" + param2 + "'";
            cursor = db.rawQuery(rawQuerySQL, new String[]{});
        } catch (Exception e) {
            Log.i(TAG, "getAllVersionMetaData: error=" + e);
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getAllVersionMetaData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getAllVersionMetaData: cursor getCount <= 0");
            return null;
        }
        // The capacity is the row count. If a column read throws partway through, the catch only
        // logs, and the rows copied so far are still returned.
        List<MetaData> list = new ArrayList<>(cursor.getCount());
        synchronized (MetaDatabase.class) {
            // The transaction wraps a loop that writes nothing. It is marked successful once every
            // row has been copied.
            db.beginTransaction();
            try {
                boolean isValid = cursor.moveToFirst();
                if (isValid) {
                    do {
                        MetaData data = new MetaData();
                        String serviceId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                        String deviceId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                        String remoteDeviceId = cursor.getString(cursor.getColumnIndexOrThrow(REMOTE_DEVICE_ID));
                        long localMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(MAX_VERSION));
                        long remoteMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(REMOTE_MAX_VERSION));
                        int seqNum = cursor.getInt(cursor.getColumnIndexOrThrow(SEQ_NUM));
                        int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                        int resetCount = cursor.getInt(cursor.getColumnIndexOrThrow(RESET_COUNT));

                        data.setServiceId(serviceId);
                        data.setDeviceId(deviceId);
                        data.setRemoteDeviceId(remoteDeviceId);
                        data.setMaxVersion(localMaxVersion);
                        data.setRemoteMaxVersion(remoteMaxVersion);
                        data.setSeqNum(seqNum);
                        data.setFlag(stateFlag);
                        data.setResetCount(resetCount);
                        list.add(data);
                    } while (cursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "getAllMetaDataByFilter: error", e);
            }  finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }
    /**
     * For each service id, takes the row of remoteDeviceId when that device has any row for the
     * service, otherwise the row of localDeviceId. Only rows with an empty remote device id are
     * returned. Returns null when db is null, the cursor is null or nothing matches.
     */
    public synchronized List<MetaData> getAllMetaDataByFilter(String remoteDeviceId, String localDeviceId) {
        Log.i(TAG, "getAllMetaDataByFilter: remoteDeviceId=" + remoteDeviceId + ", localDeviceId=" + localDeviceId);
        if (db == null) {
            Log.i(TAG, "getAllMetaDataByFilter: db is null");
            return null;
        }
        // 每个service优先取远端设备的行，没有则取本地设备的行
        String rawQuerySQL = "SELECT * FROM %s WHERE (%s, %s) IN ( " +
            "SELECT %s, " +
            "CASE WHEN EXISTS ( " +
            "SELECT 1 FROM %s t2 WHERE t1.%s = t2.%s AND t2.%s = ? )" +
            " THEN ? " +
            "ELSE ? END as %s " +
            "FROM %s t1 " +
            "GROUP by %s)" +
            "AND REMOTE_DEVICE_ID = '' ";
        // Placeholders in order: the table plus service_id and device_id for the outer IN pair;
        // service_id selected from t1; table t2 and the t1/t2 service_id join; device_id compared
        // to the first parameter; device_id as the CASE alias; table t1; and the GROUP BY column.
        String sql = String.format(rawQuerySQL,
            META_DATA_TABLE, SERVICE_ID, DEVICE_ID, SERVICE_ID, META_DATA_TABLE,
            SERVICE_ID, SERVICE_ID, DEVICE_ID, DEVICE_ID, META_DATA_TABLE, SERVICE_ID);

        // The first remoteDeviceId feeds the EXISTS test, the second is the THEN value, and
        // localDeviceId is the ELSE value. Example: s1 has rows for devices L and R, s2 only for
        // L; with remote R and local L the subquery yields (s1, R) and (s2, L). EXISTS ignores
        // remote_device_id, so s1 returns nothing unless R also has a row with an empty one.
        Cursor cursor = db.rawQuery(sql, new String[] {remoteDeviceId, remoteDeviceId, localDeviceId});
        if (cursor == null) {
            Log.i(TAG, "getAllMetaDataByFilter: cursor is null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getAllMetaDataByFilter: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getAllMetaDataByFilter: cursor getCount <= 0");
            return null;
        }
        // If reading throws partway through, the rows copied so far are still returned after the
        // catch logs.
        List<MetaData> list = new ArrayList<>(cursor.getCount());
        synchronized (MetaDatabase.class) {
            db.beginTransaction();
            try {
                boolean isValid = cursor.moveToFirst();
                if (isValid) {
                    do {
                        MetaData data = new MetaData();
                        String serviceId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                        String deviceId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                        String item2RemoteDeviceId = cursor.getString(cursor.getColumnIndexOrThrow(REMOTE_DEVICE_ID));
                        long localMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(MAX_VERSION));
                        long remoteMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(REMOTE_MAX_VERSION));
                        int seqNum = cursor.getInt(cursor.getColumnIndexOrThrow(SEQ_NUM));
                        int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                        int resetCount = cursor.getInt(cursor.getColumnIndexOrThrow(RESET_COUNT));

                        data.setServiceId(serviceId);
                        data.setDeviceId(deviceId);
                        data.setRemoteDeviceId(item2RemoteDeviceId);
                        data.setMaxVersion(localMaxVersion);
                        data.setRemoteMaxVersion(remoteMaxVersion);
                        data.setSeqNum(seqNum);
                        data.setFlag(stateFlag);
                        data.setResetCount(resetCount);
                        list.add(data);
                    } while (cursor.moveToNext());
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "getAllMetaDataByFilter: error", e);
            } finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Writes all items inside one outer transaction. Each item goes through the single-row
     * putMetaData, whose transaction nests inside it. Both monitors are reentrant, so the nested
     * call does not block. At the first item that returns false, the outer transaction ends
     * without being marked successful and false is returned; under SQLiteDatabase nesting rules,
     * that rolls back the items already written.
     */
    public synchronized boolean putMetaData(List<MetaData> dataList) {
        Log.i(TAG, "putMetaData: list start");
        if (db == null) {
            Log.i(TAG, "putMetaData: db is null");
            return false;
        }
        // An empty list is reported as failure, not as a successful no-op.
        if (dataList == null || dataList.isEmpty()) {
            Log.i(TAG, "putMetaData: data list is null or empty");
            return false;
        }
        Log.i(TAG, "putMetaData: data list =" + dataList);
        boolean ret = false;
        synchronized (MetaDatabase.class) {
            db.beginTransaction();
            for (MetaData metaData : dataList) {
                if (!putMetaData(metaData)) {
                    db.endTransaction();
                    return false;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            ret = true;
        }
        return ret;
    }

    /**
     * Reads the row for this service and device whose remote device id is empty. It takes no lock
     * itself; the overload it calls is synchronized.
     */
    public MetaData getMetaData(@NonNull String serviceId, @NonNull String deviceId) {
        String remoteDeviceId = "";
        return getMetaData(serviceId, deviceId, remoteDeviceId);
    }

    /**
     * Single-service form of getAllMetaDataByFilter. It returns the service's row for
     * remoteDeviceId if that device has any row for the service, otherwise the row for
     * localDeviceId, and in both cases only the one with an empty remote device id.
     */
    public synchronized MetaData getMetaDataByFilter(String serviceId, String remoteDeviceId, String localDeviceId) {
        Log.i(TAG, "getMetaDataByFilter: serviceId = " + serviceId + ", remoteDeviceId = " + remoteDeviceId
            + ", localDeviceId = " + localDeviceId);
        if (db == null) {
            Log.i(TAG, "getMetaDataByFilter: db is null");
            return null;
        }
        String rawQuerySQL = "SELECT * FROM %s WHERE %s = ? AND %s =" +
            " ( SELECT CASE WHEN EXISTS ( SELECT 1 FROM " +
            "%s t2 WHERE t1.%s = t2.%s AND t2.%s = ? ) " +
            "THEN ? ELSE ? END as %s FROM %s t1 " +
            "WHERE t1.%s = ?)" +
            "AND REMOTE_DEVICE_ID = '' ";
        // Placeholders in order: the table, service_id and device_id for the outer filter; table
        // t2 and the t1/t2 service_id join; device_id against the EXISTS parameter; device_id as
        // the alias; table t1; and service_id for the t1 filter.
        String sql = String.format(rawQuerySQL, META_DATA_TABLE, SERVICE_ID, DEVICE_ID,
            META_DATA_TABLE, SERVICE_ID, SERVICE_ID, DEVICE_ID,
            DEVICE_ID, META_DATA_TABLE, SERVICE_ID);

        // Bound in order: serviceId for the outer filter, remoteDeviceId for EXISTS and again for
        // THEN, localDeviceId for ELSE, and serviceId for t1. If the service has no rows at all,
        // the subquery yields NULL, device_id = NULL matches nothing, and null is returned.
        Cursor cursor = db.rawQuery(sql, new String[] {serviceId, remoteDeviceId, remoteDeviceId, localDeviceId, serviceId});

        if (cursor == null) {
            Log.i(TAG, "getMetaData: cursor is null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getMetaData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getMetaData: cursor getCount <= 0");
            return null;
        }
        MetaData data = null;
        synchronized (MetaDatabase.class) {
            db.beginTransaction();
            try {
                // Only the first row is read. The service id, the chosen device id and the empty
                // remote device id form the full key, so at most one row can match.
                boolean isValid = cursor.moveToFirst();
                if (isValid) {
                    data = new MetaData();
                    String itemServiceId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                    String itemDeviceId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                    String item2RemoteDeviceId = cursor.getString(cursor.getColumnIndexOrThrow(REMOTE_DEVICE_ID));
                    long localMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(MAX_VERSION));
                    long remoteMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(REMOTE_MAX_VERSION));
                    int seqNum = cursor.getInt(cursor.getColumnIndexOrThrow(SEQ_NUM));
                    int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                    int resetCount = cursor.getInt(cursor.getColumnIndexOrThrow(RESET_COUNT));
                    data.setServiceId(itemServiceId);
                    data.setDeviceId(itemDeviceId);
                    data.setRemoteDeviceId(item2RemoteDeviceId);
                    data.setMaxVersion(localMaxVersion);
                    data.setRemoteMaxVersion(remoteMaxVersion);
                    data.setSeqNum(seqNum);
                    data.setFlag(stateFlag);
                    data.setResetCount(resetCount);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "getMetaData: error", e);
            }  finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * Exact primary-key lookup, so the cursor holds zero or one row. Unlike the filter readers, it
     * copies the row without opening a transaction. Returns null when db is null, the cursor is
     * null or nothing matches.
     */
    public synchronized MetaData getMetaData(@NonNull String serviceId, @NonNull String deviceId, @NonNull String remoteDeviceId) {
        if (db == null) {
            Log.i(TAG, "getMetaData: db is null");
            return null;
        }
        Cursor cursor = db.rawQuery("SELECT * FROM " + META_DATA_TABLE + " WHERE "
            + SERVICE_ID + " = ? AND " + DEVICE_ID + " = ? AND " + REMOTE_DEVICE_ID + " = ?",
            new String[]{serviceId, deviceId, remoteDeviceId});
        if (cursor == null) {
            Log.i(TAG, "getMetaData: cursor is null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getMetaData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getMetaData: cursor getCount <= 0");
            return null;
        }
        MetaData data = null;
        synchronized (MetaDatabase.class) {
            try {
                boolean isValid = cursor.moveToFirst();
                if (isValid) {
                    data = new MetaData();
                    String itemServiceId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                    String itemDeviceId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                    String item2RemoteDeviceId = cursor.getString(cursor.getColumnIndexOrThrow(REMOTE_DEVICE_ID));
                    long localMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(MAX_VERSION));
                    long remoteMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(REMOTE_MAX_VERSION));
                    int seqNum = cursor.getInt(cursor.getColumnIndexOrThrow(SEQ_NUM));
                    int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                    int resetCount = cursor.getInt(cursor.getColumnIndexOrThrow(RESET_COUNT));
                    data.setServiceId(itemServiceId);
                    data.setDeviceId(itemDeviceId);
                    data.setRemoteDeviceId(item2RemoteDeviceId);
                    data.setMaxVersion(localMaxVersion);
                    data.setRemoteMaxVersion(remoteMaxVersion);
                    data.setSeqNum(seqNum);
                    data.setFlag(stateFlag);
                    data.setResetCount(resetCount);
                }
            } catch (Exception e) {
                Log.e(TAG, "getMetaData: error", e);
            }  finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return data;
    }

    /**
     * Returns the version row of the given device. The argument is matched against the device_id
     * column, while service_id and remote_device_id must both be empty. Returns null when db is
     * null, the query throws or nothing matches.
     */
    public synchronized MetaData getVersionMetaData(String remoteDeviceId) {
        Log.i(TAG, "getVersionMetaData: deviceId=" + remoteDeviceId);
        if (db == null) {
            Log.i(TAG, "getVersionMetaData: db is null");
            return null;
        }
        Cursor cursor;
        try {
            // The empty values are pasted into the SQL text as '' literals, so the device id is
            // the only bound argument.
            String param2 = "";
            String param3 = "";
            String rawQuerySQL = "SELECT * FROM " + META_DATA_TABLE + " WHERE "
                + SERVICE_ID + " = '" + param2 + "'"
                + " AND "
                + DEVICE_ID + " = ?"
                + " AND "
                + REMOTE_DEVICE_ID + " = '" + param3 + "'";
            cursor = db.rawQuery(rawQuerySQL, new String[]{remoteDeviceId});
        } catch (Exception e) {
            Log.e(TAG, "getVersionMetaData: error=" + e.getMessage());
            return null;
        }

        if (cursor.getCount() <= 0) {
            Log.i(TAG, "getVersionMetaData: count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.i(TAG, "getVersionMetaData: cursor getCount <= 0");
            return null;
        }
        MetaData data = null;
        synchronized (MetaDatabase.class) {
            try {
                // At most one row can match, because the three conditions cover the whole primary
                // key.
                boolean isValid = cursor.moveToFirst();
                if (isValid) {
                    data = new MetaData();
                    String serviceId = cursor.getString(cursor.getColumnIndexOrThrow(SERVICE_ID));
                    String deviceId = cursor.getString(cursor.getColumnIndexOrThrow(DEVICE_ID));
                    String remoteDeviceId2 = cursor.getString(cursor.getColumnIndexOrThrow(REMOTE_DEVICE_ID));
                    long localMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(MAX_VERSION));
                    long remoteMaxVersion = cursor.getLong(cursor.getColumnIndexOrThrow(REMOTE_MAX_VERSION));
                    int seqNum = cursor.getInt(cursor.getColumnIndexOrThrow(SEQ_NUM));
                    int stateFlag = cursor.getInt(cursor.getColumnIndexOrThrow(STATE_FLAG));
                    int resetCount = cursor.getInt(cursor.getColumnIndexOrThrow(RESET_COUNT));
                    data.setServiceId(serviceId);
                    data.setDeviceId(deviceId);
                    data.setRemoteDeviceId(remoteDeviceId2);
                    data.setMaxVersion(localMaxVersion);
                    data.setRemoteMaxVersion(remoteMaxVersion);
                    data.setSeqNum(seqNum);
                    data.setFlag(stateFlag);
                    data.setResetCount(resetCount);
                }
            } catch (Exception e) {
                Log.e(TAG, "getVersionMetaData: error", e);
            }  finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return data;
    }

    // 所有的版本的SUM
    public synchronized long getAllMetaMaxVersionSum(String deviceId) {
        // Adds up max_version over every row of deviceId, whatever its service or remote device
        // id, version row included: rows holding 3, 5 and 0 give 8. The starting value of -1 is
        // returned when db is null or reading the result throws.
        Log.i(TAG, "getAllMetaMaxVersionSum: deviceId=" + deviceId);
        if (db == null) {
            Log.i(TAG, "getAllMetaMaxVersionSum: db is null");
            return -1;
        }
        long sum = -1;
        // SUM over all matching rows yields a single result row, so the cursor is read once at its
        // first position.
        String rawQuerySQL = "SELECT SUM(" + MAX_VERSION + ") AS version_sum FROM " + META_DATA_TABLE + " WHERE " + DEVICE_ID + " = ?";
        Cursor cursor = db.rawQuery(rawQuerySQL, new String[]{deviceId});
        synchronized (MetaDatabase.class) {
            db.beginTransaction();
            try {
                cursor.moveToFirst();
                final String sumAlias = "version_sum";
                sum = cursor.getLong(cursor.getColumnIndexOrThrow(sumAlias));
                // On success the cursor is closed here. The isClosed check in finally closes it
                // only when an exception skipped this line.
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG, "getAllMetaMaxVersionSum: error", e);
            }  finally {
                db.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return sum;
    }

    /**
     * Sets seq_num of the device's version row (empty service id and empty remote device id) to
     * neededVersion; max_version is left unchanged. If no such row exists, the UPDATE changes
     * nothing and no row is created. Errors are logged and the transaction rolls back.
     */
    public synchronized void updateVersionMetaData(String deviceId, int neededVersion) {
        Log.i(TAG, "updateVersionMetaData: deviceId=" + deviceId + ", version=" + neededVersion);
        if (db == null) {
            Log.i(TAG, "updateVersionMetaData: db is null");
            return;
        }
        synchronized (MetaDatabase.class) {
            db.beginTransaction();
            try {
                String rawSQL ="UPDATE %s SET %s = %d WHERE %s = '' AND %s = ? AND %s = '' ";
                // neededVersion goes into the SQL text through %d as a plain integer, so 7 gives
                // "SET seq_num = 7". deviceId stays a bound argument passed to execSQL.
                String sql = String.format(rawSQL, META_DATA_TABLE, SEQ_NUM, neededVersion,
                    SERVICE_ID, DEVICE_ID, REMOTE_DEVICE_ID);
                Log.i(TAG, "updateVersionMetaData: sql=" + sql);
                db.execSQL(sql, new Object[]{deviceId});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "updateVersionMetaData: error", e);
            }  finally {
                db.endTransaction();
            }
        }
    }
}
