package com.xiaomi.dist.file.service.utils;

import android.os.Environment;

import java.io.File;

/**
 * The folder files shared with this device are received into.
 */
public final class FileHelper {
    private static final String TAG = "FileHelper";
    private static final String MI_SHARE_FOLDER = "MiShare";

    private FileHelper() {
    }

    public static String getMiSharePath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                MI_SHARE_FOLDER).getAbsolutePath();
    }

    public static void createMiShareFolderIfNeeded() {
        File folder = new File(getMiSharePath());
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.e(TAG, "create MiShare folder failed");
        }
    }
}
