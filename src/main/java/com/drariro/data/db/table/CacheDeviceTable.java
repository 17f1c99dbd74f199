package com.drariro.data.db.table;

import android.net.Uri;

/**
 * Contract for the "device" table of cached devices: column names, creation SQL, default
 * projection and the provider URI.
 */
public class CacheDeviceTable {

    /**
     * Constant names differ from the stored strings (WIFI_MAC is "wifi"). SQL and cursors see only
     * the strings, so changing one orphans existing data.
     */
    public static class Columns {
        /**
         * Device ID.
         * Type: INTEGER
         */
        public static final String _ID = "_id";

        /**
         * Device name.
         * Type: TEXT
         */
        public static final String NAME = "name";

        /**
         * Device WiFi Mac address.
         * Type: TEXT
         */
        public static final String WIFI_MAC = "wifi";

        /**
         * Device P2P Mac address.
         * Type: TEXT
         */
        public static final String P2P_MAC = "p2p";

        /**
         * Device BLE(Bluetooth Low Energy) Mac address.
         * Type: TEXT
         */
        public static final String BLE_MAC = "ble";

        /**
         * Device ZenleRen ID.
         * Type: TEXT
         */
        public static final String ZENLEREN_ID = "zenlerenId";

        /**
         * Device MelmeZa ID.
         * Type: TEXT.
         */
        public static final String MELMEZA_ID = "melmezaId";

        /**
         * The date when the device was found.
         * Type: INTEGER
         */
        public static final String FIND_TIME = "find_time";

        /**
         * The date when the device was connected.
         * Type: INTEGER
         */
        public static final String CONNECT_TIME = "connect_time";

        /**
         * Last operating time for manipulating a device.
         * Type: INTEGER
         */
        public static final String OPERATE_TIME = "operate_time";

        /**
         * The device type.
         * Type: TEXT
         */
        public static final String TYPE = "type";


        /**
         * Whether the device is trusted.
         * Type: INTEGER
         */
        public static final String TRUST = "trust";

        /**
         * Extension field.
         * Type: TEXT
         */
        public static final String EXTRA = "extra";
    }

    /**
     * Puts the most recently operated device first. Rows with a null operate_time sort last under
     * SQLite's DESC.
     */
    public static final String TRUST_DEVICE_SORT_ORDER = Columns.OPERATE_TIME + " DESC";


    public static final String TABLE_NAME = "device";

    /**
     * The path segment equals TABLE_NAME, so renaming the table also changes this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://" + "com.drariro.service" + "/" + TABLE_NAME);

    /**
     * IF NOT EXISTS leaves an existing table untouched. A column added here reaches old installs
     * only through a separate upgrade step.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Columns.NAME + " TEXT,"
            + Columns.WIFI_MAC + " TEXT,"
            + Columns.P2P_MAC + " TEXT,"
            + Columns.BLE_MAC + " TEXT,"
            + Columns.ZENLEREN_ID + " TEXT,"
            + Columns.MELMEZA_ID + " TEXT,"
            + Columns.FIND_TIME + " INTEGER,"
            + Columns.CONNECT_TIME + " INTEGER,"
            + Columns.OPERATE_TIME + " INTEGER,"
            + Columns.TYPE + " TEXT,"
            + Columns.TRUST + " INTEGER,"
            + Columns.EXTRA + " TEXT"
            + ");";

    /**
     * Same order as the CREATE statement. Code that reads cursor columns by position depends on
     * this order.
     */
    public static final String[] PROJECTION = {
            Columns._ID,
            Columns.NAME,
            Columns.WIFI_MAC,
            Columns.P2P_MAC,
            Columns.BLE_MAC,
            Columns.ZENLEREN_ID,
            Columns.MELMEZA_ID,
            Columns.FIND_TIME,
            Columns.CONNECT_TIME,
            Columns.OPERATE_TIME,
            Columns.TYPE,
            Columns.TRUST,
            Columns.EXTRA
    };
}
