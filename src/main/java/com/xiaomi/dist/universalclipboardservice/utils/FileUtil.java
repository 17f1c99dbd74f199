/*
 * Filesystem and content-URI helpers that mostly report failure through null or false returns and
 * log messages. createFile builds the directory chain through createFileDir before creating the
 * file. deleteAllFiles and deleteSafely remove files while ignoring errors. getUriFileInfo and
 * isAvailableUri ask a ContentResolver for a URI's name, size and readability.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static final String TAG = "UniversalClipboardProvider";

    /**
     * create file
     *
     * @param dirPath  file dir
     * @param fileName file name
     * @return file
     */
    public static File createFile(String dirPath, String fileName) {
        // An existing file is returned as is, not truncated; null means the directory or the file
        // could not be made.
        try {
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                if (!createFileDir(dirFile)) {
                    Logger.e(TAG, "createFile dirFile.mkdirs fail");
                    return null;
                }
            } else {
                if (!dirFile.isDirectory()) {
                    // A plain file in the way of the directory is deleted and the call repeats;
                    // for example, if /data/x is a file, it is removed and the second pass creates
                    // /data/x as a directory.
                    if (dirFile.delete()) {
                        return createFile(dirPath, fileName);
                    } else {
                        Logger.e(TAG, "createFile dirFile !isDirectory and delete fail");
                        return null;
                    }
                }
            }
            File file = new File(dirPath, fileName);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Logger.e(TAG, "createFile createNewFile fail");
                    return null;
                }
            }
            return file;
        } catch (Exception e) {
            Logger.e(TAG, "createFile fail :" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * create directory
     *
     * @param file file dir
     * @return create result
     */
    public static boolean createFileDir(File file) {
        if (file == null) {
            // A null file, such as the parent of a root path, counts as success so the recursion
            // can stop.
            return true;
        }
        if (file.exists()) {
            return true;
        }
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            // Parents are created first, one level per call; for a/b/c with only a present, this
            // creates a/b and then a/b/c.
            return createFileDir(parentFile) && createFileDir(file);
        }
        boolean result = file.mkdirs();
        if (!result) {
            // mkdirs returns false if something else created the directory in the meantime, so its
            // existence afterwards still counts as success.
            result = file.exists();
        }
        if (!result) {
            Logger.e(TAG, "createFileDir fail " + file);
        }
        return result;
    }

    /**
     * delete all files in directory
     *
     * @param rootDir root file dir
     */
    public static void deleteAllFiles(File rootDir) {
        // listFiles returns null for a plain file or on an I/O error, which ends the recursion;
        // rootDir itself is kept.
        File[] files = rootDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Contents are removed first because File.delete fails on a non-empty directory.
                deleteAllFiles(file);
                try {
                    file.delete();
                } catch (Exception e) {
                }
            } else {
                if (file.exists()) {
                    deleteAllFiles(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * delete file safely
     *
     * @param file target file
     */
    public static void deleteSafely(File file) {
        try {
            file.delete();
        } catch (Exception e) {
        }
    }

    /**
     * uri file info
     *
     * @param context context
     * @param uri     uri
     * @return file data
     */
    @Nullable
    public static FileInfo getUriFileInfo(@NonNull Context context, @NonNull Uri uri) {
        // Errors from query are logged and treated like a null cursor, giving a null result.
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            Logger.e(TAG, "query local uri error, msg = " + e.getMessage());
            cursor = null;
        }
        if (cursor == null) {
            Logger.d(TAG, "query fileInfo, local cursor is null");
            return null;
        }
        // Rows without a display name are skipped, and the first row that also has a size column
        // gives the result; a row named report.pdf with size 2048 returns FileInfo(report.pdf,
        // 2048).
        while (cursor.moveToNext()) {
            int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (displayNameIndex < 0) {
                Logger.d(TAG, "query fileInfo, displayNameError");
                continue;
            }
            String fileName = cursor.getString(displayNameIndex);
            int fileSizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
            if (fileSizeIndex < 0) {
                Logger.d(TAG, "query fileInfo, fileSizeIndexError");
            } else {
                long size = cursor.getLong(fileSizeIndex);
                cursor.close();
                return new FileInfo(fileName, size);
            }
        }
        // When no row is usable, the cursor is closed and null is returned.
        cursor.close();
        return null;
    }

    /**
     * judge the uri is available
     *
     * @param uri     uri
     * @param context context
     * @return the uri is accessible or not
     */
    public static boolean isAvailableUri(Uri uri, Context context) {
        try {
            // The stream is opened only to prove readability and is closed at once. Only
            // FileNotFoundException maps to false; any other exception from openInputStream
            // reaches the caller.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e(TAG, "IOException caught while closing stream", e);
                }
            }
            return true;
        } catch (FileNotFoundException fe) {
            return false;
        }
    }
}
