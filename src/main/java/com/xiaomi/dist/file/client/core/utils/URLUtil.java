/*
 * Small wrappers around java.net.URL. Malformed input is reported as an empty Optional plus a log
 * line instead of an exception, and one helper moves a URL to another host and port.
 */
package com.xiaomi.dist.file.client.core.utils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.utils.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.Optional;

public class URLUtil {
    private static final String TAG = "URLUtil";

    public static int getPort(@NonNull URL url) {
        Objects.requireNonNull(url);
        // URL.getPort returns -1 when the URL has no explicit port, not the protocol's default
        // port.
        return url.getPort();
    }

    public static Optional<URL> getURLByPath(@NonNull String path) {
        Objects.requireNonNull(path);
        URL url = null;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            Log.e(TAG, "validatePath error: " + e.getMessage());
        }
        return Optional.ofNullable(url);
    }

    public static Optional<URL> updateURL(@NonNull URL url, @NonNull String host, int port) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(host);
        URL newURL = null;
        try {
            String protocol = url.getProtocol();
            String file = url.getFile();
            newURL = new URL(protocol, host, port, file);
        } catch (Exception e) {
            Log.e(TAG, "getHost error: " + e.getMessage());
        }
        return Optional.ofNullable(newURL);
    }
}
