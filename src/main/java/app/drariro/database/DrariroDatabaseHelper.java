/*
 * Manages the SQLite file for device records at schema version 2. A new database gets the device
 * table from onCreate, and an upgrade from version 1 adds that table. A downgrade, or any
 * exception during an upgrade, wipes the tables and rebuilds them through onCreate.
 */
package app.drariro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DrariroDatabaseHelper extends SQLiteOpenHelper {
    public DrariroDatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used. Raising the version number
        // here is what makes SQLiteOpenHelper call onUpgrade on existing databases.
        super(context, "drariro.db", (SQLiteDatabase.CursorFactory) null, 2);
    }

    private void dropAllTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS drariro_device_connect_info");
        database.execSQL("DROP TABLE IF EXISTS device");
        // Only device is recreated, so after a reset drariro_device_connect_info no longer exists.
        onCreate(database);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // IF NOT EXISTS keeps this statement from failing when the device table is already
        // present.
        database.execSQL("CREATE TABLE IF NOT EXISTS device (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,wifi TEXT,p2p TEXT,ble TEXT,zenlerenId TEXT,melmezaId TEXT,find_time INTEGER,connect_time INTEGER,operate_time INTEGER,type TEXT,trust INTEGER,extra TEXT);");
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any downgrade discards all stored rows rather than trying to convert them.
        dropAllTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.i("ML::DrariRoDatabaseHelper", "Upgrading drariro database from version " + oldVersion + " to " + newVersion);
        try {
            // Steps the version forward one at a time. From 1 to 2, the device table is created
            // and oldVersion becomes 2, which matches newVersion, so no error is logged.
            if (oldVersion == 1) {
                database.execSQL("CREATE TABLE IF NOT EXISTS device (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,wifi TEXT,p2p TEXT,ble TEXT,zenlerenId TEXT,melmezaId TEXT,find_time INTEGER,connect_time INTEGER,operate_time INTEGER,type TEXT,trust INTEGER,extra TEXT);");
                oldVersion++;
            }
            if (oldVersion != newVersion) {
                Log.e("ML::DrariRoDatabaseHelper", "upgrade drariro database to version " + newVersion + " fails");
            }
        } catch (Exception e) {
            Log.e("ML::DrariRoDatabaseHelper", "upgrade drariro database error: " + e.getMessage());
            // Recovery from a failed step is a full drop and rebuild, so all existing rows are
            // lost.
            dropAllTables(database);
        }
    }
}
