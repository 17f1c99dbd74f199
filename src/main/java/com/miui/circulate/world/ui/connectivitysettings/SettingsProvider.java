/*
 * A content provider whose only working entry point is call(), which dispatches on a method name
 * and treats the arg string as a feature name. Each changing method hands its data to
 * DeviceSettingsManager first, then notifies observers on a URI built from DEVICE_INFO_URI, the
 * feature and the method name, with the changed values as query parameters. The check and clean
 * methods send no notification. Every call handler returns null, and query, insert, delete and
 * update do nothing.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.circulate.log.Logger2;

import app.devicesettings.DeviceSettingsManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsProvider extends ContentProvider {
    /**
     * Observers register on this base URI; each change appends /feature/method and query
     * parameters to it.
     */
    public static final Uri DEVICE_INFO_URI = Uri.parse("content://com.drariro.settingsprovider/deviceInfo");
    /**
     * Set lazily on the first call() under the provider's lock; it stays null until then.
     */
    private DeviceSettingsManager helper;

    private Bundle handleAddDevice(String feature, Bundle extras) {
        Logger2.info("SettingsProvider","handleAddDevice");
        // deviceInfo must be a JSON object with deviceId, deviceType, deviceName, status and
        // lastUsedTime; extra is optional and defaults to "".
        String deviceInfo = extras.getString("deviceInfo");

        // The manager receives the raw string before it is parsed, so malformed JSON fails only
        // after the device was handed over.
        helper.addDeviceByFeature(feature, deviceInfo);
        try {
            JSONObject json = new JSONObject(deviceInfo);

            String deviceId = json.getString("deviceId");
            int deviceType = json.getInt("deviceType");
            String deviceName = json.getString("deviceName");
            int status = json.getInt("status");
            long lastUsedTime = json.getLong("lastUsedTime");
            String extra = json.has("extra")? json.getString("extra"):"";

            // appendEncodedPath adds the feature without escaping, so it must already be
            // path-safe; the query values are escaped by appendQueryParameter.
            Uri uri = DEVICE_INFO_URI.buildUpon()
                    .appendEncodedPath(feature)
                    .appendEncodedPath("addDevice")
                    .appendQueryParameter("deviceId", deviceId)
                    .appendQueryParameter("deviceType", String.valueOf(deviceType))
                    .appendQueryParameter("deviceName", deviceName)
                    .appendQueryParameter("status", String.valueOf(status))
                    .appendQueryParameter("lastUsedTime", String.valueOf(lastUsedTime))
                    .appendQueryParameter("extra", extra)
                    .build();
            notifyDeviceChange(uri);
        } catch (JSONException e) {
            // A parse error reaches the caller of call() as an unchecked exception, and no
            // notification is sent.
            throw new RuntimeException(e);
        }

        return null;
    }

    private Bundle handleDeleteDevice(String feature, Bundle extras) {
        Logger2.info("SettingsProvider","handleDeleteDevice");
        // A missing key yields null here; the int and long getters in the update methods yield 0
        // instead.
        String deviceId = extras.getString("deviceId");

        helper.deleteDeviceByFeature(feature, deviceId);
        // For feature "f" and deviceId "abc" this gives
        // DEVICE_INFO_URI/f/deleteDevice?deviceId=abc.
        Uri uri = DEVICE_INFO_URI.buildUpon()
                .appendEncodedPath(feature)
                .appendEncodedPath("deleteDevice")
                .appendQueryParameter("deviceId", deviceId)
                .build();
        notifyDeviceChange(uri);

        return null;
    }

    private Bundle handleUpdateDevice(String feature, Bundle extras) {
        Logger2.info("SettingsProvider","handleUpdateDevice");
        String deviceId = extras.getString("deviceId");
        String deviceName = extras.getString("deviceName");

        helper.updateDeviceNameByFeature(feature, deviceId, deviceName);
        Uri uri = DEVICE_INFO_URI.buildUpon()
                .appendEncodedPath(feature)
                .appendEncodedPath("updateDeviceName")
                .appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter("deviceName", deviceName)
                .build();
        notifyDeviceChange(uri);

        return null;
    }

    private Bundle handleUpdateDeviceStatus(String feature, Bundle extras) {
        Logger2.info("SettingsProvider","handleUpdateDeviceStatus");
        String deviceId = extras.getString("deviceId");
        int status = extras.getInt("status");

        helper.updateDeviceStatusByFeature(feature, deviceId, status);
        // The path segment "updateDevicestatus" keeps the same lowercase "s" as the method name in
        // call().
        Uri uri = DEVICE_INFO_URI.buildUpon()
                .appendEncodedPath(feature)
                .appendEncodedPath("updateDevicestatus")
                .appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter("status", String.valueOf(status))
                .build();
        notifyDeviceChange(uri);

        return null;
    }

    private Bundle handleUpdateDeviceUsedTime(String feature, Bundle extras) {
        Logger2.info("SettingsProvider","handleUpdateDeviceUsedTime");
        String deviceId = extras.getString("deviceId");
        long lastUsedTime = extras.getLong("lastUsedTime");

        helper.updateDeviceUsedTimeByFeature(feature, deviceId, lastUsedTime);
        Uri uri = DEVICE_INFO_URI.buildUpon()
                .appendEncodedPath(feature)
                .appendEncodedPath("updateDeviceUsedTime")
                .appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter("lastUsedTime", String.valueOf(lastUsedTime))
                .build();
        notifyDeviceChange(uri);

        return null;
    }

    private Bundle handleCheckDevicesAvailable(String feature) {
        Logger2.info("SettingsProvider","handleCheckDevicesAvailable");
        // No change URI is sent for this method or for cleanDeviceSwitchState.
        helper.checkDevicesAvailable(feature);

        return null;
    }

    private Bundle handleCleanDeviceSwitchState(String feature) {
        Logger2.info("SettingsProvider","handleCleanDeviceSwitchState");
        helper.cleanDeviceSwitchState(feature);

        return null;
    }

    private void notifyDeviceChange(Uri uri) {
        // Passing null as the observer means no registered observer is left out.
        Objects.requireNonNull(getContext()).getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        Logger2.info("SettingsProvider","onCreate");
        // No setup happens here; the manager is fetched on first use in call().
        return true;
    }

    @Override
    public Bundle call(String method, String feature, Bundle extras) {
        Logger2.info("SettingsProvider","method"+method);
        // Binder threads can run call() concurrently, and the lock serialises the helper's
        // creation and every handler, including its notify.
        synchronized (this) {
            if (helper == null) {
                helper = DeviceSettingsManager.getInstance(getContext());
            }
            switch (method) {
                case "addDevice":
                    return handleAddDevice(feature, extras);
                case "deleteDevice":
                    return handleDeleteDevice(feature, extras);
                case "updateDeviceName":
                    return handleUpdateDevice(feature, extras);
                case "updateDevicestatus":
                    return handleUpdateDeviceStatus(feature, extras);
                case "updateDeviceUsedTime":
                    return handleUpdateDeviceUsedTime(feature, extras);
                case "checkDevicesAvailable":
                    return handleCheckDevicesAvailable(feature);
                case "cleanDeviceSwitchState":
                    return handleCleanDeviceSwitchState(feature);
                default:
                    // Any name outside the seven supported ones is rejected, and the exception
                    // reaches the caller.
                    throw new IllegalArgumentException("Unsupported method: " + method);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Data is not exposed through queries; callers must use call().
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert only logs; nothing is stored and no URI is returned.
        Logger2.info("SettingsProvider","insert");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows affected, as does update below.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
