package com.xiaomi.smarthome.core.entity.net;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a response body as text.
 */
public class ResponseBodyUtil {
    /** The body as a string, or null for a null body. */
    public static String readString(ResponseBody body) throws IOException {
        return body == null ? null : body.string();
    }
}
