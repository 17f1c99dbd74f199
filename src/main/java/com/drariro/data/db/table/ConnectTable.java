/*
 * Defines the schema of a deprecated connection-record table: its column names, the CREATE
 * statement, the content URI that reaches it and a projection of all five columns.
 */
package com.drariro.data.db.table;

import android.net.Uri;

@Deprecated
public class ConnectTable {

    public static class Columns {
        /**
         * 设备id
         * <P>对应的类型为INTEGER</P>
         */
        public static final String _ID = "Id";

        /**
         * 设备名
         * <P>对应的类型为TEXT</P>
         */
        public static final String NAME = "DeviceName";

        /**
         * 设备id
         * <P>对应的类型为TEXT</P>
         */
        public static final String DEVICE_ID = "DeviceId";

        /**
         * 连接时间
         * <P>对应的类型为TEXT</P>
         */
        public static final String TIME = "ConnectTime";

        /**
         * 包名
         * <P>对应的类型为TEXT</P>
         */
        public static final String PKG = "PackageName";
    }

    public static final String TABLE_NAME = "drariro_device_connect_info";

    /**
     * The URI's path segment is "connect", not TABLE_NAME, so the two names cannot be swapped when
     * matching or building URIs.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://" + "com.drariro.service" + "/" + "connect");

    /**
     * IF NOT EXISTS makes this a no-op on an existing table, so column changes here never reach a
     * database that already has it.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Columns.NAME + " TEXT,"
            + Columns.DEVICE_ID + " TEXT,"
            + Columns.TIME + " TEXT,"
            + Columns.PKG + " TEXT"
            + ");";

    /**
     * Cursor indices follow this order, e.g. Id at 0 and PackageName at 4.
     */
    public static final String[] PROJECTION = {
            Columns._ID,
            Columns.NAME,
            Columns.DEVICE_ID,
            Columns.TIME,
            Columns.PKG
    };
}
