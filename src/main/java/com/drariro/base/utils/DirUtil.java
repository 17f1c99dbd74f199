/*
 * Makes sure a directory exists, creating missing parents, and returns its absolute path; throws
 * IllegalStateException when a file occupies the path or creation fails.
 */
package com.drariro.base.utils;

import java.io.File;

public abstract class DirUtil {

    public static String ensureDir(File dir) {
        if (dir.exists()) {
            if (dir.isFile()) {
                throw new IllegalStateException("is not dir for: " + dir);
            }

            return dir.getAbsolutePath();
        }

        if (!dir.mkdirs()) {
            throw new IllegalStateException("create dir fail for: " + dir);
        }

        return dir.getAbsolutePath();
    }
}
