package com.miui.circulate.api.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import circulate.logutil.CirculateLog;
import com.miui.circulate.device.api.DeviceIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Local cache of what a car reported: its UI config and its icon, kept per device id. Values live
 * in one preferences file under hashed keys; the icon image is a PNG file named by its key.
 */
public class CarUtils {
    private static final String TAG = "CarUtils";
    private static final String PREFS = "car_cache";
    private static final String ICON_DIR = "car_icon";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCacheKey(String key) {
        return EncryptUtil.getMD5String(key);
    }

    public static String getConfigKey(String key) {
        return getCacheKey(key);
    }

    public static void putConfig(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveUiConfig(Context context, String key, String value) {
        putConfig(context, key, value);
    }

    /** The UI config stored for the device, or -1 when none is. */
    public static int getUiConfig(Context context, String deviceId) {
        String value = prefs(context).getString(getConfigKey("ui_config_" + deviceId), null);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void saveIconToCache(Context context, DeviceIcon icon, String deviceId) {
        putConfig(context, getCacheKey("icon_" + deviceId), icon.serialize());
    }

    public static DeviceIcon getCachedIcon(Context context, String deviceId) {
        return DeviceIcon.of(prefs(context).getString(getCacheKey("icon_" + deviceId), null));
    }

    public static String getCachedIconPath(Context context, String key) {
        return new File(new File(context.getFilesDir(), ICON_DIR), key + ".png").getPath();
    }

    /** A cached icon is valid while its file is there and not empty. */
    public static boolean isValidCache(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Writes the bitmap as the icon file for key, replacing the old one; its path either way. */
    public static String saveBitmap(Context context, Bitmap bitmap, String key) {
        File file = new File(getCachedIconPath(context, key));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            CirculateLog.logWarning(TAG, "saveBitmap error " + e);
        }
        return file.getPath();
    }

    /** A content uri others can be granted, served by the package's icon file provider. */
    public static Uri getUriForPath(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".ctaProvider", new File(path));
    }
}
