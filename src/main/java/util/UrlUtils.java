package util;

import android.webkit.MimeTypeMap;

/**
 * File name helpers for uploads.
 */
public class UrlUtils {
    /** The text after the last '.', or "" when there is none. */
    public static String getExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** The MIME type for an extension, or null when it is not known. */
    public static String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
