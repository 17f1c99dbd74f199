/*
 * Sends requests to the headset data provider through ContentResolver.call and unpacks one field
 * from each reply. Each public request builds a Bundle with a key, a value and the device. It
 * sends that Bundle with an Arguments string naming the operation, then reads a single extra from
 * the result. A missing context, resolver or result, or any exception, falls back to a default: an
 * empty string for getState, false for isFeatureSupport and SET_COMMAND_FAILED for sendCommand.
 */
package com.xiaomi.mxbluetoothsdk.manager.db;

import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class DbHelper {
    public static final String TAG = "DbHelper";

    /**
     * These are the result codes of sendCommand. Any other int the provider returns is passed
     * through unchanged.
     */
    public static final int SET_COMMAND_FAILED = 0;
    public static final int SET_COMMAND_SUCCESS = 1;

    public static final String AUTHORITY = "com.android.bluetooth.ble.app.headsetdata.provider";

    public static final String EXTRA_KEY = "extra_key";
    public static final String EXTRA_VALUE = "extra_value";
    public static final String EXTRA_COMMAND_STATE = "extra_command_state";
    public static final String EXTRA_FEATURE_SUPPORT = "extra_feature_support";

    /**
     * The device is stored under the platform's BluetoothDevice.EXTRA_DEVICE key. Query-only
     * requests pass an empty value.
     */
    public static Bundle buildBundle(String key, String value, BluetoothDevice device) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY, key);
        bundle.putString(EXTRA_VALUE, value);
        bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);

        return bundle;
    }

    private static Bundle call(Context context, String method, String arg, Bundle extras) {
        Bundle result = null;

        try {
            do {
                if (context == null) {
                    Log.d(TAG, "call context is null");
                    break;
                }

                ContentResolver resolver = context.getContentResolver();
                if (resolver == null) {
                    Log.d(TAG, "call resolver is null");
                    break;
                }

                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + method);
                result = resolver.call(uri, method, arg, extras);
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    public static String getState(Context context, String method, String key, BluetoothDevice device) {
        String value = "";

        try {
            do {
                final Bundle extras = buildBundle(key, "", device);
                Bundle result = call(context, method, Arguments.GET_STATE, extras);
                Log.d(TAG, "getState " + extras);
                if (result == null) {
                    Log.d(TAG, "getState result is null");
                    break;
                }

                // Bundle.getString returns null when the reply holds no value, so callers can get
                // null as well as the empty default.
                value = result.getString(EXTRA_VALUE);
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static boolean isFeatureSupport(Context context, String method, String key, BluetoothDevice device) {
        boolean support = false;

        try {
            do {
                final Bundle extras = buildBundle(key, "", device);
                Bundle result = call(context, method, Arguments.CHECK_FEATURE_SUPPORT, extras);
                Log.d(TAG, "isFeatureSupport " + result);
                if (result == null) {
                    break;
                }

                // getBoolean yields false when the flag is absent, which matches the failure
                // default.
                support = result.getBoolean(EXTRA_FEATURE_SUPPORT);

            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return support;
    }

    public static int sendCommand(Context context, String method, String key, String value,
                                  BluetoothDevice device) {
        int state = SET_COMMAND_FAILED;

        try {
            do {
                final Bundle extras = buildBundle(key, value, device);
                Bundle result = call(context, method, Arguments.SEND_COMMAND, extras);
                Log.d(TAG, "sendCommand " + result);
                if (result == null) {
                    break;
                }

                // getInt yields 0 when the state is absent. That equals SET_COMMAND_FAILED, so a
                // reply without a state counts as a failure.
                state = result.getInt(EXTRA_COMMAND_STATE);
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;
    }

    public static class Methods{
        public static final String METHOD_AIR_REPOSITORY = "airpodsRepository";
    }

    /**
     * Each value is sent as the call's arg string to name the requested operation.
     */
    public static class Arguments{
        public static final String GET_STATE = "get_state";
        public static final String SET_STATE = "set_state";
        public static final String CHECK_FEATURE_SUPPORT = "check_feature_support";
        public static final String SEND_COMMAND = "send_command";
    }

    public static class Feature{
        public static final String FEATURE_NOISE_CONTROL = "NoiseControl";
    }
}
