/*
 * Delivers a Bundle to another app's service, chosen by a service id, through a one-shot bind.
 * notify finds services that handle the data-listener action and keeps the first whose metadata
 * service_id matches and whose package signature matches the caller's. It then binds to that
 * service and, once connected, passes the intent carrying the data to the remote listener on a
 * single worker thread, then unbinds. The singleton shares one lazily created executor across all
 * notifications; release shuts it down, and a later connection creates a new one.
 */
package com.xiaomi.dist.data.notify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.IDistDataNotifyListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data notify manager
 */
public class DataNotifyManager {
    private static final String TAG = "DataNotifyManager";
    /**
     * Created on the first successful connection and set back to null by release.
     */
    private ExecutorService mExecutor;

    private DataNotifyManager() {}

    /**
     * SingleTon for DataNotifyManager.
     */
    private static class DataNotifyManagerHolder {
        /**
         * The holder class is initialized once, on the first getInstance call, which creates the
         * single instance.
         */
        private static final DataNotifyManager INSTANCE = new DataNotifyManager();

        /**
         * Get self instance
         *
         * @return the instance
         */
        static DataNotifyManager getInstance() {
            return INSTANCE;
        }
    }

    private ExecutorService createExecutor() {
        if (mExecutor == null) {
            // A single thread means remote notify calls run one at a time in the order their
            // connections arrived.
            mExecutor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "SingleThreadPool-DataNotifyManager");
                // A non-daemon worker stays alive until release shuts the executor down.
                thread.setDaemon(false);
                return thread;
            });
        }
        return mExecutor;
    }

    /**
     * Get instance
     *
     * @return the DataNotifyManager instance
     */
    public static DataNotifyManager getInstance() {
        return DataNotifyManagerHolder.getInstance();
    }

    @Nullable
    private Intent getIntent(@NonNull Context context, @NonNull String serviceId) {
        PackageManager pm = context.getPackageManager();
        // This action both selects the candidate services and is the intent later bound, once its
        // package is pinned.
        Intent intent = new Intent("com.xiaomi.dist.action.DATA_LISTENER");
        // Get all services that match the intent.
        final List<ResolveInfo> resolveInfoList = pm.queryIntentServices(intent,
                PackageManager.GET_META_DATA);
        Log.i(TAG, "resolveInfoList size = " + resolveInfoList.size());
        // find target service which support to receive data notify.
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ServiceInfo si = resolveInfo.serviceInfo;
            if (si == null) {
                continue;
            }

            Bundle metaData = si.metaData;
            // Objects.equals compares the raw metadata object, so a service_id stored as a
            // non-string value never equals serviceId.
            if (metaData == null || !Objects.equals(serviceId, metaData.get("service_id"))) {
                continue;
            }

            // Only services signed with the same certificate as this app may receive the data.
            if (pm.checkSignatures(context.getPackageName(), si.packageName)
                    != PackageManager.SIGNATURE_MATCH) {
                continue;
            }

            // Pinning the package makes the bind target explicit; when several packages qualify,
            // the first in the query result wins.
            intent.setPackage(si.packageName);
            Log.i(TAG, "found target service of data notify");
            return intent;
        }
        Log.w(TAG, "not found target service of data notify");
        // A null intent makes notify return without binding.
        return null;
    }

    /**
     * Notify
     *
     * @param context the context
     * @param serviceId the service id
     * @param data the data
     */
    public void notify(@NonNull Context context, @NonNull String serviceId, @Nullable Bundle data) {
        Objects.requireNonNull(context, "context is null");
        Objects.requireNonNull(serviceId, "serviceId is null");
        Log.i(TAG, "notify: serviceId=" + serviceId +", data=" + data);
        Intent intent = getIntent(context, serviceId);
        if (intent == null) {
            return;
        }
        // The Bundle travels as the "data" extra of the intent handed to the remote notify call; a
        // null Bundle is put as well.
        intent.putExtra("data", data);
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Log.d(TAG, "Data notify service connected");
                // The executor is obtained here, so nothing is created until a connection actually
                // arrives.
                mExecutor = createExecutor();
                mExecutor.execute(() -> {
                    try {
                        IDistDataNotifyListener iDataNotifySrv = IDistDataNotifyListener.Stub.asInterface(binder);
                        if (iDataNotifySrv != null) {
                            iDataNotifySrv.notify(intent);
                        }
                    } catch (RemoteException remoteException) {
                        Log.e(TAG, "IDistDataNotifyListener Remote call failed: " + remoteException.getMessage());
                    } finally {
                        // Inside the lambda, this is the ServiceConnection; unbinding in finally
                        // ends the one-shot connection after a failed call, after a successful
                        // one, and when asInterface yields null.
                        context.unbindService(this);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Nothing is unbound here; cleanup relies on the finally block after the
                // connection.
                Log.d(TAG, "Data notify service disconnected");
            }
        };
        try {
            // When bindService returns false no connection will arrive, so the connection is
            // unbound at once.
            if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                Log.e(TAG, "Failed to bind service");
                context.unbindService(conn);
            }
        } catch (SecurityException securityException) {
            Log.e(TAG, "Binding service requires permission: " + securityException.getMessage());
            // A SecurityException means no connection will arrive, so the connection is unbound
            // here too.
            context.unbindService(conn);
        }
    }

    /**
     * Release DataNotifyManager ExecutorService
     */
    public void release() {
        // After shutdown, tasks already queued still run; clearing the field lets a later
        // connection create a fresh executor.
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }
}
