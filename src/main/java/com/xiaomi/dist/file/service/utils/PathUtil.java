package com.xiaomi.dist.file.service.utils;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathUtil {
    /**
     * 跳过路径开头的 level 个片段（以 "/" 分隔），返回剩余部分；片段不足时返回 null
     */
    public static String getSubPathByLevel(@NonNull final String path, final int level) {
        // For example, "a/b/c" with level 1 gives "b/c", level 2 gives "c" and level 3 gives null.
        // Level 0 returns the whole path.
        int index = 0;
        for (int i = 0; i < level; i++) {
            index = path.indexOf("/", index);
            if (index == -1) {
                return null;
            }
            index += 1;
        }

        return path.substring(index);
    }

    public static String getSubPathNameByLevel(@NonNull final String path, final int level) {
        // Matches a slash, a segment of any length, then a slash, such as "/storage/" or "//". The
        // match looks ahead, so the closing slash also opens the next segment.
        final Pattern pattern = Pattern.compile("(?=(/[^/]*/))");
        final Matcher matcher = pattern.matcher(path);
        boolean found = false;
        for (int i = 0; (found = matcher.find()) && i < level; i++) {
        }

        return found ? matcher.group(1) : null;
    }
}
