/*
 * Makes sure a directory exists, creating missing parents, and returns its absolute path.
 */
package com.drariro.base.utils;

import java.io.File;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * 安全创建目录。
     *
     * @param target 目标目录
     * @return 目录创建完成的绝对路径
     */
    public static String createDirIfNeed(File target) {
        // Throws IllegalStateException rather than returning when mkdirs fails or the path is an
        // existing regular file.
        if (!target.exists()) {
            if (!target.mkdirs()) {
                throw new IllegalStateException("create dir fail for: " + target);
            }
        } else {
            if (target.isFile()) {
                throw new IllegalStateException("is not dir for: " + target);
            }
        }
        return target.getAbsolutePath();
    }

}
