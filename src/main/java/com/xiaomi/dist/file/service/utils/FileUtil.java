/*
 * File helpers: one empties a directory of its direct entries, and the other copies one file's
 * bytes into another.
 */
package com.xiaomi.dist.file.service.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Only direct children are deleted. File.delete fails on a non-empty subdirectory, which is
     * logged as false and left in place. A directory that does not exist is ignored.
     */
    public static void clearDir(final File dir) {
        if (dir.exists()) {
            final File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(final File file, final String name) {
                    return true;
                }
            });
            if (files != null) {
                for (File file : files) {
                    final boolean result = file.delete();
                    Logger.i(TAG, "delete file " + file.getPath() + " suc ? " + result);
                }
            }
        }
    }

    /**
     * Copies through a 1024-byte buffer until read signals the end of the stream. The destination
     * is created or overwritten, and both streams are closed even when an IOException escapes.
     */
    public static void copyFile(final File from, final File to) throws IOException {
        try (InputStream is = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            final byte[] data = new byte[1024];
            int length;
            while ((length = is.read(data)) > 0) {
                os.write(data, 0, length);
            }
        }
    }
}
