package com.xiaomi.aivsbluetoothsdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the SDK.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Joins the non-empty segments under the external storage directory, creating the directories
     * (appName, dirName, subDirName); fileName, when given, is appended last.
     */
    public static String splicingFilePath(String appName, String dirName, String subDirName, String fileName) {
        StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory().getPath());
        for (String segment : new String[]{appName, dirName, subDirName}) {
            if (!TextUtils.isEmpty(segment)) {
                path.append(File.separator).append(segment);
            }
        }
        File dir = new File(path.toString());
        if (!dir.exists() && !dir.mkdirs()) {
            XLog.w("FileUtil", "cannot create " + dir);
        }
        if (!TextUtils.isEmpty(fileName)) {
            path.append(File.separator).append(fileName);
        }
        return path.toString();
    }

    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
