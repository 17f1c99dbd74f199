/*
 * Stores typed preferences as text in a two-column SQLite table keyed by string, using a private
 * SQLiteOpenHelper. Each typed getter reads text through getString and parses it, falling back to
 * the given default when the key is absent or the text fails to parse. Each typed setter formats
 * its value and writes it through putString. Every public method is static synchronized on the
 * class. Each getString or putString call builds a fresh helper and closes it afterwards, so no
 * connection outlives a call.
 */
package com.miui.miplay.audio.service.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @noinspection ALL
 */
public class PreferenceUtils {

    /**
     * Thrown by updateDatabase when asked to reach any version other than DATABASE_VERSION. It is
     * unchecked, so it escapes from the helper's getReadableDatabase or getWritableDatabase call.
     */
    public static class PreferenceDataBaseException extends RuntimeException {
        public PreferenceDataBaseException(String message) {
            super(message);
        }
    }

    /**
     * Owns the single preference table. get and put obtain the database from the helper, which
     * creates or migrates the table the first time it is opened.
     */
    private static class PreferenceDataBase extends SQLiteOpenHelper {
        private static final String TAG = "PreferenceDataBase";

        private static final String DATABASE_NAME = "circulate_preference.db";
        /**
         * Pseudo old version meaning no table exists yet; onCreate passes it so updateDatabase
         * creates the table without dropping one.
         */
        private static final int DATABASE_NONE = 0;
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_TABLE_NAME = "preference";
        private static final String DATABASE_KEY = "preference_key";
        private static final String DATABASE_VALUE = "preference_value";

        public PreferenceDataBase(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // 数据库创建调用的方法,调用数据库的execSQL即可创建各个表
            updateDatabase(db, DATABASE_NONE, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            updateDatabase(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            updateDatabase(db, oldVersion, newVersion);
        }

        /**
         * Only DATABASE_VERSION is an accepted target. From DATABASE_NONE the table is just
         * created, and a current old version does nothing. Any other old version drops and
         * recreates the table, losing every stored value; for example, a downgrade from 2 to 1
         * drops and then creates.
         */
        private void updateDatabase(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            if (newVersion != DATABASE_VERSION) {
                throw new PreferenceDataBaseException("版本错误");
            }

            if (oldVersion == DATABASE_VERSION) {
                return;
            }

            if (oldVersion != DATABASE_NONE) {
                delete(db);
            }
            create(db);
        }

        private void delete(final SQLiteDatabase db) {
            db.execSQL("DROP TABLE " + DATABASE_TABLE_NAME);
        }

        private void create(final SQLiteDatabase db) {
            final StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ");
            sql.append(DATABASE_TABLE_NAME);
            sql.append("(");
            sql.append(DATABASE_KEY);
            // The key is the primary key, so REPLACE INTO in put overwrites the row for an
            // existing key instead of adding a duplicate.
            sql.append(" TEXT primary key");
            sql.append(",");
            sql.append(DATABASE_VALUE);
            sql.append(" TEXT");
            sql.append(")");

            db.execSQL(sql.toString());
        }

        public String get(String key) {
            final SQLiteDatabase db = getReadableDatabase();
            final String selectSql = "SELECT * FROM " + DATABASE_TABLE_NAME + " WHERE " + DATABASE_KEY + " = ?";
            // String.valueOf turns a null key into the text "null", so a null key looks up the row
            // stored under that literal.
            final Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(key)});

            String ret = null;
            // At most one row can match because the key is the primary key. A missing key leaves
            // ret null.
            if (cursor.moveToNext()) {
                ret = cursor.getString(cursor.getColumnIndex(DATABASE_VALUE));
            }
            cursor.close();
            return ret;
        }

        public void put(String key, String value) {
            final SQLiteDatabase db = getWritableDatabase();
            final String replaceSql = "REPLACE INTO " + DATABASE_TABLE_NAME + " values(?,?)";
            // The value also goes through String.valueOf, so a null value is stored as the text
            // "null" and getString later returns that text, not null.
            db.execSQL(replaceSql, new Object[]{String.valueOf(key), String.valueOf(value)});
        }
    }

    public static String PREFERENCE_GUIDE = "preference_guide";

    public static String KEY_LAST_PLAYING_PACKAGE_NAME = "last_playing_package_name";


    public synchronized static int getInt(final Context context, final String key, final int defValue) {
        int ret;
        try {
            // parseInt throws on null or non-numeric text, and database errors land in the same
            // catch, so all of these give defValue; for example, stored "12a" returns defValue.
            ret = Integer.parseInt(getString(context, key));
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public synchronized static void putInt(final Context context, final String key, final int value) {
        putString(context, key, Integer.toString(value));
    }

    /**
     * The parsed byte is widened to the int return type with its sign kept, so a stored -5 reads
     * as -5.
     */
    public synchronized static int getByte(final Context context, final String key, final byte defValue) {
        byte ret;
        try {
            ret = Byte.parseByte(getString(context, key));
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public synchronized static void putByte(final Context context, final String key, final byte value) {
        putString(context, key, Byte.toString(value));
    }

    public synchronized static long getLong(final Context context, final String key, final long defValue) {
        long ret;
        try {
            ret = Long.parseLong(getString(context, key));
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public synchronized static void putLong(final Context context, final String key, final long value) {
        putString(context, key, Long.toString(value));
    }

    public synchronized static short getShort(final Context context, final String key, final short defValue) {
        short ret;
        try {
            ret = Short.parseShort(getString(context, key));
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public synchronized static void putShort(final Context context, final String key, final short value) {
        putString(context, key, Short.toString(value));
    }

    /**
     * parseFloat accepts everything Float.toString writes, including "NaN" and "Infinity", so
     * values stored by putFloat read back unchanged.
     */
    public synchronized static float getFloat(final Context context, final String key, final float defValue) {
        float ret;
        try {
            ret = Float.parseFloat(getString(context, key));
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public synchronized static void putFloat(final Context context, final String key, final float value) {
        putString(context, key, Float.toString(value));
    }

    public synchronized static double getDouble(final Context context, final String key, final double defValue) {
        double ret;
        try {
            ret = Double.parseDouble(getString(context, key));
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public synchronized static void putDouble(final Context context, final String key, final double value) {
        putString(context, key, Double.toString(value));
    }

    public synchronized static boolean getBoolean(final Context context, final String key, final boolean defValue) {
        boolean ret;
        try {
            final String value = getString(context, key);
            // parseBoolean returns true only for "true" in any letter case, so any other stored
            // text reads as false. Only an absent key yields defValue.
            ret = value != null ? Boolean.parseBoolean(value) : defValue;
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    public synchronized static void putBoolean(final Context context, final String key, final boolean value) {
        putString(context, key, Boolean.toString(value));
    }

    /**
     * This getter has no try block, so database exceptions propagate to the caller. The stored
     * text must be exactly one character; anything else returns defValue.
     */
    public synchronized static char getChar(final Context context, final String key, final char defValue) {
        char ret;
        final String value = getString(context, key);
        if (value != null && value.length() == 1) {
            ret = value.charAt(0);
        } else {
            ret = defValue;
        }

        return ret;
    }

    public synchronized static void putChar(final Context context, final String key, final char value) {
        putString(context, key, Character.toString(value));
    }

    /**
     * A new helper per call means creation or migration runs on the first read. Closing it before
     * returning releases the connection while the class lock is still held.
     */
    public synchronized static String getString(final Context context, final String key) {
        final PreferenceDataBase db = new PreferenceDataBase(context);
        final String value = db.get(key);
        db.close();
        return value;
    }

    /**
     * Same per-call helper lifecycle as getString; the write is done and the connection closed
     * before the lock is released.
     */
    public synchronized static void putString(final Context context, final String key, final String value) {
        final PreferenceDataBase db = new PreferenceDataBase(context);
        db.put(key, value);
        db.close();
    }
}
