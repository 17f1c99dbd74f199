/*
 * Process-wide holder that lazily creates one PairServiceImpl and one PairServer, and starts the
 * server when a connection request arrives. Every public instance method synchronizes on the
 * singleton, so start, stop and onNotify never interleave.
 */
package com.xiaomi.dist.pairservice.core.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;

/**
 * Server Loader
 */
public final class ServerLoader {
    private static final String TAG = "ServerLoader";

    @Nullable
    private PairServer mServer;
    @Nullable
    private PairServiceImpl mService;

    private ServerLoader() { }

    public static ServerLoader getInstance() {
        return LoaderHolder.getInstance();
    }

    public synchronized void onNotify(@NonNull Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onNotify action : " + action);
        // Before start has run, mServer is null and the request is ignored; each matching intent
        // calls start again on the same server.
        if ("com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(action) && mServer != null) {
            mServer.start();
        }
    }

    public synchronized void start(@NonNull Context context) {
        if (mService == null) {
            mService = new PairServiceImpl(context);
        }

        if (mServer == null) {
            mServer = new PairServer(context, mService);
        }
    }

    public synchronized void stop(@NonNull Context context) {
        if (mServer != null) {
            mServer.stop();
            // Clearing both fields lets a later start build fresh instances.
            mServer = null;
        }

        if (mService != null) {
            mService = null;
        }
    }

    private static class LoaderHolder {
        /**
         * The instance is created when LoaderHolder is first loaded, which happens on the first
         * getInstance call.
         */
        private final static ServerLoader INSTANCE = new ServerLoader();

        static ServerLoader getInstance() {
            return INSTANCE;
        }
    }
}
