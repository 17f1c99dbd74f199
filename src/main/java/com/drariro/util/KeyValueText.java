package com.drariro.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A text body of "key: value" lines, as an AirPlay receiver answers a scrub request.
 */
public class KeyValueText {

    private final Map<String, String> mValues = new HashMap<String, String>();

    /**
     * Adds every "key: value" line of bytes (UTF-8); lines without a colon are skipped. Null
     * bytes add nothing.
     */
    public void loadBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                mValues.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
    }

    /**
     * Returns the value of key, or null when the text has no such line.
     */
    public String getValue(String key) {
        return mValues.get(key);
    }
}
