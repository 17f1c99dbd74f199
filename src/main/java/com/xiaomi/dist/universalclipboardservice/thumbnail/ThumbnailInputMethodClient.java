/*
 * Bridges this service and an input-method content provider through ContentResolver.call on one
 * fixed authority, so thumbnail lists, single thumbnail records, device online state and
 * file-deletion notices can be exchanged. Each public method packs its arguments into a Bundle
 * under the PARAM_ keys and hands it to call together with one of the METHOD_ names. The two read
 * methods set this class's class loader on the reply before pulling ThumbnailInfo parcelables out
 * of it. A failed provider call is logged and turned into a null reply, so callers see null or
 * nothing rather than an exception.
 */
package com.xiaomi.dist.universalclipboardservice.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.data.ThumbnailInfo;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.util.ArrayList;

/**
 * 输入法相关调用
 */
public class ThumbnailInputMethodClient {
    private static final String TAG = "InputMethodClient";

    public static final String SCHEME = "content";
    public static final String AUTHORITY = "com.miui.phrase.input.provider/across";
    public static final String PARAM_DEVICE_ID = "deviceId";
    public static final String PARAM_IS_ONLINE = "isOnline";
    public static final String METHOD_SET_ACROSS_DEVICES_STATE = "setAcrossDevicesState";
    public static final String METHOD_GET_ACROSS_DEVICES_DATA = "getAcrossDevicesData";
    public static final String METHOD_GET_ACROSS_DEVICES_SINGLE_DATA = "getAcrossDevicesSingleData";
    public static final String METHOD_SET_ACROSS_DEVICES_DATA = "setAcrossDevicesData";
    public static final String PARAM_LIST = "list";
    public static final String PARAM_ONE = "singleData";
    public static final String PARAM_IS_TEMP = "isTemp";
    public static final String PARAM_TIMESTAMP = "timestamp";
    public static final String PARAM_CODE = "code";

    /**
     * Used only to obtain the ContentResolver for each provider call.
     */
    private Context context;

    public ThumbnailInputMethodClient(Context context) {
        this.context = context;
    }

    /**
     * call input method content provider.
     *
     * @param method the method defined in class
     */
    private Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        try {
            // The URI is rebuilt on every call from the two constants rather than cached.
            Uri uri = Uri.parse(String.format("%s://%s", SCHEME, AUTHORITY));
            return context.getContentResolver().
                    call(uri, method, arg, extras);
        } catch (Exception e) {
            // Any exception from the provider call, for example when the authority cannot be
            // resolved or rejects the method, is logged and swallowed, so the method falls through
            // to return null.
            Logger.e(TAG, "call not support");
        }
        return null;
    }

    /**
     * call input method content provider.
     *
     * @param uri    uri
     * @param method the method defined in class
     */
    private Bundle callSafely(Uri uri, String method, String arg, Bundle extras) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            return contentResolver.call(uri, method, arg, extras);
        } catch (Exception e) {
            Logger.e(TAG, "call exception " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends the timestamp under PARAM_TIMESTAMP and reads the reply list from PARAM_LIST; returns
     * null when the call failed or the provider returned no Bundle.
     */
    public ArrayList<ThumbnailInfo> getAcrossDevicesData(long timestamp) {
        Logger.i(TAG, "call getAcrossDevicesData " + timestamp);
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_TIMESTAMP, timestamp);
        Bundle result = call(METHOD_GET_ACROSS_DEVICES_DATA, null, bundle);
        if (result != null) {
            // The reply carries ThumbnailInfo objects, a class of this app, so the Bundle needs
            // this class loader to unparcel them when the list or item is read.
            result.setClassLoader(getClass().getClassLoader());
        }
        return result != null ? result.getParcelableArrayList(PARAM_LIST) : null;
    }

    public ThumbnailInfo getAcrossDevicesSingleData(long timestamp) {
        Logger.i(TAG, "call getAcrossDevicesSingleData " + timestamp);
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_TIMESTAMP, timestamp);
        Bundle result = call(METHOD_GET_ACROSS_DEVICES_SINGLE_DATA, null, bundle);
        if (result != null) {
            result.setClassLoader(getClass().getClassLoader());
        }
        Parcelable parcelable = result != null ? result.getParcelable(PARAM_ONE) : null;
        // The instanceof check also covers a missing key: getParcelable gives null, and null is
        // not a ThumbnailInfo, so null is returned.
        return parcelable instanceof ThumbnailInfo ? (ThumbnailInfo) parcelable : null;
    }

    public void setAcrossDevicesData(ArrayList<ThumbnailInfo> list, boolean isTemp) {
        Logger.i(TAG, "call setAcrossDevicesData");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PARAM_LIST, list);
        bundle.putBoolean(PARAM_IS_TEMP, isTemp);
        // The reply Bundle is discarded, so the caller gets no confirmation that the provider
        // accepted the list.
        call(METHOD_SET_ACROSS_DEVICES_DATA, null, bundle);
    }

    public void setAcrossDevicesState(String deviceId, boolean isOnline) {
        Logger.i(TAG, "call setAcrossDevicesState deviceId " + deviceId +
                " isOnline " + isOnline);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_DEVICE_ID, deviceId);
        bundle.putBoolean(PARAM_IS_ONLINE, isOnline);
        // Code 0 marks a device online/offline update; setFileDeleted sends the same provider
        // method with code 1 and a timestamp instead of a device id.
        bundle.putInt(PARAM_CODE, 0);
        call(METHOD_SET_ACROSS_DEVICES_STATE, null, bundle);
    }

    /**
     * Reports that the file behind the record with this timestamp was deleted, using the state
     * method with PARAM_CODE set to 1.
     */
    public void setFileDeleted(long timestamp) {
        Logger.i(TAG, "call setAcrossDevicesState timestamp" + timestamp + " deleted");
        Bundle bundle = new Bundle();
        bundle.putLong(ThumbnailInputMethodClient.PARAM_TIMESTAMP, timestamp);
        bundle.putInt(ThumbnailInputMethodClient.PARAM_CODE, 1);
        call(METHOD_SET_ACROSS_DEVICES_STATE, null, bundle);
    }
}
