/*
 * Bound Android service that hands every client the binder of one agent, created in onCreate and
 * released in onDestroy. Bind, rebind and unbind from the system UI package pass that client's
 * wired-device support flag to one registered listener, and unbind sends false. After each unbind,
 * an idle check is posted to the main thread. The service stops itself only when neither
 * projection query reports state 1.
 */
package com.miui.melmeza.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.miui.circulate.log.Logger2;
import com.miui.miplay.audio.service.MelmeZaAudioService;
import com.miui.miplay.audio.service.MelmeZaServiceAgent;

import java.util.HashSet;
import java.util.Set;

public class CoreService extends Service {
    private static final String TAG = "CoreService";

    public interface ServiceConnectedListener {
        void onWiredSupportChanged(boolean flag);
    }

    /**
     * Static, so it is shared across instances. It stores the client_api_version extra from each
     * bind, or -1 when the extra is absent, and keeps one entry per distinct value.
     */
    public static Set connectedClientIds = new HashSet();
    /**
     * Holds at most one listener; registering another replaces it.
     */
    private ServiceConnectedListener connectionListener = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MelmeZaServiceAgent serviceAgent;

    /**
     * Queries projection state for indexes 0 and 1, and the service keeps running if either equals
     * 1. A RemoteException is only printed, so the service stays up.
     */
    private void stopSelfIfIdle() {
        try {
            if (serviceAgent.getProjectionStateV2(0)!= 1 && serviceAgent.getProjectionStateV2(1) != 1) {
                Logger2.info(TAG, "stopSelf");
                stopSelf();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        int clientVersion = intent.getIntExtra("client_api_version", -1);
        boolean isClientSupportWiredDevice = intent.getBooleanExtra("client_is_support_wired_device", false);
        // The intent's type field carries the caller's package name, which the check below
        // compares against the system UI package.
        String clientPackageName = intent.getType();

        Logger2.info(TAG, "clientVersion:" + clientVersion + ", isClientSupportWiredDevice:" + isClientSupportWiredDevice + ", clientPackageName:" + clientPackageName);

        Logger2.info(TAG, "onBind...");
        if ("com.android.systemui".equals(clientPackageName) && connectionListener != null) {
            connectionListener.onWiredSupportChanged(isClientSupportWiredDevice);
        }

        connectedClientIds.add(clientVersion);
        // Every bind returns the same agent binder, so onCreate must already have set
        // serviceAgent.
        return serviceAgent.asBinder();
    }

    @Override
    public void onCreate() {
        Logger2.info(TAG, "CoreService onCreate");
        super.onCreate();
        Logger2.info(TAG, "build time:202604181717");
        Logger2.info(TAG, "commit :60fea9b6db");
        Logger2.info(TAG, "versionCode:1");
        Logger2.info(TAG, "versionName:1.0");
        serviceAgent = new MelmeZaServiceAgent(new MelmeZaAudioService(this));
    }

    @Override
    public void onDestroy() {
        Logger2.info(TAG, "CoreService onDestroy");
        serviceAgent.release();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger2.info(TAG, "onRebind...");
        super.onRebind(intent);
        boolean isClientSupportWiredDevice = intent.getBooleanExtra("client_is_support_wired_device", false);
        String clientPackageName = intent.getType();

        if ("com.android.systemui".equals(clientPackageName) && connectionListener != null) {
            connectionListener.onWiredSupportChanged(isClientSupportWiredDevice);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        // 2 is START_NOT_STICKY, so the system does not recreate the service after killing it
        // following a start command.
        return 2;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.info(TAG, "onUnbind...");
        if ("com.android.systemui".equals(intent.getType()) && connectionListener != null) {
            connectionListener.onWiredSupportChanged(false);
        }
        // Posting defers the idle check until after onUnbind returns, and runs it on the main
        // thread.
        mainHandler.post(this::stopSelfIfIdle);
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    public void registerServiceConnectedListener(ServiceConnectedListener connectedListener) {
        if (connectedListener != null) {
            connectionListener = connectedListener;
        }
    }

    public void unregisterServiceConnectedListener(ServiceConnectedListener connectedListener) {
        // Only the listener currently held is cleared, so a stale listener cannot remove a newer
        // one.
        if (connectionListener == connectedListener) {
            connectionListener = null;
        }
    }
}
