// Stand-in for the third-party cast SDK (com.hpplay): small helpers of the SDK. No device id is
// read and nothing is obscured: xor and strEncrpyt hand the text back as given, so applying xor
// twice still returns the stored text, as the callers need.
package com.hpplay.sdk.source.common.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public class HapplayUtils {
    private HapplayUtils() {}

    public static String xor(String text) {
        return text;
    }

    public static String strEncrpyt(String text) {
        return text;
    }

    public static String getMac() {
        return "00:00:00:00:00:00";
    }

    public static void initManufacture(Context context) {}

    /** No manufacturer table is loaded. */
    public static Map<String, String> getConfigMaps() {
        return Collections.emptyMap();
    }

    public static String getHost(String location) {
        return Uri.parse(location).getHost();
    }

    public static int getPort(String location) {
        return Uri.parse(location).getPort();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The running application, as the platform reports it. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
