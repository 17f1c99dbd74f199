/*
 * Returns a new random version 4 UUID as its 36-character hyphenated string.
 */
package com.xiaomi.dist.file.client.core.utils;

import java.util.UUID;

public class IdUtil {
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
