/*
 * An Android bound service that returns one of three binders, chosen by the bind intent's action:
 * a ClientService or a ServerService that wraps the shared MediaCastNativeProxy, or a binder built
 * by native code from a server handler. onCreate starts the native runtime through the proxy,
 * gives it the application context and fetches the server handler. onDestroy releases any native
 * binder, stops that runtime and releases the proxy. Binding an action again releases the earlier
 * wrapper for it. Unbinding releases that wrapper or, for the native action, frees the binder and
 * handler and resets the handler to 0.
 */
package com.xiaomi.melmeza.mediacastserver;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy;

import solmebex.ClientService;
import solmebex.ServerService;

public class GarvoLorService extends Service {
    private static final String TAG = GarvoLorService.class.getSimpleName();
    private static final String NATIVE_ACTION = "com.xiaomi.melmeza.cast.action.NATIVE";
    private static final String CLIENT_ACTION = "com.xiaomi.melmeza.cast.action.CLIENT";
    private static final String SERVER_ACTION = "com.xiaomi.melmeza.cast.action.SERVER";

    /**
     * Holds the handler from getServerHandler; 0 means none is held, which is the state after a
     * native unbind.
     */
    private long mNativeBinderHandler = 0;
    private MediaCastNativeProxy mNativeProxy = null;
    private Context mContext = null;
    /**
     * Runtime handle returned by StartRuntime; onDestroy passes it back to StopRuntime and then
     * resets it to 0.
     */
    private long mNativeHandler = 0;
    private IBinder mNativeBinder = null;
    private static int NOTIFICATION_ID = 110;
    private NotificationManager mNotificationManager;

    private ClientService clientService;
    private ServerService serverService;

    /**
     * The proxy is created here, before onCreate runs, because onCreate only starts the runtime
     * when mNativeProxy is non-null. Loading the proxy class also loads its JNI library.
     */
    public GarvoLorService() {
        Log.d(TAG, "sdk version:3.1.5120912-30b7731");
        mNativeProxy = new MediaCastNativeProxy();
    }

    /**
     * createServiceBinder takes the handler obtained from getServerHandler, and its binder is
     * later handed to releaseServiceBinder.
     */
    public native IBinder createServiceBinder(long clientBinderHandler);
    public native long getServerHandler();
    public native boolean releaseServiceBinder(IBinder binder);
    public native boolean releaseServerHandler(long handler);


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind: --- " + intent.getAction());
        // TextUtils.equals accepts a null action, so an intent without an action matches no branch
        // and falls through to return null.
        if (TextUtils.equals(intent.getAction(), CLIENT_ACTION)) {
            if (clientService != null) {
                // Only one ClientService is kept: the previous one is released before a new one
                // replaces it.
                clientService.release();
            }
            clientService = new ClientService(mNativeProxy);
            return clientService;
        }
        if (TextUtils.equals(intent.getAction(), SERVER_ACTION)) {
            if (serverService != null) {
                serverService.release();
            }
            serverService = new ServerService(mNativeProxy);
            return serverService;
        }
        if (TextUtils.equals(intent.getAction(), NATIVE_ACTION)) {
            // Uses the handler fetched in onCreate. After a native unbind has reset it, a new
            // handler is fetched first.
            if (mNativeBinderHandler == 0) {
                mNativeBinderHandler = getServerHandler();
            }
            mNativeBinder = createServiceBinder(mNativeBinderHandler);
            return mNativeBinder;
        }

        Log.i(TAG, "onBind end:");
        // An unknown or missing action gets no binder.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        mContext = getApplicationContext();
        if (mNativeProxy != null) {
            // StartRuntime runs before setContext, so the context is set only after the runtime
            // handle exists.
            mNativeHandler = mNativeProxy.StartRuntime();
            mNativeProxy.setContext(mContext);
            Log.i(TAG, "StartRuntime handle:" + mNativeHandler);
        }

        /** 获取runtime实例*/
        mNativeBinderHandler = getServerHandler();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "unbind service, action " + intent.getAction());
        if (TextUtils.equals(intent.getAction(), NATIVE_ACTION)) {
            Log.d(TAG, "unbinder handler:" + mNativeBinderHandler);
            // The binder is released before the handler it was created from.
            if (mNativeBinder != null) {
                releaseServiceBinder(mNativeBinder);
                mNativeBinder = null;
            }
            // With no handler held there is nothing to release, so the method returns early and
            // skips super.onUnbind.
            if (mNativeBinderHandler == 0) {
                return false;
            }
            releaseServerHandler(mNativeBinderHandler);
            mNativeBinderHandler = 0;
        } else if (TextUtils.equals(intent.getAction(), SERVER_ACTION)) {
            if (serverService != null) {
                serverService.release();
            }
            serverService = null;
        } else if (TextUtils.equals(intent.getAction(), CLIENT_ACTION)) {
            if (clientService != null) {
                clientService.release();
            }
            clientService = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Order matters: the native binder goes first, then the runtime is stopped with its
        // handle, and only then is the proxy released and dropped.
        if (mNativeBinder != null) {
            releaseServiceBinder(mNativeBinder);
            mNativeBinder = null;
        }
        if (mNativeProxy != null) {
            int result = mNativeProxy.StopRuntime(mNativeHandler);
            mNativeProxy.release();
            mNativeHandler = 0;
            Log.i(TAG, "StopRuntime result." + result);
        }
        mNativeProxy = null;
        super.onDestroy();
    }
}
