/*
 * Looks up a file name, byte size, MIME type or input stream for a Uri, using an application
 * context found by reflection instead of one passed in. getCurApplication resolves that context
 * and keeps it in a static field, and every public method then goes through its ContentResolver.
 * Name and MIME lookups fall back to the Uri's last path segment when the resolver gives nothing,
 * and the size lookup reports failure as -1.
 */
package com.xiaomi.continuity.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.utils.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class UriUtils {

    /**
     * Holds the first non-null application context getCurApplication finds; while it is null, each
     * call repeats both reflective lookups.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext = null;

    static final String TAG = "UriUtils";

    @SuppressLint("DiscouragedPrivateApi")
    private static Context getCurApplication() {
        if (sContext != null) {
            return sContext;
        }

        Application application = null;

        //反射 ActivityThread 获取 application
        try {
            // Calls the static hidden currentApplication method with a null receiver; any failure,
            // such as a missing class or method, is logged and leaves application null so the
            // AppGlobals path is tried next.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            method.setAccessible(true);//设置为可访问私有方法
            application = (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "getCurApplication reflect ActivityThread exception : " + e.getMessage());
        }

        if (application != null) {
            sContext = application;
            Log.i(TAG, "application from ActivityThread");
            return sContext;
        }

        //反射 getInitialApplication 获取 application
        try {
            Class<?> activityThreadClass = Class.forName("android.app.AppGlobals");
            Method method = activityThreadClass.getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);//设置为可访问私有方法
            application = (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "getCurApplication reflect AppGlobals exception : " + e.getMessage());
        }

        // Stored even when null, so a later call starts over from the ActivityThread lookup.
        sContext = application;
        Log.i(TAG, "application from AppGlobals");
        return application;
    }

    /**
     * 通过Uri获取输入流
     */
    private static @Nullable InputStream getInputStreamFromUri(Context context, Uri uri)
            throws FileNotFoundException {
        ContentResolver contentResolver = context.getContentResolver();
        return contentResolver.openInputStream(uri);
    }

    /**
     * 通过 uri 获取文件名字
     */
    public static String parseFileNameByUri(@NonNull Uri uri) {
        String result = "";

        // Only content Uris are queried for DISPLAY_NAME; a missing column makes
        // getColumnIndexOrThrow throw, and the finally block still closes the cursor.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            final String[] columns = {MediaStore.MediaColumns.DISPLAY_NAME};
            Cursor cursor = null;

            try {
                cursor = getCurApplication().getContentResolver().query(uri, columns, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                    result = cursor.getString(columnIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (TextUtils.isEmpty(result)) {
            result = uri.getLastPathSegment();
        }

        Log.i(TAG, "parseFileNameByUri:scheme = " + uri.getScheme() + " ,result = " + result);
        return result;
    }

    /**
     * 通过Uri获取文件大小
     */
    public static long parseFileSizeByUri(Uri uri) {
        Context context = UriUtils.getCurApplication();
        // try-with-resources closes the descriptor; -1 comes back when opening throws
        // (FileNotFoundException is an IOException), when the descriptor is null, or from
        // getStatSize itself when the size is unknown.
        try (ParcelFileDescriptor fis = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (fis != null) {
                return fis.getStatSize();
            }
        } catch (IOException e) {
            Log.i(TAG, "parseFileSizeByUri size failed " + e);
        }
        return -1;
    }

    /**
     * 通过Uri获取文件MIME
     */
    public static String parseMimeTypeByUri(@NonNull Uri uri) {
        String result = "";

        // 如果 scheme 不是 content，则按扩展名推断
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String fileName = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(fileName)) {
                // The extension is the text after the last dot: a.tar.gz yields gz, while archive
                // or name. split into one piece (String.split drops trailing empty strings) and
                // leave the result empty.
                String[] split = fileName.split("\\.");
                if (split.length >= 2 && !TextUtils.isEmpty(split[split.length - 1])) {
                    result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(split[split.length - 1]);
                }
            }
        } else {
            // Content Uris ask the provider for the type instead of guessing from the name.
            result = getCurApplication().getContentResolver().getType(uri);
        }

        Log.i(TAG, "parseMimeTypeByUri:scheme = " + uri.getScheme() + " ,mimeType = " + result);
        // A null from either lookup becomes an empty string, so callers never get null.
        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * 通过Uri获取输入流
     */
    public static InputStream uriToInputStream(@NonNull Uri uri)
            throws FileNotFoundException {
        // openInputStream throws FileNotFoundException when the Uri cannot be opened and may
        // return null.
        return getInputStreamFromUri(UriUtils.getCurApplication(), uri);
    }
}
