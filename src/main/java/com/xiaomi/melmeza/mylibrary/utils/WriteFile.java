/*
 * Writes the first length bytes of a byte array to a file path, replacing or appending to it, and
 * logs any failure instead of throwing.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.util.Log;

import java.io.FileOutputStream;

public class WriteFile {
    private static final String TAG = WriteFile.class.getSimpleName();

    public static final String SDPATH = "/mnt/sdcard";

    /**
    * 将二进制数据写入文件;
    */
    public static void writeFileToSdcard(String filePath, byte[] data, int length, boolean append) {
        try {
            FileOutputStream m_fileOutputStream = new FileOutputStream(filePath, append);
            try {
                // A length beyond data's size throws, and the exception is only logged.
                m_fileOutputStream.write(data, 0, length);
            } finally {
                // Closing in finally releases the stream even when write fails.
                m_fileOutputStream.close();
            }
        } catch (Exception err) {
            Log.e(TAG, "error", err);
        }
    }

}
