/*
 * Keeps hardware metadata in a private SQLite database with three tables: one row per device, one
 * row per hardware item keyed by hardware id and tagged with its device, and one status row per
 * hardware and remote device pair that records whether an association is registered.
 * MetaDataOpenHelper creates the schema and upgrades it step by step. The outer class works
 * through the public mDatabase field, and every public method returns early while that field is
 * null. Most reads and writes run under the MetaDataStore class lock, and most run inside a
 * transaction. updateDeviceInfo stores a device together with its hardware list through
 * saveHardwareInfo, getDeviceInfoMap rebuilds devices from a join, and the association queries
 * call getHardwareInfo for each registered status row they return.
 */
package hardware.metadata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.communicate.StringBuilders;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens no connection of its own: the helper and mDatabase fields are public and are filled in
 * from outside, so nothing here works until mDatabase is set.
 */
public final class MetaDataStore {
    private static final String TAG = "MetaDataStore";

    /**
     * SQLiteOpenHelper resolves this bare file name inside the app's database directory.
     */
    private static final String DH_PRIVATE_DB = "hardware_metadata_private.db";

    /**
     * Value that setMetaSyncFlag writes into device_metadata_flag. The column defaults to -1 until
     * a device row gets a flag from this method or from updateDeviceInfo.
     */
    private static final int METADATA_NEED_SYNC = 1;
    /**
     * Schema version passed to the helper. onUpgrade accepts only this value as the target and
     * reaches it from 1 by way of 2.
     */
    private static final int DB_VER_10000 = 3;
    private static final String TABLE_DEVICE_INFO = "device_info";
    private static final String TABLE_HARDWARE_INFO = "hardware_info";
    /**
     * Status rows are keyed by the pair of dh_id and remote_device_id, so each hardware item has
     * at most one row per remote device.
     */
    private static final String TABLE_DEVICE_STATUS_INFO = "status_info";

    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_NAME = "device_name";
    private static final String DEVICE_TYPE = "device_type";
    private static final String DEVICE_TIME = "device_time";
    private static final String DEVICE_METADATA_FLAG = "device_metadata_flag";
    private static final String DEVICE_METADATA_VERSION = "device_metadata_version";
    private static final String DH_ID = "dh_id";
    private static final String DH_OWNER = "dh_owner";
    private static final String DH_TYPE = "dh_type";
    private static final String DH_PROPERTY = "dh_property";
    private static final String DH_ATTR = "dh_attr";
    private static final String LOCAL_DEVICE_ID = "local_device_id";
    private static final String LOCAL_DEVICE_TYPE = "local_device_type";
    private static final String REMOTE_DEVICE_ID = "remote_device_id";
    private static final String REMOTE_DEVICE_TYPE = "remote_device_type";
    private static final String DH_DEVICE = "dh_device";
    private static final String DH_STATUS = "dh_status";
    private static final String SYNC_FLAG = "sync_flag";

    /**
     * Values stored in dh_status. The association queries return only rows equal to
     * STATUS_REGISTERED, and cancelAssociation writes STATUS_UNREGISTERED instead of deleting
     * rows.
     */
    private static final int STATUS_REGISTERED = 1;
    private static final int STATUS_UNREGISTERED = 0;

    public static final class MetaDataOpenHelper extends SQLiteOpenHelper {
        public MetaDataOpenHelper(Context context) {
            // Because the version is passed here, the framework calls onCreate for a new file and
            // onUpgrade when the stored version is lower. The null factory selects the default
            // cursor.
            super(context, DH_PRIVATE_DB, null, DB_VER_10000);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            Log.d(TAG, "onCreate");
            // device_id is the primary key, so there is one row per device. The metadata flag and
            // version columns start at -1 until a value is written.
            database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TABLE_DEVICE_INFO + "(device_id TEXT PRIMARY KEY, "
                    + "device_name TEXT NOT NULL, device_type INTEGER DEFAULT 0, device_time INTEGER DEFAULT 0,"
                    + "device_metadata_flag INTEGER DEFAULT -1,device_metadata_version INTEGER DEFAULT -1 )");

            // dh_id alone is the key, so a hardware id belongs to only one device row at a time,
            // and saving it for another device overwrites the existing row. Device name and type
            // are copied into each row, so getHardwareInfo can build a full HardwareInfo without a
            // join.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HARDWARE_INFO
                    + "(device_id TEXT NOT NULL, device_name TEXT NOT NULL, device_type INTEGER DEFAULT 0, "
                    + "dh_id TEXT PRIMARY KEY, dh_owner TEXT, dh_type TEXT NOT NULL, "
                    + "dh_property TEXT, dh_attr TEXT )");

            // local_device_id is not part of the key, so two associations that differ only in
            // their local device share one row. SQLite matches the upper-case names in PRIMARY KEY
            // to the lower-case columns because identifiers are case-insensitive.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEVICE_STATUS_INFO + "(local_device_id TEXT NOT NULL, "
                    + "local_device_type INTEGER DEFAULT 0, dh_id TEXT NOT NULL, remote_device_id TEXT NOT NULL, "
                    + "remote_device_type INTEGER DEFAULT 0, dh_device TEXT NOT NULL, sync_flag INTEGER DEFAULT 0, "
                    + "dh_status INTEGER DEFAULT 0, PRIMARY KEY(DH_ID, REMOTE_DEVICE_ID))");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Log.d(TAG, "onUpgrade");
            // Any other target version is logged and the schema is left unchanged.
            if (newVersion != DB_VER_10000) {
                Log.e(TAG, "Illegal update request. Got " + newVersion
                        + ", expected " + DB_VER_10000);
                return;
            }
            // A stored version higher than the target also leaves the schema unchanged.
            if (oldVersion > newVersion) {
                Log.e(TAG, "Illegal update request: can't downgrade from "
                        + newVersion + " to " + oldVersion + ". Did you forget to wipe data?");
                return;
            }
            // The steps chain: a version 1 database gets the flag column here and then falls
            // through to the next block. The local oldVersion advances only after a step succeeds.
            // For example, from 1 with both ALTERs working, it ends at 3 and logs success. If the
            // first ALTER throws, it stays at 1, the second block is skipped, and the final check
            // logs a failure.
            if (oldVersion == 1) {
                // Each step has its own transaction, so a failing ALTER ends without
                // setTransactionSuccessful and endTransaction rolls it back.
                database.beginTransaction();
                try {
                    Log.i(TAG, "Upgrading database from version "
                            + oldVersion + " to " + newVersion);
                    // DB version 2: Added device sync flag column
                    database.execSQL("ALTER TABLE " + TABLE_DEVICE_INFO
                            + " ADD COLUMN device_metadata_flag INTEGER DEFAULT -1 ");
                    database.setTransactionSuccessful();
                    oldVersion = 2;
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                } finally {
                    database.endTransaction();
                }
            }
            if (oldVersion == 2) {
                database.beginTransaction();
                try {
                    Log.i(TAG, "Upgrading database from version "
                            + oldVersion + " to " + newVersion);
                    // DB version 3: Added metadata version column
                    database.execSQL("ALTER TABLE " + TABLE_DEVICE_INFO
                            + " ADD COLUMN device_metadata_version INTEGER DEFAULT -1 ");
                    database.setTransactionSuccessful();
                    oldVersion = 3;
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage());
                } finally {
                    database.endTransaction();
                }
            }
            // At this point oldVersion holds the last version actually reached, so this compares
            // the target with real progress.
            if (newVersion != oldVersion) {
                Log.e(TAG, "Upgrade database to version " + newVersion + " fails");
            } else {
                Log.i(TAG, "Upgrade database to version " + newVersion + " success");
            }
        }
    }

    public MetaDataOpenHelper helper;

    /**
     * Shared handle that every method here uses. Each public method checks it for null before
     * touching it.
     */
    public SQLiteDatabase mDatabase;

    /**
     * Upserts one hardware row by dh_id: it tries an update first and inserts when no row matched.
     * It is called only from updateDeviceInfo, inside that method's lock and transaction, and it
     * has no null check of its own. An exception from insertOrThrow therefore reaches
     * updateDeviceInfo and rolls back the whole device save.
     */
    private void saveHardwareInfo(HardwareInfo hardwareInfo) {
        ContentValues values = new ContentValues();
        values.put(DEVICE_ID, hardwareInfo.getDeviceId());
        values.put(DH_ATTR, hardwareInfo.getDhAttr());
        values.put(DH_ID, hardwareInfo.getDhId());
        values.put(DH_OWNER, hardwareInfo.getDhOwner());
        values.put(DH_PROPERTY, hardwareInfo.getDhProperty());
        // Stores the DHType through getType(). getHardwareInfo and getDeviceInfoMap read it back
        // with getInt and DHType.valueOf.
        values.put(DH_TYPE, hardwareInfo.getDhType().getType());
        values.put(DEVICE_NAME, hardwareInfo.getDeviceName());
        values.put(DEVICE_TYPE, hardwareInfo.getDeviceType());

        // dh_id is the primary key, so the update changes 0 or 1 rows, and 0 means the hardware is
        // new.
        int rows = mDatabase.update(TABLE_HARDWARE_INFO, values, DH_ID + " = ?",
                new String[]{hardwareInfo.getDhId()});
        Log.d(TAG, "hardware info row = " + rows);
        if (rows == 0) {
            // row doesn't exist, insert
            mDatabase.insertOrThrow(TABLE_HARDWARE_INFO, null, values);
        }
    }

    /**
     * Looks up one hardware row by dh_id and builds a HardwareInfo from it. It returns null when
     * the database is unset, the cursor is null, no row matches, or reading fails. The association
     * methods call it while they already hold the class lock, and Java monitors are reentrant, so
     * the nested synchronized block does not block.
     */
    public final HardwareInfo getHardwareInfo(String hardwareId) {
        if (mDatabase == null) {
            Log.d(TAG, "getHardwareInfo db is null, return");
            return null;
        }

        HardwareInfo hwInfo = null;
        synchronized (MetaDataStore.class) {
            Log.d(TAG, "getHardwareInfo");
            Cursor cursor = mDatabase.query(TABLE_HARDWARE_INFO,
                    null, DH_ID + " = ?",
                    new String[]{hardwareId}, null, null, null);
            if (cursor == null) {
                Log.e(TAG, "getHardwareInfo cursor null");
                return null;
            }
            // Early returns inside the synchronized block still release the lock. The cursor is
            // closed here because the finally block further down is not reached on this path.
            if (cursor.getCount() <= 0) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                Log.d(TAG, "getHardwareInfo cursor getCount <= 0");
                return null;
            }
            try {
                // The transaction wraps only reads, and endTransaction always runs in the finally
                // block. If reading throws, the error is only logged and the method returns null.
                mDatabase.beginTransaction();
                // dh_id is the primary key, so this loop runs at most once. hwInfo ends as that
                // single row.
                while (cursor.moveToNext()) {
                    String dhID = cursor.getString(cursor.getColumnIndex(DH_ID));
                    String dhOwner = cursor.getString(cursor.getColumnIndex(DH_OWNER));
                    String deviceId = cursor.getString(cursor.getColumnIndex(DEVICE_ID));
                    // Read with getInt and mapped back through DHType.valueOf, the reverse of how
                    // saveHardwareInfo stores the type.
                    int dhType = cursor.getInt(cursor.getColumnIndex(DH_TYPE));
                    String dhProperty = cursor.getString(cursor.getColumnIndex(DH_PROPERTY));
                    String dhAttr = cursor.getString(cursor.getColumnIndex(DH_ATTR));
                    String deviceName = cursor.getString(cursor.getColumnIndex(DEVICE_NAME));
                    int deviceType = cursor.getInt(cursor.getColumnIndex(DEVICE_TYPE));
                    hwInfo = new HardwareInfo.Builder()
                            .setDeviceId(deviceId)
                            .setDhId(dhID)
                            .setDhOwner(dhOwner)
                            .setDhType(DHType.valueOf(dhType))
                            .setDhProperty(dhProperty)
                            .setDhAttr(dhAttr)
                            .setDeviceName(deviceName)
                            .setDeviceType(deviceType)
                            .build();
                }
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d(TAG, "getHardwareInfo Error while trying to get posts from database " + e.getMessage());
            } finally {
                mDatabase.endTransaction();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return hwInfo;
    }

    /**
     * Joins status rows to hardware rows on dh_id, with SQL filtering on hardware_info.dh_type.
     * Java then keeps rows whose local id (when isLocal is true) or remote id (when it is false)
     * equals deviceId and whose status is registered. For deviceId "A", a row with local A and
     * remote B is kept only when isLocal is true, and a row with local C and remote A only when it
     * is false. The method returns null when no joined row exists, but an empty list when rows
     * exist and none pass the filter.
     */
    public final List<AssociationInfo> getAssociationsByDevice(
            boolean isLocal, String deviceId, int deviceType) {
        if (mDatabase == null) {
            Log.d(TAG, "getAssociations db is null");
            return null;
        }
        Log.d(TAG, "getAssociations local: " + isLocal
                + ", deviceId:" + deviceId + ", type:" + deviceType);

        // The single placeholder compares hardware_info.dh_type with the deviceType argument,
        // which is bound as a string.
        String query = String.format("SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s WHERE %s.%s = ?",
                TABLE_DEVICE_STATUS_INFO, TABLE_HARDWARE_INFO,
                TABLE_HARDWARE_INFO, DH_ID, TABLE_DEVICE_STATUS_INFO, DH_ID,
                TABLE_HARDWARE_INFO, DH_TYPE);
        List<AssociationInfo> assInfoList = new ArrayList<>();
        // The query and the count check run before the lock is taken. Only the walk over the rows
        // is synchronized.
        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(deviceType)});
        Log.d(TAG, StringBuilders.startBuilder("getAssociations cursor:")
                .append(cursor == null ? 0 : cursor.getCount()).toString());
        if (cursor == null) {
            Log.e(TAG, "getAssociations cursor null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            Log.d(TAG, "getAssociations count = 0 exit");
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.d(TAG, "getAssociations cursor getCount <= 0");
            return null;
        }
        synchronized (MetaDataStore.class) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String localId = cursor.getString(cursor.getColumnIndex(LOCAL_DEVICE_ID));
                        String remoteId = cursor.getString(cursor.getColumnIndex(REMOTE_DEVICE_ID));
                        // TextUtils.equals treats two nulls as equal, so a null deviceId matches
                        // rows whose id column is null.
                        if ((isLocal && TextUtils.equals(localId, deviceId))
                                    || (!isLocal && TextUtils.equals(remoteId, deviceId))) {
                            int status = cursor.getInt(cursor.getColumnIndex(DH_STATUS));
                            Log.d(TAG, "getAssociations result:" + status);
                            if (status == STATUS_REGISTERED) {
                                AssociationInfo assInfo = new AssociationInfo.Builder()
                                        .setLocalDeviceId(localId)
                                        .setLocalDeviceType(cursor.getInt(cursor.getColumnIndex(LOCAL_DEVICE_TYPE)))
                                        .setRemoteDeviceId(cursor.getString(cursor.getColumnIndex(REMOTE_DEVICE_ID)))
                                        .setRemoteDeviceType(cursor.getInt(cursor.getColumnIndex(REMOTE_DEVICE_TYPE)))
                                        .setStatus(status)
                                        .setHardwareInfo(getHardwareInfo(cursor.getString(cursor.getColumnIndex(DH_ID))))
                                        .build();
                                Log.d(TAG, "getAssociations find result:" + assInfo);
                                assInfoList.add(assInfo);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d(TAG, "getAssociations Error while trying to get posts from database " + e.getMessage());
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return assInfoList;
    }

    /**
     * Returns at most one association: the first registered status row for the hardware id. The
     * query has no ORDER BY, so when several remote devices are registered, SQLite's row order
     * decides which one is returned.
     */
    public final List<AssociationInfo> getAssociationsByHardwareId(String hardwareId) {
        List<AssociationInfo> assInfoList = null;
        if (mDatabase == null) {
            Log.d(TAG, "getAssociations db is null");
            return null;
        }
        Cursor cursor = mDatabase.query(TABLE_DEVICE_STATUS_INFO, null,
                DH_ID + " = ?", new String[]{hardwareId},
                null, null, null);
        if (cursor == null) {
            Log.e(TAG, "getAssociations cursor null");
            return null;
        }
        if (cursor.getCount() <= 0) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.e(TAG, "getAssociations cursor getCount <= 0");
            return null;
        }
        synchronized (MetaDataStore.class) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int status = cursor.getInt(cursor.getColumnIndex(DH_STATUS));
                        Log.d(TAG, "getAssociations result:" + status);
                        if (status == STATUS_REGISTERED) {
                            // The list is created only when a registered row is found. A hardware
                            // id whose rows are all unregistered therefore yields null, the same
                            // as one with no rows.
                            assInfoList = new ArrayList<>();
                            AssociationInfo assInfo = new AssociationInfo.Builder()
                                    .setLocalDeviceId(cursor.getString(cursor.getColumnIndex(LOCAL_DEVICE_ID)))
                                    .setLocalDeviceType(cursor.getInt(cursor.getColumnIndex(LOCAL_DEVICE_TYPE)))
                                    .setRemoteDeviceId(cursor.getString(cursor.getColumnIndex(REMOTE_DEVICE_ID)))
                                    .setRemoteDeviceType(cursor.getInt(cursor.getColumnIndex(REMOTE_DEVICE_TYPE)))
                                    .setStatus(status)
                                    .setHardwareInfo(getHardwareInfo(
                                            cursor.getString(cursor.getColumnIndex(DH_ID))))
                                    .build();
                            Log.d(TAG, "getAssociations by hardware id, find result:" + assInfo);
                            assInfoList.add(assInfo);
                            // Stops after the first registered row, so later rows for other remote
                            // devices are not read.
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d(TAG, "getAssociations Error while trying to get posts from database " + e.getMessage());
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return assInfoList;
    }

    /**
     * The status table key is exactly this pair, so at most one row matches. The result is a
     * one-item list when that row is registered, an empty list when it is not, and null when no
     * row exists.
     */
    public final List<AssociationInfo> getAssociationsByHardwareAndRemoteId(
            String hardwareId, String remoteDeviceId) {
        if (mDatabase == null) {
            Log.d(TAG, "getAssociations db is null");
            return null;
        }
        Cursor cursor = mDatabase.query(TABLE_DEVICE_STATUS_INFO, null,
                DH_ID + " = ? AND " + REMOTE_DEVICE_ID + " = ? ",
                new String[]{hardwareId, remoteDeviceId}, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "getAssociations cursor error");
            return null;
        }
        if (cursor.getCount() <= 0) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            Log.d(TAG, "getAssociations cursor getCount error");
            return null;
        }
        List<AssociationInfo> assInfoList = new ArrayList<>();
        synchronized (MetaDataStore.class) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int status = cursor.getInt(cursor.getColumnIndex(DH_STATUS));
                        Log.d(TAG, "getAssociations result:" + status);
                        if (status == STATUS_REGISTERED) {
                            AssociationInfo assInfo = new AssociationInfo.Builder()
                                    .setLocalDeviceId(cursor.getString(cursor.getColumnIndex(LOCAL_DEVICE_ID)))
                                    .setLocalDeviceType(cursor.getInt(cursor.getColumnIndex(LOCAL_DEVICE_TYPE)))
                                    .setRemoteDeviceId(cursor.getString(cursor.getColumnIndex(REMOTE_DEVICE_ID)))
                                    .setRemoteDeviceType(cursor.getInt(cursor.getColumnIndex(REMOTE_DEVICE_TYPE)))
                                    .setStatus(status)
                                    .setHardwareInfo(getHardwareInfo(
                                            cursor.getString(cursor.getColumnIndex(DH_ID))))
                                    .build();
                            Log.d(TAG, "getAssociations by hardware id, find result:" + assInfo);
                            assInfoList.add(assInfo);
                            // Returning from inside try still runs the finally block, which closes
                            // the cursor before the lock is released.
                            return assInfoList;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d(TAG, "getAssociations Error while trying to get posts from database " + e.getMessage());
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return assInfoList;
    }

    /**
     * Inserts a status row, or updates the one matching hardware and remote id. Because the
     * table key omits local_device_id, an existing row with the same hardware and remote id but
     * another local id is updated and takes the new local id. The caller gets no result either way.
     */
    public final void updateHardwareStatus(String localDeviceId, int localDeviceType,
            String targetDeviceId, int targetDeviceType,
            String hardwareId,  String hardwareDevice,
            int status, int flag) {
        if (mDatabase == null) {
            Log.d(TAG, "updateHardwareStatus db is null");
            return;
        }

        synchronized (MetaDataStore.class) {
            mDatabase.beginTransaction();
            try {
                Log.d(TAG, "updateHardwareStatus localDeviceId:" + localDeviceId
                        + ", localDeviceType: " + localDeviceType
                        + ", targetDeviceId: " + targetDeviceId
                        + ", targetDeviceType:" + targetDeviceType
                        + ", dhID:" + hardwareId
                        + ", status:" + status
                        + ", dhDevice:" + hardwareDevice);
                ContentValues values = new ContentValues();
                values.put(LOCAL_DEVICE_ID, localDeviceId);
                values.put(LOCAL_DEVICE_TYPE, localDeviceType);
                values.put(DH_ID, hardwareId);
                values.put(REMOTE_DEVICE_ID, targetDeviceId);
                values.put(REMOTE_DEVICE_TYPE, targetDeviceType);
                values.put(DH_DEVICE, hardwareDevice);
                values.put(DH_STATUS, status);
                values.put(SYNC_FLAG, flag);
                // The WHERE clause matches the table key, so 0 or 1 rows change. Zero means no
                // association for this pair exists yet.
                int rows = mDatabase.update(TABLE_DEVICE_STATUS_INFO, values,
                        DH_ID + " = ? AND " + REMOTE_DEVICE_ID + " = ? ",
                        new String[]{hardwareId, targetDeviceId});
                Log.d(TAG, "updateHardwareStatus device info rows = " + rows);
                if (rows == 0) {
                    // row doesn't exist, insert
                    mDatabase.insertOrThrow(TABLE_DEVICE_STATUS_INFO, null, values);
                }
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is swallowed, so the caller cannot tell a failed write from a
                // successful one.
                Log.d(TAG, "Error while trying to updateHardwareStatus from database");
            } finally {
                mDatabase.endTransaction();
            }
        }
    }

    /**
     * Marks status rows unregistered and clears sync_flag rather than deleting them, so the
     * association queries skip them while the rows stay. A null or empty targetDeviceId widens the
     * match to every remote device. For example, hardware h, local L and no target update both (h,
     * R1, L) and (h, R2, L), so rows is 2 and the result is true. The method returns true only
     * when at least one row changed and the transaction committed.
     */
    public final boolean cancelAssociation(
            String localDeviceId, String targetDeviceId, String hardwareId) {
        if (mDatabase == null) {
            Log.d(TAG, "cancelAssociation db is null");
            return false;
        }

        boolean cancelled = false;
        synchronized (MetaDataStore.class) {
            try {
                mDatabase.beginTransaction();
                boolean findTarget = targetDeviceId != null && !targetDeviceId.isEmpty();
                Log.d(TAG, "cancelAssociation localDeviceId:" + localDeviceId
                        + ", remoteDeviceId: " + targetDeviceId
                        + ", hardwareId: " + hardwareId);
                ContentValues values = new ContentValues();
                // These columns are also in the WHERE clause, so writing them leaves their values
                // unchanged.
                values.put(LOCAL_DEVICE_ID, localDeviceId);
                values.put(DH_ID, hardwareId);
                if (findTarget) {
                    values.put(REMOTE_DEVICE_ID, targetDeviceId);
                }
                values.put(DH_STATUS, STATUS_UNREGISTERED);
                values.put(SYNC_FLAG, 0);

                int rows;
                if (findTarget) {
                    rows = mDatabase.update(TABLE_DEVICE_STATUS_INFO, values,
                            DH_ID + " = ? AND " + LOCAL_DEVICE_ID + " = ? AND " + REMOTE_DEVICE_ID + " = ? ",
                            new String[]{hardwareId, localDeviceId, targetDeviceId});
                } else {
                    rows = mDatabase.update(TABLE_DEVICE_STATUS_INFO, values,
                            DH_ID + " = ? AND " + LOCAL_DEVICE_ID + " = ? ",
                            new String[]{hardwareId, localDeviceId});
                }
                Log.d(TAG, "cancelAssociation device info rows = " + rows);
                // A matched row whose status was already unregistered still counts, so true means
                // rows matched, not that their status changed.
                cancelled = rows > 0;
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d(TAG, "Error while trying to updateHardwareStatus from database");
            } finally {
                mDatabase.endTransaction();
            }
        }
        return cancelled;
    }

    /**
     * Deletes the device row, the device's hardware rows, and every status row that names the
     * device on either side. It returns the sum of deleted rows: one device row, three hardware
     * rows and two status rows return 6. A null or empty id returns 0 without touching the
     * database.
     */
    public final int removeDeviceAndHardwareInfo(String deviceId) {
        if (mDatabase == null || deviceId == null || deviceId.isEmpty()) {
            Log.d(TAG, "removeDeviceAndHardwareInfo db is null");
            return 0;
        }

        synchronized (MetaDataStore.class) {
            mDatabase.beginTransaction();
            int deletedRows = 0;
            try {
                Log.d(TAG, "removeDeviceAndHardwareInfo deviceId:" + deviceId);
                int deviceRows = mDatabase.delete(TABLE_DEVICE_INFO,
                        DEVICE_ID + " = ?", new String[]{deviceId});
                Log.d(TAG, "removeDeviceAndHardwareInfo device rows:" + deviceRows);
                deletedRows = deviceRows;

                int hardwareRows = mDatabase.delete(TABLE_HARDWARE_INFO,
                        DEVICE_ID + " = ?", new String[]{deviceId});
                Log.d(TAG, "removeDeviceAndHardwareInfo hardware rows:" + hardwareRows);
                deletedRows += hardwareRows;
                // Status rows are matched by device id on both sides, not by hardware id, so
                // associations are dropped whichever way they were made.
                int statusRows = mDatabase.delete(TABLE_DEVICE_STATUS_INFO,
                        LOCAL_DEVICE_ID + " = ? OR " + REMOTE_DEVICE_ID + " = ? ",
                        new String[]{deviceId, deviceId});
                Log.d(TAG, "removeDeviceAndHardwareInfo status info rows:" + statusRows);
                deletedRows += statusRows;
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d(TAG, "Error while trying to updateHardwareStatus from database");
            } finally {
                mDatabase.endTransaction();
            }
            return deletedRows;
        }
    }

    /**
     * Inserts or updates the device row, then replaces its hardware rows in the same transaction.
     * For a known device, all of its hardware rows are deleted first and the new list is saved.
     * Any exception rolls back every step and returns false. It returns true after a commit.
     */
    public final boolean updateDeviceInfo(DeviceInfo deviceInfo) {
        if (mDatabase == null) {
            Log.d(TAG, "updateDeviceInfo db is null");
            return false;
        }

        Log.d(TAG, "updateDeviceInfo deviceInfo:" + deviceInfo);
        String deviceId = deviceInfo.getDeviceId();
        boolean rowExist = false;
        Cursor cursor = null;
        synchronized (MetaDataStore.class) {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put(DEVICE_ID, deviceId);
                values.put(DEVICE_NAME, deviceInfo.getDeviceName());
                values.put(DEVICE_TYPE, deviceInfo.getDeviceType());
                values.put(DEVICE_METADATA_FLAG, deviceInfo.getHardwareMetaSyncFlag());
                values.put(DEVICE_METADATA_VERSION, deviceInfo.getHardwareMetaVersion());
                // Existence is checked with a query, not an update count, because the insert path
                // must also set device_time.
                cursor = mDatabase.query(TABLE_DEVICE_INFO, null,
                        DEVICE_ID + " = ?", new String[]{deviceId}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // row exists
                    rowExist = true;
                    Log.d(TAG, "this row exists. device id:" + deviceId);
                }
                if (rowExist) {
                    String info = "update rows : " + mDatabase.update(TABLE_DEVICE_INFO, values,
                            DEVICE_ID + " = ?", new String[]{deviceId});
                    Log.d(TAG, info);
                } else {
                    // device_time is written only when the row is first inserted, so later updates
                    // keep the original value.
                    values.put(DEVICE_TIME, System.currentTimeMillis());
                    mDatabase.insertOrThrow(TABLE_DEVICE_INFO, null, values);
                }

                if (rowExist) {
                    // Deleting before saving drops any hardware the new list no longer contains.
                    // saveHardwareInfo then upserts by dh_id, which can also take over a row that
                    // another device holds.
                    int rows = mDatabase.delete(TABLE_HARDWARE_INFO,
                            DEVICE_ID + " = ?", new String[]{deviceId});
                    Log.d(TAG, "delete hardwareinfo rows = " + rows);
                }
                deviceInfo.getHardwareList().forEach(this::saveHardwareInfo);
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d(TAG, "Error while trying to add post to database");
                // Returning from the catch still runs the finally block: endTransaction without
                // success rolls back, and the cursor is closed.
                return false;
            } finally {
                mDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds every device with its hardware from an inner join, so a device row without hardware
     * rows does not appear. Each joined row adds one HardwareInfo. The device fields come from the
     * first row seen for that device id. A null database, no rows, or an error return the map as
     * far as it was filled, which can be empty.
     */
    public final Map<String, DeviceInfo> getDeviceInfoMap() {
        Map<String, DeviceInfo> deviceInfoMap = new HashMap<>();
        if (mDatabase == null) {
            Log.d(TAG, "getDeviceInfo db is null");
            return deviceInfoMap;
        }

        synchronized (MetaDataStore.class) {
            Log.d(TAG, "getDeviceInfo start");
            // Try-with-resources closes the cursor on every path, including the early return
            // below. Only device_info's device_id is selected, so the single device_id column is
            // unambiguous for getColumnIndex.
            try (Cursor cursor = mDatabase.rawQuery("SELECT " +
                    TABLE_DEVICE_INFO + "." + DEVICE_ID + ", " +
                    TABLE_DEVICE_INFO + "." + DEVICE_NAME + ", " +
                    TABLE_DEVICE_INFO + "." + DEVICE_TYPE + ", " +
                    TABLE_DEVICE_INFO + "." + DEVICE_METADATA_FLAG + ", " +
                    TABLE_DEVICE_INFO + "." + DEVICE_METADATA_VERSION + ", " +
                    TABLE_HARDWARE_INFO + "." + DH_ID + ", " +
                    TABLE_HARDWARE_INFO + "." + DH_OWNER + ", " +
                    TABLE_HARDWARE_INFO + "." + DH_TYPE + ", " +
                    TABLE_HARDWARE_INFO + "." + DH_PROPERTY + ", " +
                    TABLE_HARDWARE_INFO + "." + DH_ATTR +
                    " FROM " + TABLE_DEVICE_INFO +
                    " INNER JOIN " + TABLE_HARDWARE_INFO +
                    " ON " + TABLE_DEVICE_INFO + "." + DEVICE_ID +
                    " = " + TABLE_HARDWARE_INFO + "." + DEVICE_ID, null)) {
                if (cursor == null || cursor.getCount() <= 0) {
                    return deviceInfoMap;
                }
                // Column positions are looked up once, before the loop, and are reused for every
                // row.
                int dIdIndex = cursor.getColumnIndex(DEVICE_ID);
                int dNameIndex = cursor.getColumnIndex(DEVICE_NAME);
                int dTypeIndex = cursor.getColumnIndex(DEVICE_TYPE);
                int dMetaFlagIndex = cursor.getColumnIndex(DEVICE_METADATA_FLAG);
                int dMetaVersionIndex = cursor.getColumnIndex(DEVICE_METADATA_VERSION);
                int dhIdIndex = cursor.getColumnIndex(DH_ID);
                int dhOwnerIndex = cursor.getColumnIndex(DH_OWNER);
                int dhTypeIndex = cursor.getColumnIndex(DH_TYPE);
                int dhPropertyIndex = cursor.getColumnIndex(DH_PROPERTY);
                int dhAttrIndex = cursor.getColumnIndex(DH_ATTR);
                Log.d(TAG, "getDeviceInfo cursor getCount = %s", cursor.getCount());
                while (cursor.moveToNext()) {
                    String deviceId = cursor.getString(dIdIndex);
                    String deviceName = cursor.getString(dNameIndex);
                    int deviceType = cursor.getInt(dTypeIndex);
                    int hardwareFlag = cursor.getInt(dMetaFlagIndex);
                    int metadataVersion = cursor.getInt(dMetaVersionIndex);
                    String dhId = cursor.getString(dhIdIndex);
                    String dhOwner = cursor.getString(dhOwnerIndex);
                    int dhType = cursor.getInt(dhTypeIndex);
                    String dhProperty = cursor.getString(dhPropertyIndex);
                    String dhAttr = cursor.getString(dhAttrIndex);
                    // computeIfAbsent builds the DeviceInfo only for the first row of a device.
                    // For device A with hardware h1 and h2, the join gives two rows, which produce
                    // one DeviceInfo holding two HardwareInfo objects.
                    DeviceInfo deviceInfo = deviceInfoMap.computeIfAbsent(deviceId,
                        k -> new DeviceInfo.Builder().setDeviceId(deviceId)
                            .setDeviceName(deviceName).setDeviceType(deviceType)
                            .setHardwareMetaSyncFlag(hardwareFlag)
                            .setHardwareMetaVersion(metadataVersion).build());
                    deviceInfo.addHardwareInfo(
                        new HardwareInfo.Builder().setDeviceId(deviceId)
                            .setDhId(dhId).setDhOwner(dhOwner).setDhType(DHType.valueOf(dhType))
                            .setDhProperty(dhProperty).setDhAttr(dhAttr).setDeviceName(deviceName).setDeviceType(deviceType).build());
                    Log.d(TAG, "getDeviceInfo deviceInfo " + deviceInfo);
                }
            } catch (Exception e) {
                Log.e(TAG, "getDeviceInfo Error while trying to get posts from database", e);
            }
            Log.d(TAG, "getDeviceInfo finish");
            return deviceInfoMap;
        }
    }

    /**
     * Sets device_metadata_version only when a row for the device exists. It never inserts one,
     * and it still returns true when the device is unknown. It returns false only when the
     * database is unset or an exception occurs.
     */
    public final boolean setMetaVersion(String deviceId, int dataVersion) {
        if (mDatabase == null) {
            Log.d(TAG, "setMetaVersion db is null");
            return false;
        }

        boolean rowExist = false;
        Cursor cursor = null;
        Log.d(TAG, "setMetaVersion remoteDeviceId:" + deviceId + ", version:" + dataVersion);
        synchronized (MetaDataStore.class) {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                // device_id is written with the same value it is matched on, so only the version
                // actually changes.
                values.put(DEVICE_ID, deviceId);
                values.put(DEVICE_METADATA_VERSION, dataVersion);
                cursor = mDatabase.query(TABLE_DEVICE_INFO, null,
                        DEVICE_ID + " = ?", new String[]{deviceId}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // row exists
                    rowExist = true;
                    Log.d(TAG, "this row exists. device id:" + deviceId);
                }
                if (rowExist) {
                    String info = "update rows : " + mDatabase.update(TABLE_DEVICE_INFO, values,
                            DEVICE_ID + " = ?", new String[]{deviceId});
                    Log.d(TAG, info);
                }
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "setSyncFlag Error while trying to add post to database");
                return false;
            } finally {
                mDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return true;
    }

    /**
     * Works the same way as setMetaVersion but writes METADATA_NEED_SYNC into
     * device_metadata_flag. getDeviceInfoMap reads that column back as hardwareMetaSyncFlag, and
     * updateDeviceInfo overwrites it with the flag carried by the DeviceInfo.
     */
    public final boolean setMetaSyncFlag(String deviceId) {
        if (mDatabase == null) {
            Log.d(TAG, "setSyncFlag db is null");
            return false;
        }

        boolean rowExist = false;
        Cursor cursor = null;
        Log.d(TAG, "setSyncFlag remoteDeviceId:" + deviceId + ", flag:" + METADATA_NEED_SYNC);
        synchronized (MetaDataStore.class) {
            mDatabase.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put(DEVICE_ID, deviceId);
                values.put(DEVICE_METADATA_FLAG, METADATA_NEED_SYNC);
                cursor = mDatabase.query(TABLE_DEVICE_INFO, null,
                        DEVICE_ID + " = ?", new String[]{deviceId}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // row exists
                    rowExist = true;
                    Log.d(TAG, "this row exists. device id:" + deviceId);
                }
                if (rowExist) {
                    String info = "update rows : " + mDatabase.update(TABLE_DEVICE_INFO, values,
                            DEVICE_ID + " = ?", new String[]{deviceId});
                    Log.d(TAG, info);
                }
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "setSyncFlag Error while trying to add post to database");
                // Returning from the catch still runs the finally block, so the transaction is
                // rolled back and the cursor is closed.
                return false;
            } finally {
                mDatabase.endTransaction();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return true;
    }
}
