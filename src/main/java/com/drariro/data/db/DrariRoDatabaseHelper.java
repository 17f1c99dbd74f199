/*
 * Creates and versions the local SQLite database holding a single device table. SQLiteOpenHelper
 * calls onCreate on first open and onUpgrade or onDowngrade when the stored version differs; a
 * failed upgrade or any downgrade drops the tables and rebuilds them, losing stored rows.
 */
package com.drariro.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 本地数据库
 */
public class DrariRoDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ML::DrariRoDatabaseHelper";
    private static final String DATABASE_NAME = "drariro.db";
    /**
     * Raising this triggers onUpgrade on existing installs, so each new version needs its own step
     * there.
     */
    private static final int DATABASE_VERSION = 2;

    public DrariRoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this harmless when the table is already present, and lets
        // resetDatabase reuse it after dropping.
        db.execSQL("CREATE TABLE IF NOT EXISTS device ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "wifi TEXT,"
                + "p2p TEXT,"
                + "ble TEXT,"
                + "zenlerenId TEXT,"
                + "melmezaId TEXT,"
                + "find_time INTEGER,"
                + "connect_time INTEGER,"
                + "operate_time INTEGER,"
                + "type TEXT,"
                + "trust INTEGER,"
                + "extra TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading drariro database from version " + oldVersion + " to " + newVersion);
        try {
            // Steps run in sequence, each raising oldVersion by one; upgrading from 1 to 2 creates
            // the table and leaves oldVersion at 2, equal to newVersion.
            if (oldVersion == 1) {
                db.execSQL("CREATE TABLE IF NOT EXISTS device ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "name TEXT,"
                        + "wifi TEXT,"
                        + "p2p TEXT,"
                        + "ble TEXT,"
                        + "zenlerenId TEXT,"
                        + "melmezaId TEXT,"
                        + "find_time INTEGER,"
                        + "connect_time INTEGER,"
                        + "operate_time INTEGER,"
                        + "type TEXT,"
                        + "trust INTEGER,"
                        + "extra TEXT"
                        + ");");
                ++ oldVersion;
            }
            // A mismatch means no step covered the jump, for example 2 to 3; it is only logged, so
            // the schema stays as it was.
            if (oldVersion != newVersion) {
                Log.e(TAG, "upgrade drariro database to version " + newVersion + " fails");
            }
        } catch (Exception e) {
            Log.e(TAG, "upgrade drariro database error: " + e.getMessage());
            resetDatabase(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        resetDatabase(db);
    }

    private void resetDatabase(SQLiteDatabase db) {
        // Also drops a second table name that onCreate never recreates, so only device exists
        // afterwards.
        db.execSQL("DROP TABLE IF EXISTS drariro_device_connect_info");
        db.execSQL("DROP TABLE IF EXISTS device");
        onCreate(db);
    }
}
