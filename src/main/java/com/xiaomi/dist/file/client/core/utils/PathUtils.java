package com.xiaomi.dist.file.client.core.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * 提取路径中的第一层目录名
     *
     * @param path the path
     * @return 第一层目录名，路径无层级时返回空字符串，异常路径返回null
     */
    @Nullable
    private static String extractFirstLevelDir(@NonNull String path) {
        try {
            // Paths.get does not resolve "." or "..", so "./share/a" yields "." as its first
            // level.
            Path normalizedPath = Paths.get(path.trim());

            // 空路径或根目录处理
            if (normalizedPath.getNameCount() == 0) {
                return "";
            }

            // 获取第一层目录名
            Path firstLevel = normalizedPath.getName(0);
            return firstLevel.toString();
        } catch (Exception e) {
            // 无效路径返回null
            return null;
        }
    }

    /**
     * Is same share name boolean.
     * <p>
     * 比较两个路径的第一层目录名是否相同
     *
     * @param path1 the path 1
     * @param path2 the path 2
     * @return true if same, false if different
     */
    public static boolean isSameShareName(@NonNull String path1, @NonNull String path2) {
        Objects.requireNonNull(path1);
        Objects.requireNonNull(path2);
        String dir1 = extractFirstLevelDir(path1);
        String dir2 = extractFirstLevelDir(path2);

        // 比较第一层目录名（区分大小写）
        return dir1 != null && dir1.equals(dir2);
    }
}
