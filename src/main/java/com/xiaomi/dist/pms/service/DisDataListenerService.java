/*
 * Bound service whose binder receives data-change notifications and forwards each Intent to
 * onNotify. onNotify reads the "pull_key_list" strings from the "data" bundle and hands them to
 * the shared PkgInfoCollector. onCreate adds nothing beyond the superclass call.
 */
package com.xiaomi.dist.pms.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.IDistDataNotifyListener;
import com.xiaomi.dist.pms.PkgInfoCollector;

import java.util.ArrayList;

public class DisDataListenerService extends Service {
    public static final String TAG = "PMS-DisDataListenerService";

    public DisDataListenerService() {
    }

    /**
     * AIDL stub calls arrive on a binder thread, so onNotify and collect run there and not on the
     * main thread.
     */
    private final IDistDataNotifyListener.Stub mIDisDataListener = new IDistDataNotifyListener.Stub() {
        @Override
        public void notify(Intent intent) throws RemoteException {
            onNotify(intent);
        }
    };

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return mIDisDataListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressWarnings("WeakerAccess")
    public void onNotify(Intent intent) {
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle == null) {
            Log.w(TAG, "onNotify, data is null");
            return;
        }
        ArrayList<String> packageNames = bundle.getStringArrayList("pull_key_list");
        // A missing or empty list is only logged, so collect is never called with an empty list.
        if (packageNames == null || packageNames.isEmpty()) {
            Log.w(TAG, "onNotify, packageNames is null or empty");
        } else {
            PkgInfoCollector collector = PkgInfoCollector.getInstance(getApplicationContext());
            collector.collect(packageNames);
        }
    }
}
