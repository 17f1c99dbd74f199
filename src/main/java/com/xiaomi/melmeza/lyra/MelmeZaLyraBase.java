/*
 * Runs the netbus connection for a client. A private handler thread backs the callback executor on
 * which every registration result arrives. initAsync binds the NetBusManager and registers a fixed
 * service id. Success reaches onSuccess, which forwards to onLyraBindSuccess only while a manager
 * is still held; failure reaches onError. binderDied and terminate both release the manager under
 * mNetBusLock. terminate also quits the thread, after which posted work no longer runs.
 */
package com.xiaomi.melmeza.lyra;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.DeathRecipient;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.RegisterServiceResultData;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.concurrent.Executor;

public abstract class MelmeZaLyraBase implements DeathRecipient, AsyncResult.OnSuccessListener<RegisterServiceResultData>,
        AsyncResult.OnErrorListener{

    /**
     * onLyraConnected and onLyraStartConnect default to no-ops.
     */
    public interface LyraLifeCycleCallback {
        void onInitSuccess();

        void onInitError();

        void onDied();

        default void onLyraConnected(){}

        default void onLyraStartConnect(){}
    }
    private static final String TAG = "Mirror_LyraMelmeZaLyraBase";

    private static final int INIT_TIME_OUT = 1000;
    protected final Executor mCallbackExecutor;
    protected volatile NetBusManager mLyraNetBusManager;
    protected final Context mContext;
    protected LyraLifeCycleCallback mLifeCycleCallback;
    protected final HandlerThread mLyraHandlerThread;
    /**
     * Guards reading and replacing mLyraNetBusManager across initAsync, onSuccess, binderDied and
     * terminate.
     */
    private final Object mNetBusLock = new Object();

    @Override
    public void onSuccess(RegisterServiceResultData resultData) {
        LogUtil.d(TAG, "registerService success resultData = " + resultData);
        // A missing or empty service id ends here without notifying either the init success or the
        // init error callback.
        if (resultData == null || TextUtils.isEmpty(resultData.getServiceId())) {
            LogUtil.e(TAG, "registerServiceResultData error!");
            return;
        }
        synchronized (mNetBusLock) {
            if (mLyraNetBusManager != null) {
                onLyraBindSuccess(resultData.getServiceId());
            } else {
                LogUtil.e(TAG, "registerService success but mNetBusLock is null!");
            }
        }
    }

    public MelmeZaLyraBase(Context context) {
        LogUtil.d(TAG, "new MelmeZaLyraClient.");

        // Started in the constructor so the executor can be used at once. Each instance owns its
        // own thread.
        mLyraHandlerThread = new HandlerThread("melmeza_lyra_thread");
        mLyraHandlerThread.start();
        Handler handler = new Handler(mLyraHandlerThread.getLooper());
        mContext = context;
        mCallbackExecutor = (runnable) -> handler.post(runnable);
    }

    @Override
    public void binderDied() {
        synchronized (mNetBusLock) {
            if (mLyraNetBusManager != null) {
                mLyraNetBusManager.unregisterDeathRecipient(this);
                mLyraNetBusManager.unbindService();
                mLyraNetBusManager = null;
            }
        }
        // The callback is read once into a local, so a concurrent change cannot null it between
        // the check and the call. onDied is sent even when the manager was already released.
        LyraLifeCycleCallback lifeCycleCallback = mLifeCycleCallback;
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onDied();
        }
    }

    public void initAsync(LyraLifeCycleCallback lifeCycleCallback) {
        LogUtil.d(TAG, "initAsync...");

        // An existing manager is reused. Each call registers the death recipient and the service
        // again, and replaces the lifecycle callback.
        synchronized (mNetBusLock) {
            if (mLyraNetBusManager == null) {
                mLyraNetBusManager = NetBusManager.getInstance(mContext);
            }
            mLifeCycleCallback = lifeCycleCallback;
            mLyraNetBusManager.debugEnabled(true);
            mLyraNetBusManager.registerDeathRecipient(this);
            mLyraNetBusManager.registerService("00070727")
                    .setExecutor(mCallbackExecutor).setSuccessListener(this).setErrorListener(this);
        }
    }

    @Override
    public void onError(int code, String msg) {
        LogUtil.e(TAG, "registerService failed code: " + code + " msg: " + msg);
        LyraLifeCycleCallback lifeCycleCallback = mLifeCycleCallback;
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onInitError();
        }
    }

    /**
     * Overridable hook. The base version only reports init success.
     */
    public void onLyraBindSuccess(String serviceId) {
        LyraLifeCycleCallback lifeCycleCallback = mLifeCycleCallback;
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onInitSuccess();
        }
    }

    public void terminate() {
        // Any exception while releasing is logged. The finally block still quits the thread, and
        // no lifecycle callback is sent.
        try {
            synchronized (mNetBusLock) {
                if (mLyraNetBusManager != null) {
                    mLyraNetBusManager.unregisterDeathRecipient(this);
                    mLyraNetBusManager.unbindService();
                    mLyraNetBusManager = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "terminate error!", e);
        } finally {
            mLyraHandlerThread.quitSafely();
        }
    }
}
