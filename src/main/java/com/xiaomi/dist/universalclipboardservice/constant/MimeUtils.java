package com.xiaomi.dist.universalclipboardservice.constant;

import java.util.Arrays;
import java.util.List;

/**
 * Mime type strings and the integer codes sent for them between devices. A code is the index of
 * its type in MIME_TYPES, so both ends must keep the same list; new types go at the end.
 */
public class MimeUtils {

    private static final List<String> MIME_TYPES = Arrays.asList(
            "text/universal",
            "text/universal-html",
            "text/universal-both-text-html",
            "application/octet-stream",
            "image/jpeg",
            "image/png",
            "image/gif",
            "image/bmp",
            "image/webp",
            "image/heic",
            "video/mp4",
            "video/3gpp",
            "video/quicktime",
            "audio/mpeg",
            "audio/aac",
            "text/plain",
            "application/pdf",
            "application/zip",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.android.package-archive");

    /**
     * @return the code of the type, or -1 when the type is not in the list
     */
    public static int getMimeCodeFromString(String mimeType) {
        return MIME_TYPES.indexOf(mimeType);
    }

    /**
     * @return the type of the code, or null when the code is not in the list
     */
    public static String getMimeStringFromCode(int code) {
        return code >= 0 && code < MIME_TYPES.size() ? MIME_TYPES.get(code) : null;
    }

    public static boolean hasMimeType(String mimeType) {
        return MIME_TYPES.contains(mimeType);
    }

    /**
     * The three text types carried by the clip itself (plain, html, both); all others are files.
     */
    public static boolean isUniversalTextMimeType(String mimeType) {
        return "text/universal".equals(mimeType) || "text/universal-html".equals(mimeType)
                || "text/universal-both-text-html".equals(mimeType);
    }
}
