/*
 * Keeps one process-wide helper around a private copy of a media files.db. openDatabase counts
 * callers and, on the first open, copies the given database and its -wal and -shm files into the
 * app's files/databases folder. It then opens the copy read-write and drops its non-internal
 * triggers. closeDatabase decrements the count and, at zero, closes and deletes the copy. Between
 * those calls, query, insert and delete act on the files table through the shared db field, and
 * every public instance method is synchronized on the single instance. Most failures are logged
 * and reported to OneTrackHelper as media_db_manage_fail rather than thrown.
 */
package com.xiaomi.dist.file.service.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.utils.FileUtil;
import com.xiaomi.dist.file.service.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 数据库帮助类，用于操作文件数据库的各种操作和文件的转移。
 */
class DBHelper {

    public static final String TAG = "DBHelper";
    private static final String DB_NAME = "files.db";
    private static final String TABLE_NAME = "files";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile DBHelper instance;
    /**
     * Null until the first successful openDatabase. closeDatabase closes it but keeps the
     * reference, so openDatabase also checks isOpen.
     */
    SQLiteDatabase db;
    /**
     * Count of openDatabase calls minus closeDatabase calls. The private copy is closed and
     * deleted only when it falls to zero or below.
     */
    private int fileDBReferenceCount;
    /**
     * Location of the private copy, set by openDatabase and deleted by closeDatabase.
     */
    private String privateDbPath;
    private final Context mContext;

    private DBHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 复制文件并写入目标文件。
     *
     * @param oldPath 源文件路径
     * @param newPath 目标文件路径
     */
    private void copyFile(String oldPath, String newPath) {
        File newFile = new File(newPath);
        // A path with no parent folder is skipped without copying.
        File parentFile = newFile.getParentFile();
        if (parentFile != null) {
            try {
                parentFile.mkdirs();
                FileUtil.copyFile(new File(oldPath), newFile);
            } catch (IOException e) {
                Logger.e(TAG, "copyFile error " + e);
                OneTrackHelper.getInstance(mContext).trackError("media_db_manage_fail");
            }
        }
    }

    /**
     * 移除 SQLite 数据库触发器。
     *
     * @param db SQLiteDatabase 对象
     */
    private void dropTrigger(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // sqlite_master lists schema objects, and rows of type trigger give each trigger's
            // name. Names starting with sqlite_ are skipped because SQLite reserves that prefix
            // for its own objects.
            cursor = db.query("sqlite_master", new String[]{"name"}, "type is 'trigger'", null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    if (!cursor.getString(0).startsWith("sqlite_")) {
                        Logger.d(TAG, "dropTrigger " + cursor.getString(0));
                        // quote the trigger name as an identifier
                        db.execSQL("DROP TRIGGER IF EXISTS \"" + cursor.getString(0).replace("\"", "\"\"") + "\"");
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(TAG, "dropTrigger error " + e);
            OneTrackHelper.getInstance(mContext).trackError("media_db_manage_fail");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 单例实例化。
     *
     * @param context 上下文
     * @return DBHelper 对象
     */
    public static DBHelper getInstance(Context context) {
        // The context from the first call is kept for every later caller.
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 关闭数据库。
     *
     * @return true -- 成功
     * false -- 失败
     */
    public synchronized boolean closeDatabase() {
        // Decrementing first means that, after two opens, the first close returns false and leaves
        // the database open. Only the last close shuts and deletes the copy.
        --fileDBReferenceCount;
        Logger.d(TAG, "closeDatabase fileDBReferenceCount: " + fileDBReferenceCount);
        if (fileDBReferenceCount > 0) {
            return false;
        }
        // If no database was ever opened, the count still drops and true is returned.
        if (db != null) {
            try {
                db.close();
                File privateDbDir = new File(privateDbPath);
                if (privateDbDir.exists()) {
                    boolean del = privateDbDir.delete();
                    Logger.d(TAG, "delete db file suc: " + del + " " + privateDbPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "close db error " + e);
                OneTrackHelper.getInstance(mContext).trackError("media_db_manage_fail");
                return false;
            }
        }
        return true;
    }

    /**
     * 删除文件数据库中指定 ID 的记录。
     *
     * @param id 文件 ID
     */
    public synchronized void delete(String id) {
        SQLiteDatabase db = this.db;
        String[] whereArgs = {id};
        try {
            // The id is bound as an argument, and the number of rows removed is logged. A null db
            // throws inside the try and is reported like any other error.
            int num = db.delete(TABLE_NAME, "_id = ?", whereArgs);
            Logger.i(TAG, "delete " + id + " " + num + "rows");
        } catch (Exception e) {
            Logger.e(TAG, "delete " + id + " error " + e.getMessage());
            OneTrackHelper.getInstance(mContext).trackError("media_db_manage_fail");
        }
    }

    /**
     * 插入一条文件记录到文件数据库中。
     *
     * @param fileInfo 文件信息对象
     */
    public synchronized void insert(ChangeInfo fileInfo) {
        // Skips quietly when no database has been opened.
        if (db == null) {
            return;
        }
        SQLiteDatabase db = this.db;
        ContentValues values = new ContentValues();
        // Long.valueOf throws NumberFormatException for a non-numeric id. This line is outside the
        // try, so the exception reaches the caller.
        values.put("_id", Long.valueOf(fileInfo.id));
        values.put("_data", fileInfo.path);
        values.put("date_added", fileInfo.dateAdd);
        values.put("date_modified", fileInfo.dateModify);
        values.put("media_type", fileInfo.mediaType);
        values.put("mime_type", fileInfo.mimeType);
        try {
            // CONFLICT_REPLACE turns an insert with an existing _id into a replacement, so
            // repeated changes to one file keep a single row. The result is the row id, or -1 on
            // failure.
            long l = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            Logger.d(TAG, "insert result " + (l > 0));
        } catch (Exception e) {
            Logger.e(TAG, "insert error " + e.getMessage());
            OneTrackHelper.getInstance(mContext).trackError("media_db_manage_fail");
        }
    }

    /**
     * 打开数据库。
     *
     * @param context 上下文
     * @param path    数据库文件路径
     * @return true -- 成功
     * false -- 失败
     */
    public synchronized boolean openDatabase(Context context, String path) {
        // Counted before the already-open check, so each call needs its own closeDatabase.
        ++fileDBReferenceCount;
        Logger.d(TAG, "openDatabase fileDBReferenceCount: " + fileDBReferenceCount);

        // Later callers share the copy that is already open, and their path argument is not used.
        if (db != null && db.isOpen()) {
            return true;
        }

        // Check if the database file exists
        File f = new File(path);
        if (f.exists()) {
            // If the database file exists, copy it to the private directory
            String privateDbPath = context.getFilesDir().getPath() + "/databases/" + DB_NAME;
            Logger.i(TAG, "privateDbPath：" + privateDbPath);
            copyFile(path, privateDbPath);
            // The write-ahead log and shared-memory files are copied too, so writes still held
            // only in the WAL appear in the copy.
            copyFile(path + "-wal", privateDbPath + "-wal");
            copyFile(path + "-shm", privateDbPath + "-shm");
            db = SQLiteDatabase.openDatabase(privateDbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Dropping the triggers on the copy keeps inserts and deletes made here from firing
            // the source's trigger logic.
            dropTrigger(db);
            this.privateDbPath = privateDbPath;
            return true;
        } else {
            // If the database file does not exist, return false
            Logger.i(TAG, "Database file does not exist at: " + f.getPath());
            OneTrackHelper.getInstance(mContext).trackError("media_db_manage_fail");
            return false;
        }

    }

    /**
     * 根据文件 ID 查询文件记录。
     *
     * @param id 文件 ID
     * @return ChangeInfo 对象
     */
    public synchronized ChangeInfo query(String id) {
        SQLiteDatabase db;
        Logger.i(TAG, "query " + id);
        db = this.db;
        if (db == null) {
            Logger.i(TAG, "query database is null");
            return null;
        }
        if (!db.isOpen()) {
            Logger.i(TAG, "query database not open");
            return null;
        }
        // Only four columns are read. Dates and size stay 0, so toJson leaves the date keys out.
        String[] projection = {"_id", "_data", "media_type", "mime_type"}; // 查询列
        String selection = "_id = ?"; // 查询条件
        String[] selectionArgs = {id}; // 查询条件的参数
        Cursor cursor = null;
        // The transaction ends right after the cursor is obtained. The finally block ends it
        // instead when the query throws.
        db.beginTransaction();
        try {
            cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null);
            db.endTransaction();
            if (cursor != null && cursor.moveToFirst()) {
                ChangeInfo fileInfo = new ChangeInfo();
                fileInfo.id = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                fileInfo.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                fileInfo.mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("media_type"));
                fileInfo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                // customMediaType is worked out from the path, the stored media type and the MIME
                // type.
                fileInfo.customMediaType = MediaTools.getMediaType(fileInfo.path, fileInfo.mediaType, fileInfo.mimeType);
                Logger.i(TAG, "query success");
                return fileInfo;
            }
        } catch (Exception e) {
            Logger.e(TAG, "query " + id + " error " + e);
            OneTrackHelper.getInstance(mContext).trackError("media_db_manage_fail");
        } finally {
            // A query that threw left the transaction open.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        // Reached when no row matches or an exception was caught. A missing or closed database
        // returns null earlier.
        return null;
    }
}
