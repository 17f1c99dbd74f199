/*
 * Watches the headset data provider's repository URI and turns each change notification into a
 * StatusCallback call. The constructor registers the observer at once. When the provider notifies,
 * AirpodsObserver.onChange runs through the given Handler and calls parseUri, which checks the URI
 * path, lets Config.parseUri extract the device, key and value, and passes them to the callback.
 * mObserver is the shared registration state: it is non-null while registered, so a repeated
 * registration is skipped, and unregisterContentObserver clears it so a later register works
 * again.
 */
package com.xiaomi.mxbluetoothsdk.manager.db;

import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mxbluetoothsdk.manager.air.Config;

public class ContentObserverManager {
    /**
     * Observed with notifyForDescendants set to true, so changes reported on URIs below this one
     * also arrive.
     */
    public static final Uri              URI_AIR = Uri.parse(
            "content://com.android.bluetooth.ble.app.headsetdata.provider/" + DbHelper.Methods.METHOD_AIR_REPOSITORY);
    public static final String           TAG = "ContentObserverManager_sdk";
    private              ContentObserver mObserver;
    Handler        mHandler;
    StatusCallback mCallback;

    public ContentObserverManager(Context context, Handler handler, StatusCallback callback) {
        mHandler = handler;
        mCallback = callback;

        registerContentObserver(context, mHandler);
    }

    public void parseUri(Uri uri) {
        try {
            do {
                if (uri == null) {
                    Log.d(TAG, "parseUri uri is null");
                    break;
                }

                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // Removing every slash turns the path "/airpodsRepository" into the bare
                    // method name. A deeper path such as "/airpodsRepository/x" becomes
                    // "airpodsRepositoryx" and matches no case.
                    path = path.replace("/" , "");
                }
                DataInfo dataInfo = null;
                // A URI with no path leaves path null, and the switch then throws. The catch
                // absorbs that, and nothing is reported.
                switch (path) {
                    case DbHelper.Methods.METHOD_AIR_REPOSITORY:
                        dataInfo = Config.parseUri(uri);
                        break;
                }

                if (dataInfo == null) {
                    break;
                }

                // Config.parseUri only returns a DataInfo that has a device and a non-empty key
                // and value, so the callback never receives nulls from here.
                if (mCallback != null) {
                    mCallback.onStatusChangedForAir(dataInfo.getBluetoothDevice(), dataInfo.getStateType(), dataInfo.getStateValue());
                } else {
                    Log.d(TAG, "callback is null");
                }

            } while (false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerContentObserver(Context context, Handler handler) {
        try {
            do {
                // An existing observer is kept, so repeated calls leave exactly one registration
                // from this instance.
                if (mObserver != null) {
                    Log.d(TAG, "registerContentObserver has registered");
                    break;
                }

                if (context == null) {
                    Log.d(TAG, "registerContentObserver context null");
                    break;
                }

                ContentResolver resolver = context.getContentResolver();
                if (resolver == null) {
                    Log.d(TAG, "registerContentObserver resolver null");
                    break;
                }

                Log.d(TAG, "registerContentObserver");

                mObserver = new AirpodsObserver(handler);
                resolver.registerContentObserver(URI_AIR, true, mObserver);

            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterContentObserver(Context context) {
        try {
            do {
                if (mObserver == null) {
                    Log.d(TAG, "unregisterContentObserver not registered");
                    break;
                }

                if (context == null) {
                    Log.d(TAG, "unregisterContentObserver context null");
                    break;
                }

                ContentResolver resolver = context.getContentResolver();
                if (resolver == null) {
                    Log.d(TAG, "unregisterContentObserver resolver null");
                    break;
                }

                resolver.unregisterContentObserver(mObserver);
                // Cleared only after a successful unregister, so a failure leaves the instance
                // still marked as registered.
                mObserver = null;

            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface StatusCallback {
        void onStatusChangedForAir(BluetoothDevice device, String stateType, String stateValue);
    }

    /**
     * Inner rather than static, so onChange can reach the enclosing instance's parseUri and its
     * callback.
     */
    public class AirpodsObserver extends ContentObserver {
        public AirpodsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            parseUri(uri);
        }
    }
}
