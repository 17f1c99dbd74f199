/*
 * Bound service that exposes the IXNTCKit binder to clients and hands its subscribe and
 * unsubscribe calls, with their capability, device info and result callback, to the shared
 * XntcController. onCreate fetches the controller and restores saved subscriptions before any
 * client can bind, so the binder methods find mXntcController already set. The other lifecycle
 * callbacks only log and defer to Service.
 */
package com.xiaomi.dist.xntc.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.xntc.common.ISubscribeResult;
import com.xiaomi.dist.xntc.common.IXNTCKit;
import com.xiaomi.dist.xntc.common.XntcDeviceSubInfo;
import com.xiaomi.dist.xntc.core.controller.XntcController;

public final class XntcKitService extends Service {
    private static final String TAG = "XntcKitService";

    private XntcController mXntcController;

    /**
     * Binder methods run on binder threads rather than the main thread, so the controller is
     * called from there; each call passes its arguments through unchanged.
     */
    private final IXNTCKit.Stub mXntcBinder = new IXNTCKit.Stub() {
        @Override
        public void subscribeService(@NonNull String capability, @NonNull XntcDeviceSubInfo xntcDeviceSubInfo,
                @NonNull ISubscribeResult subscribeResult) throws RemoteException {
            Log.d(TAG, "subscribeService");
            mXntcController.subscribeService(capability, xntcDeviceSubInfo, subscribeResult);
        }

        @Override
        public void unsubscribeService(@NonNull String capability, @NonNull XntcDeviceSubInfo xntcDeviceSubInfo,
                @NonNull ISubscribeResult subscribeResult) throws RemoteException {
            Log.d(TAG, "unsubscribeService");
            mXntcController.unsubscribeService(capability, xntcDeviceSubInfo, subscribeResult);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return mXntcBinder;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        // This must happen before onBind hands out the binder, because the stub reads this field
        // without a null check.
        mXntcController = XntcController.getInstance(getApplicationContext());
        mXntcController.restoreSubscribe();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }
}
