/*
 * Content provider that offers device eligibility and camera metadata to other processes only
 * through call; the query, getType, insert, delete and update methods return null or 0. attachInfo
 * records the application context before any call arrives. call dispatches on the lower-cased,
 * trimmed method name. Eligibility is decided by car mode first, then by build region, which
 * selects either a global device policy or a region rules config; both are keyed by the
 * lower-cased device name. Metadata is a per-device JSON asset, with a car or default fallback,
 * reformatted before it is returned.
 */
package com.xiaomi.vtcamera.dist;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.cloud.RulesConfig;
import com.xiaomi.vtcamera.utils.FileUtil2;
import com.xiaomi.vtcamera.utils.VcsLog;

import org.json.JSONArray;
import org.json.JSONException;

public class DistCameraProvider extends ContentProvider {
    private static final String TAG = "DistCameraProvider";
    /**
     * Lower-cased once at class load and used both in asset file names and in policy lookups.
     */
    public static final String MDEVICE = Build.DEVICE.toLowerCase();
    /**
     * Defaults to "CN" when the property is unset, which sends isDeviceAllowed to the RulesConfig
     * allow list.
     */
    public static final String REGION = SystemProperties.get("ro.miui.build.region", "CN");
    public static final String CAR_BUILD_REGION = SystemProperties.get("ro.micar.build.region", "");
    public Context mContext;

    public DistCameraProvider() {
    }

    @Override
    public final void attachInfo(Context context, ProviderInfo providerInfo) {
        VcsLog.debug(TAG, "attachInfo");
        super.attachInfo(context, providerInfo);
        // Sets the app-wide context here because attachInfo runs before onCreate and any call; the
        // cast throws if the context is not an Application.
        MiVirtualCameraServiceApp.setAppContext((Application) context);
        mContext = context;
        String authority = providerInfo.authority;
    }

    @Override
    public final boolean onCreate() {
        VcsLog.debug(TAG, "onCreate");
        return false;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        VcsLog.debug(TAG, "call: method = " + method + ", arg = " + arg + ", extras = " + extras);

        Bundle result = new Bundle();

        // A null or empty method gets an empty Bundle, whereas unknown methods get null.
        if (TextUtils.isEmpty(method)) {
            VcsLog.error(TAG, "call: method is null");
            return result;
        }

        // Method names match case-insensitively with surrounding whitespace ignored, so "
        // METHOD_IS_DEVICE_ALLOWED " is accepted.
        if ("method_is_device_allowed".equals(method.toLowerCase().trim())) {
            boolean allowed = isDeviceAllowed(mContext);
            VcsLog.info(TAG, "device = " + MDEVICE + ", region = " + REGION + ", allowed = " + allowed);
            result.putBoolean("key_is_device_allowed", allowed);
            return result;
        }

        if ("method_get_meta_data".equals(method.toLowerCase().trim())) {
            boolean discoverable = isDeviceAllowed(mContext);
            VcsLog.info(TAG, "device = " + MDEVICE + ", region = " + REGION + ", discoverable = " + discoverable);
            if (discoverable) {
                String metaData = getMetaData(mContext);
                result.putString("key_meta_data", metaData);
                // The same metadata is stored under both the lower-case and the upper-case key, so
                // callers using either spelling find it.
                result.putString("key_meta_data".toUpperCase(), metaData);
                return result;
            }
        }
        // Reached for unknown methods and for metadata requests on a device that is not allowed.
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Reads camera_configs/<device>.json. If that is empty, it falls back to default_car.json on
     * automotive hardware or default.json otherwise. It throws IllegalStateException when neither
     * asset has content and IllegalArgumentException when the text is not a JSON array. A valid
     * array is re-serialized with two-space indentation.
     */
    public static String getMetaData(Context context) {
        String path = "camera_configs/" + MDEVICE + ".json";
        String meta = FileUtil2.readAssetAsString(context, path);

        if (TextUtils.isEmpty(meta)) {
            VcsLog.debug(TAG, "camera config file not found: " + MDEVICE);
            path = (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "camera_configs/default_car.json" : "camera_configs/default.json");
            meta = FileUtil2.readAssetAsString(context, path);
        }

        if (TextUtils.isEmpty(meta)) {
            throw new IllegalStateException("camera config file not found");
        }

        try {
            meta = new JSONArray(meta).toString(2);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Illegal camera config file", e);
        }

        VcsLog.info(TAG, "call: meta = " + meta);
        return meta;
    }

    /**
     * Car mode allows the device whatever the region. Outside the CN region the global device
     * policy decides, and in CN the rules config allow list decides.
     */
    public static boolean isDeviceAllowed(Context context) {
        if (UIModeUtils.isCar(context)) {
            StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("isDeviceInAllowList:CAR_BUILD_REGION="), CAR_BUILD_REGION, TAG);
            return true;
        }

        // The comparison ignores case, so "cn" also takes the allow-list path.
        if (!"CN".equalsIgnoreCase(REGION)) {
            return RulesConfig.GlobalDevicePolicy.getInstance().isDeviceAllowed(context, MDEVICE);
        }

        return RulesConfig.getInstance(context).isDeviceInAllowList(context, MDEVICE);
    }
}
