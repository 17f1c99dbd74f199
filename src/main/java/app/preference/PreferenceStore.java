/*
 * Stores string preferences by key in a single SQLite table, with booleans and longs saved as
 * their string forms. Every access opens a new PreferenceDatabase helper, runs one query or
 * REPLACE, and closes it. The public methods are static synchronized, so within the process they
 * run one at a time on the class lock.
 */
package app.preference;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class PreferenceStore {

    public static String lastPlayingPackageKey = "last_playing_package_name";

    public synchronized static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            // A missing key gives null and keeps the default; parseBoolean is true only for true
            // in any letter case, so a stored yes reads as false.
            String value = getString(context, key);
            if (value != null) {
                defaultValue = Boolean.parseBoolean(value);
            }
        } catch (Exception ignored) {

        }
        return defaultValue;
    }


    public synchronized static String getString(Context context, String key) {
        // A fresh helper is made per call and closed before returning, so no database stays open
        // between calls.
        PreferenceDatabase db = new PreferenceDatabase(context);
        String queryValue = db.queryValue(key);
        db.close();
        return queryValue;
    }


    public synchronized static void putString(Context context, String key, String value) {
        PreferenceDatabase db = new PreferenceDatabase(context);
        db.saveValue(key, value);
        db.close();
    }




    public synchronized static long getLong(Context context, String key, long defaultValue) {
        try {
            // A missing key passes null to parseLong, which throws, and the default is returned;
            // the same happens for a non-numeric value such as abc.
            defaultValue = Long.parseLong(getString(context, key));
        } catch (Exception ignored) {

        }
        return defaultValue;
    }


    public synchronized static void putLong(Context context, String key, long value) {
        putString(context, key, Long.toString(value));
    }




    private static class PreferenceDatabase extends  SQLiteOpenHelper {
        public PreferenceDatabase(Context context) {
            super(context, "circulate_preference.db", null, 1);
        }

        private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only schema version 1 exists; any other target throws VersionException.
            if (newVersion != 1) {
                throw new VersionException("版本错误");
            }
            if (oldVersion == 1) {
                return;
            }
            // From any version other than 0 or 1, the table is dropped and recreated, so stored
            // values are lost; from 0, as onCreate passes, it is just created.
            if (oldVersion != 0) {
                dropTable(db);
            }
            createTable(db);
        }
        private void createTable(SQLiteDatabase db) {
            String sql = "CREATE TABLE preference(preference_key TEXT primary key,preference_value TEXT)";
            db.execSQL(sql);
        }
        private void dropTable(SQLiteDatabase db) {
            String sql = "DROP TABLE preference";
            db.execSQL(sql);
        }

        public String queryValue(String key) {
            String sql_query = "SELECT * FROM preference WHERE preference_key = ?";
            SQLiteDatabase db = getReadableDatabase();
            // The key is a bind argument and preference_key is the primary key, so at most one row
            // matches.
            Cursor cursor = db.rawQuery(sql_query, new String[]{String.valueOf(key)});
            String value = null;
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("preference_value"));
            }
            cursor.close();
            return value;
        }

        public void saveValue(String key, String value) {
            String sql_insert = "REPLACE INTO preference values(?,?)";
            SQLiteDatabase db = getWritableDatabase();
            // REPLACE overwrites the row with the same key; String.valueOf turns a null value into
            // the text null, which getBoolean reads as false.
            db.execSQL(sql_insert, new Object[]{String.valueOf(key), String.valueOf(value)});
        }


        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            migrate(sqLiteDatabase, 0, 1);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrate(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrate(db, oldVersion, newVersion);
        }
    }

    public static class VersionException extends RuntimeException {
        public VersionException(String s) {
            super(s);
        }
    }

}
