/*
 * Binds on demand to a remote auth service and forwards device auth, bind and bind-status requests
 * to it from one worker thread. Each public request posts a task to the worker handler. If no
 * service proxy exists, the task binds and then blocks on a fresh AsyncResult, which the
 * connection callback completes with success or error. A bind that does not succeed, a lost
 * connection and any exception from a remote call are all reported through the
 * AuthServiceCallback's serviceDeathCallback. onDestroy must be the last call, since the worker
 * thread stops there.
 */
package com.xiaomi.dist.file.service.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.utils.AsyncResult;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.Result;
import com.xiaomi.trustservice.IMiRemoteAuth;
import com.xiaomi.trustservice.IMiSharedAuthCallback;

public class CrossDeviceAuthHelper {
    private static final String TAG = "CrossDeviceAuthHelper";
    private final Context mContext;
    /**
     * Runs on mHandlerThread's looper, so requests run one at a time in posting order, and a task
     * blocked waiting for the binding holds back every request queued after it.
     */
    @NonNull
    Handler mWorkHandler;

    /**
     * Null until onServiceConnected gets a proxy, and null again after a disconnect or onDestroy;
     * any request that finds it null binds again.
     */
    @Nullable
    private IMiRemoteAuth mService;

    /**
     * Written on the worker thread by bindRemoteService and read by onDestroy on whatever thread
     * calls it, hence volatile.
     */
    private volatile boolean mBound;

    UserAuthHelper.AuthServiceCallback mAuthServiceCallback;

    @NonNull
    HandlerThread mHandlerThread;
    /**
     * Each request that has to bind replaces this, and the connection callback completes whichever
     * instance is current at that moment.
     */
    private AsyncResult<Void> mRequireSyncCall;
    /**
     * Android delivers these callbacks on the app's main thread, not the worker, so the worker can
     * block in await while the connection arrives.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IMiRemoteAuth.Stub.asInterface(service);
            if (mService == null) {
                Logger.e(TAG, "auth service connected failed");
                if (mRequireSyncCall != null) {
                    mRequireSyncCall.error();
                }
                return;
            }
            Logger.d(TAG, "auth service connected");
            if (mRequireSyncCall != null) {
                mRequireSyncCall.success(null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next request bind again; the owner also gets
            // serviceDeathCallback and an auth_request_fail error is tracked.
            mService = null;
            Logger.d(TAG, "auth service disconnected");
            mAuthServiceCallback.serviceDeathCallback();
            OneTrackHelper.getInstance(mContext).trackError("auth_request_fail");
        }
    };

    private static final String TRUST_SERVICE_PACKAGE = "com.xiaomi.trustservice";

    private static final String TRUST_SERVICE_INTENT = "com.xiaomi.trustservice.IMiRemoteAuth";

    /**
     * Passed to AsyncResult.await as the limit on waiting for the connection.
     */
    private static final int GET_SERVICE_TIMEOUT = 3000;

    public CrossDeviceAuthHelper(Context context, UserAuthHelper.AuthServiceCallback serviceCallback) {
        mHandlerThread = new HandlerThread("CrossDeviceAuthHandler");

        mContext = context;

        // The thread has to be started before getLooper, so the handler is built on a running
        // looper.
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());

        this.mAuthServiceCallback = serviceCallback;
    }

    /**
     * Sets the action and restricts it to the trust service package, because bindService needs an
     * explicit intent; BIND_AUTO_CREATE starts the service if it is not running.
     */
    private void bindRemoteService() {
        Intent intent = new Intent(TRUST_SERVICE_INTENT);
        intent.setPackage(TRUST_SERVICE_PACKAGE);

        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
    }

    /**
     * Returns at once; the outcome reaches the caller only through callback, while failures reach
     * the owner through serviceDeathCallback instead.
     */
    public void authDevice(String deviceId, IMiSharedAuthCallback callback) {
        mWorkHandler.post(() -> {
            if (mService == null) {
                mRequireSyncCall = new AsyncResult<>();
                bindRemoteService();
                // Blocks the worker until onServiceConnected completes the result or the wait
                // ends; anything but success drops this request without retrying it.
                Result result = mRequireSyncCall.await(GET_SERVICE_TIMEOUT);

                if (!result.isSuccess()) {
                    Logger.e(TAG, "authDevice failed : get auth service failed");
                    mAuthServiceCallback.serviceDeathCallback();
                    return;
                }
            }
            try {
                mService.callSharedAuth(deviceId, callback);
            } catch (Exception e) {
                Logger.e(TAG, "auth failed : " + e.getMessage());
                mAuthServiceCallback.serviceDeathCallback();
                OneTrackHelper.getInstance(mContext).trackError("auth_request_fail");
            }
        });
    }

    /**
     * Same bind-then-call path as authDevice, but it calls bindAndUI.
     */
    public void bindDevice(String deviceId, IMiSharedAuthCallback callback) {
        mWorkHandler.post(() -> {
            if (mService == null) {
                mRequireSyncCall = new AsyncResult<>();
                bindRemoteService();
                Result result = mRequireSyncCall.await(GET_SERVICE_TIMEOUT);

                if (!result.isSuccess()) {
                    Logger.e(TAG, "bind failed : get auth service failed");
                    mAuthServiceCallback.serviceDeathCallback();
                    return;
                }
            }
            try {
                mService.bindAndUI(deviceId, callback);
            } catch (Exception e) {
                Logger.e(TAG, "bind device failed : " + e.getMessage());
                mAuthServiceCallback.serviceDeathCallback();
                OneTrackHelper.getInstance(mContext).trackError("auth_request_fail");
            }
        });
    }

    /**
     * Same bind-then-call path as authDevice, but it calls getSharedAuthStatus.
     */
    public void getDeviceBindStatus(String deviceId, IMiSharedAuthCallback callback) {
        mWorkHandler.post(() -> {
            if (mService == null) {
                mRequireSyncCall = new AsyncResult<>();
                bindRemoteService();
                Result result = mRequireSyncCall.await(GET_SERVICE_TIMEOUT);

                if (!result.isSuccess()) {
                    Logger.e(TAG, "getDeviceBindStatus failed : get auth service failed");
                    mAuthServiceCallback.serviceDeathCallback();
                    return;
                }
            }
            try {
                Logger.i(TAG, "trustservice get device bind status");
                mService.getSharedAuthStatus(deviceId, callback);
            } catch (Exception e) {
                Logger.e(TAG, "get device bind status failed : " + e.getMessage());
                mAuthServiceCallback.serviceDeathCallback();
                OneTrackHelper.getInstance(mContext).trackError("auth_request_fail");
            }
        });
    }

    /**
     * Unbinds if a bind was made, drops queued requests and stops the worker. Posts made after
     * this never run, so the helper cannot be reused.
     */
    public void onDestroy() {
        if (mBound) {
            mContext.unbindService(mServiceConnection);
            mBound = false;
            // Cleared here because Android does not call onServiceDisconnected for an unbind the
            // app makes itself.
            mService = null;
        }

        mWorkHandler.removeCallbacksAndMessages(null);
        // quit does not interrupt a task that is already running, so one blocked in await finishes
        // on its own.
        mHandlerThread.quit();
    }
}
