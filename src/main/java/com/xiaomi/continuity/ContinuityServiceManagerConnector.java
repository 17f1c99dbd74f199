/*
 * ServiceConnector setup that binds to a fixed component in the com.xiaomi.mi_connect_service
 * package and converts its binder to IContinuityServiceManager. Connector jobs run on one
 * background thread shared by every instance in the process.
 */
package com.xiaomi.continuity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.infra.ServiceConnector;
import com.xiaomi.continuity.netbus.NetBusUtils;

/**
 * Service Manager Connector
 */
public class ContinuityServiceManagerConnector extends ServiceConnector.Impl<IContinuityServiceManager> {

    private static volatile HandlerThread sServiceThread;

    @Override
    public IContinuityServiceManager binderAsInterface(IBinder service) {
        return IContinuityServiceManager.Stub.asInterface(service);
    }

    public ContinuityServiceManagerConnector(Context context) {
        super(context, new Intent().setClassName("com.xiaomi.mi_connect_service",
            "com.xiaomi.continuity.ContinuityServiceManagerService"), NetBusUtils.getBindServiceFlags(), null);
    }

    @NonNull
    private static HandlerThread getServiceThread() {
        // The thread is created and started once; later calls, from any instance, reuse it.
        if (sServiceThread == null) {
            synchronized (ContinuityServiceManagerConnector.class) {
                if (sServiceThread == null) {
                    HandlerThread thread = new HandlerThread("continuity-service-manager-connector");
                    thread.start();
                    sServiceThread = thread;
                }
            }
        }
        return sServiceThread;
    }

    @NonNull
    @Override
    public Handler getJobHandler() {
        // Each call makes a new Handler, but all share the single looper, so jobs run one after
        // another on that thread.
        return new Handler(getServiceThread().getLooper());
    }

    @Override
    public long getAutoDisconnectTimeoutMs() {
        return -1;
    }
}
