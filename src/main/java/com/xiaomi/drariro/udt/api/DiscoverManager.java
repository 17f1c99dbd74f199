/*
 * Connects to a separate discovery service through Android service binding and forwards register,
 * remove, query and subscribe requests to it under the calling app's ID. startDiscoverManager
 * issues the bind. The ServiceConnection then stores the service proxy, registers a callback
 * object built from the listener, and tells the listener it is ready. Every request method checks
 * that the proxy and client exist, and returns -1 when they don't or when the remote call throws.
 * closeDiscoverManager undoes the bind, removing the callback before the proxy is dropped.
 */
package com.xiaomi.drariro.udt.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.transmit.DeviceDataListener;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.evlerio.quasanix.common.aidl.ParcelService;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverService;

import java.util.List;

/**
 * Discover Manager.
 *
 */
public class DiscoverManager {
    public final static String TAG = "DiscoverManager";
    private final UDTClient mSrcApp;
    private final Context mContext;
    private final UDTDiscoverCallback mDiscoverCallback;
    private final OnDiscoverListener mDiscoverListener;
    /**
     * Set only in onServiceConnected and cleared on disconnect or close; every request method
     * tests it for null before use.
     */
    private IUDTDiscoverService mDiscoverService = null;
    /**
     * True from onServiceConnected until onServiceDisconnected or closeDiscoverManager clears it.
     */
    private boolean mIsBoundSuccess = false;
    /**
     * Records whether bindService accepted the request; closeDiscoverManager unbinds only when
     * this is true, which can happen before any connection has arrived.
     */
    private boolean mIsBindCallSuccess = false;

    /**
     * Discover listener.
     */
    public interface OnDiscoverListener extends DeviceDataListener {
        /**
         * Invoked from onServiceReady once the service is connected and the callback has been
         * registered with it.
         */
        void onDiscoverManagerReady();

        void onDeviceAdded(ParcelDeviceData device);

        void onDeviceRemoved(ParcelDeviceData device);
    }

    /**
     * Discover Manager.
     *
     * @param application Who want to use UDT SDK.
     * @param context     Application context.
     * @param listener    Listener.
     */
    public DiscoverManager(UDTClient application, Context context, OnDiscoverListener listener) {
        mSrcApp = application;
        mContext = context;
        mDiscoverListener = listener;
        // One callback object wraps the listener for the manager's whole lifetime and is
        // registered again on each reconnect.
        mDiscoverCallback = new UDTDiscoverCallback(listener);
    }

    /**
     * bind to service.
     */
    public void startDiscoverManager() {
        // The guard tests the connected flag, not the bind-call flag, so a repeated call is
        // skipped only after onServiceConnected has run.
        if (!mIsBoundSuccess && null != mContext) {
            Intent intent = new Intent("com.xiaomi.drariro.action.UDTDiscover");
            intent.setPackage("com.xiaomi.drariro.udt");
            // BIND_AUTO_CREATE starts the service if needed. The proxy arrives later through
            // mServiceConnection, so request methods return -1 until then.
            mIsBindCallSuccess = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

            if (mIsBindCallSuccess) {
                Log.i(TAG, "Bind IUDTDiscoverService success");
            } else {
                Log.e(TAG, "Bind IUDTDiscoverService failed!");
            }
        }
    }

    /**
     * Release service.
     */
    public void closeDiscoverManager() {
        // Clearing the flag here lets a later startDiscoverManager bind again.
        if (mIsBoundSuccess) {
            mIsBoundSuccess = false;
        } else {
            Log.e(TAG, "IUDTDiscoverService not bound.");
        }

        // removeCallback must run while mDiscoverService is still set, because it returns early on
        // null. Only after that are the binding released and the proxy dropped.
        if (mIsBindCallSuccess && null != mContext) {
            removeCallback();
            mContext.unbindService(mServiceConnection);
            mIsBindCallSuccess = false;
            mDiscoverService = null;
        }
    }

    /**
     * Regist service to network.
     *
     * @param service Which service will be regist.
     * @return Regist result.
     */
    public int registService(ParcelService service) {
        try {
            // The same -1 covers both "not connected" and a failed remote call. Otherwise the
            // service's own result is returned unchanged.
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, regist service failed!");
                return -1;
            } else {
                return mDiscoverService.registService(mSrcApp.getAppID(), service);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Remove service from network.
     *
     * @param service Which service will be removed
     * @return Remove result.
     */
    public int removeService(ParcelService service) {
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, remove service failed!");
                return -1;
            } else {
                return mDiscoverService.removeService(mSrcApp.getAppID(), service);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Regist feature to network.
     *
     * @param feature Which feature will be regist.
     * @return Regist result.
     */
    public int registFeature(String feature) {
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, regist feature failed!");
                return -1;
            } else {
                return mDiscoverService.registFeature(mSrcApp.getAppID(), feature);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Remove feature from network.
     *
     * @param feature Which feature will be removed
     * @return Remove result.
     */
    public int removeFeature(String feature) {
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, remove feature failed!");
                return -1;
            } else {
                return mDiscoverService.removeFeature(mSrcApp.getAppID(), feature);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Get Devcie data from network.
     *
     * @param filter,Will get device data by the filter
     * @param queryList,Will save the query device data
     * @return query result.
     */
    public int queryDevice(String filter, List<ParcelDeviceData> queryList) {
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, query device failed!");
                return -1;
            } else {
                // Unlike the other requests this sends no app ID, yet it still returns -1 when
                // mSrcApp is null. queryList is handed to the service together with the filter.
                return mDiscoverService.queryService(filter, queryList);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Notice when the same feature device added or removed to or from
     * network.
     *
     * @param feature Which feature device will be noticed.
     * @return Regist result.
     */
    public int registSubscibedService(String feature) {
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, regist subscibed service failed!");
                return -1;
            } else {
                return mDiscoverService.registSubscibedService(mSrcApp.getAppID(), feature);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Remove feature that from registSubscibedService's parameter from
     * network.
     *
     * @param feature Which feature will be removed
     * @return Result.
     */
    public int removeSubscibedService(String feature) {
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, remove subscibed service failed!");
                return -1;
            } else {
                return mDiscoverService.removeSubscibedService(mSrcApp.getAppID(), feature);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            return -1;
        }
    }

    /**
     * Regist callback to UDT service.
     */
    private void registCallback() {
        // When not connected it only logs; exceptions from the remote call are logged and not
        // rethrown.
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, regist callback failed!");
                return;
            } else {
                mDiscoverService.registCallback(mSrcApp.getAppID(), mDiscoverCallback);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
        }
    }

    /**
     * Remove callback from UDT service.
     */
    private void removeCallback() {
        try {
            if (mDiscoverService == null || mSrcApp == null) {
                Log.i(TAG, "IUDTDiscoverService is null, remove callback failed!");
                return;
            } else {
                // Removal passes only the app ID, not the callback object.
                mDiscoverService.removeCallback(mSrcApp.getAppID());
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
        }
    }

    /**
     * callback when discovery service is bounded.
     */
    private void onServiceReady() {
        // With a null listener from the constructor, the ready notice is skipped and only a log
        // line is written.
        if (mDiscoverListener != null && mDiscoverService != null) {
            mDiscoverListener.onDiscoverManagerReady();
            Log.i(TAG, "DiscoverManager is ready!");
        } else {
            Log.i(TAG, "DiscoverManager not ready");
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the typed proxy that every request method
            // uses.
            mDiscoverService = IUDTDiscoverService.Stub.asInterface(service);
            mIsBoundSuccess = true;
            // The callback is registered before the ready notice, so it is already in place when
            // the listener starts issuing requests.
            registCallback();
            onServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The remote call may fail because the connection is gone; removeCallback catches and
            // logs that. mIsBindCallSuccess stays true here, so closeDiscoverManager still unbinds
            // later.
            removeCallback();
            mDiscoverService = null;
            mIsBoundSuccess = false;
        }
    };
}
