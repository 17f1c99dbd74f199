package com.xiaomi.dist.camera.kit;

/**
 * StringBuilder 替代class
 */
public final class StringBuilderUtils {
    /**
     * 构造StringBuilder
     *
     * @param name 拼接前缀
     * @return StringBuilder
     */
    public static StringBuilder createStringBuilder(String name) {
        // Returns a new builder already holding name; a null name appends "null".
        return new StringBuilder().append(name);
    }
}
