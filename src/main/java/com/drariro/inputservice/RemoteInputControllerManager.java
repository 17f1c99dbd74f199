/*
 * Process-wide singleton that binds to the remote input service in another package and forwards
 * calls over the IRemoteInputController binder. Each public method queues a task with
 * ExecutorHelper. doTask binds lazily when no controller is held, waits up to
 * SERVICE_BIND_TIME_OUT seconds for setController to signal, then runs the task or drops it.
 * mController and the binding flag are guarded by BindState's lock. Binder death, disconnects and
 * exceptions during calls clear the controller, so the next task binds again. Results come back
 * through ResultReceivers on the main looper.
 */
package com.drariro.inputservice;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.drariro.common.Log;
import com.drariro.inputservice.utils.ExecutorHelper;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages the connection to the remote input controller service.
 */
@SuppressLint("NewApi")
@Keep
@WorkerThread
public final class RemoteInputControllerManager {
    public static final int FAIL = 1;
    public static final int SUCCESS = 0;
    private static final String INPUT_SERVICE_NAME = "com.drariro.inputservice.RemoteInputService";
    private static final String INPUT_SERVICE_PACKAGE = "com.drariro.service";

    // 绑定服务超时时间
    private static final Long SERVICE_BIND_TIME_OUT = 20L;
    private static final String TAG = "RemoteInputCtlManager";
    private final BindState mBindState;
    /**
     * Registered on the service binder in onServiceConnected, so a dead remote process clears the
     * controller.
     */
    public IBinder.DeathRecipient mDeath = this::binderDied;
    private Context mContext;
    private IRemoteInputController mController;
    private ServiceConnection mConnection;

    private RemoteInputControllerManager() {
        mBindState = new BindState();
    }

    /**
     * Unlinks and clears the controller so the next doTask starts a fresh bind. It also runs from
     * handleException, so a failed remote call drops the connection too.
     */
    private void binderDied() {
        Log.e(TAG, "binderDied()");
        IRemoteInputController controller = getController();
        if (controller != null) {
            controller.asBinder().unlinkToDeath(mDeath, 0);
            setController(null);
        }
    }

    private void binderService(Context context) {
        Log.d(TAG, "binderService()");
        Intent intent = new Intent();
        intent.setClassName(INPUT_SERVICE_PACKAGE, INPUT_SERVICE_NAME);

        // Drops any earlier connection before binding again, so only one ServiceConnection is
        // bound at a time.
        if (mConnection != null) {
            context.unbindService(mConnection);
        }
        // The explicit package and class name target the service directly, and BIND_AUTO_CREATE
        // starts it if it is not running.
        context.bindService(
                intent,
                mConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        Log.d(TAG, "onServiceConnected()");
                        // setController signals the condition, waking doTask threads waiting for
                        // the bind.
                        setController(IRemoteInputController.Stub.asInterface(service));
                        try {
                            service.linkToDeath(mDeath, 0);
                        } catch (RemoteException e) {
                            // If the service died before linkToDeath, the exception ends in
                            // binderDied and the controller is cleared again.
                            handleException(e);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Log.d(TAG, "onServiceDisconnected()");
                        setController(null);
                    }
                },
                Context.BIND_AUTO_CREATE);
    }

    private ResultReceiver createDeliverResultReceiver(final ResultCallback<Bundle> callback) {
        return new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                callback.onResult(resultCode, resultData);
            }
        };
    }

    private <T> ResultReceiver createResultReceiver(final ResultCallback<T> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        return new ResultReceiver(handler) {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // The value is read from the "result" key and cast without a check, so a value of
                // the wrong type only fails where the caller uses it as T.
                T result = (T) resultData.getSerializable("result");
                Log.d(TAG, "onReceiveResult(),%s,%s", resultCode, result);
                callback.onResult(resultCode, result);
            }
        };
    }

    private void doTask(ExecutorHelper.TaskHolderEx<IRemoteInputController> ex) {
        ExecutorHelper.post(
                () -> {
                    // Fast path: with a live controller the task runs without touching the bind
                    // logic.
                    IRemoteInputController controller = getController();
                    if (controller == null) {
                        // 等待服务绑定
                        mBindState.mLock.lock();
                        if (mController == null && !mBindState.mIsBinding) {
                            mBindState.mIsBinding = true;
                            binderService(mContext);
                        }
                        try {
                            // If a controller is already present, no wait happens. Otherwise await
                            // releases the lock while waiting, so onServiceConnected can take it
                            // in setController and signal.
                            boolean status = mController != null
                                    || mBindState.mCondition.await(SERVICE_BIND_TIME_OUT, TimeUnit.SECONDS);
                            Log.d(TAG, "bind remote input controller timeout:%s", status);
                        } catch (InterruptedException e) {
                            Log.e(TAG, e.getMessage(), e);
                        } finally {
                            // Cleared after success, timeout or interrupt alike, so a later task
                            // can start another bind.
                            mBindState.mIsBinding = false;
                            mBindState.mLock.unlock();
                        }

                        // 重新获取客户端
                        controller = getController();
                    }

                    // 任然无法获取远控控制器，停止
                    if (controller == null) {
                        Log.e(TAG, "mController is null");
                        return;
                    }

                    try {
                        ex.onRun(controller);
                    } catch (Exception e) {
                        handleException(e);
                    }
                });
    }

    /**
     * Reading under the same lock that setController uses makes the latest value visible across
     * executor threads.
     */
    private IRemoteInputController getController() {
        mBindState.mLock.lock();
        try {
            return mController;
        } finally {
            mBindState.mLock.unlock();
        }
    }

    /**
     * Only the first caller's context is kept, as its application context. Later calls ignore the
     * argument, and binding needs this stored context.
     */
    public static RemoteInputControllerManager getInstance(Context context) {
        if (SingleInstanceHolder.sInstance.mContext == null) {
            SingleInstanceHolder.sInstance.mContext = context.getApplicationContext();
        }
        return SingleInstanceHolder.sInstance;
    }

    private void handleException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
        binderDied();
    }

    private void setController(IRemoteInputController controller) {
        mBindState.mLock.lock();
        try {
            mController = controller;
            // Also signals when the controller becomes null, so waiters wake early, read null and
            // drop their task.
            mBindState.mCondition.signalAll();
        } finally {
            mBindState.mLock.unlock();
        }
    }

    /**
     * Get App information from remote device.
     *
     * @param packageName Package name of the app to be queried on the remote device
     * @param deviceInfo  Information about the remote device
     * @param callback    Result call back
     */
    public void getAppInfo(
            @NonNull String packageName,
            @NonNull DeviceInfo deviceInfo,
            @NonNull ResultCallback<Bundle> callback) {
        Log.d(TAG, "getAppVersion(),%s, %s", deviceInfo, packageName);
        Objects.requireNonNull(packageName, "package name must not be null");
        Objects.requireNonNull(deviceInfo, "device info must not be null");
        Objects.requireNonNull(callback, "callback must not be null");

        // The receiver is created when the task runs on the executor, not when the caller invokes
        // this method.
        doTask(controller -> controller.getAppInfo(packageName, deviceInfo, createDeliverResultReceiver(callback)));
    }

    /**
     * publish this service to remote.
     *
     * @param deviceInfo Information about the remote device
     */
    public void publishService(@NonNull DeviceInfo deviceInfo) {
        Log.d(TAG, "publishService(),%s", deviceInfo);
        Objects.requireNonNull(deviceInfo, "device info must not be null");
        doTask(controller -> controller.publishService(deviceInfo));
    }

    /**
     * 设置对应的deeplink入口
     */
    public void setEntry(@NonNull String deeplink) {
        Log.d(TAG, "setEntry " + deeplink);
        // Unlike the other calls, the deep link is not null-checked before queueing.
        doTask(controller -> controller.setEntry(deeplink));
    }

    /**
     * 设置远程设备，当前前台活跃组件信息
     *
     * @param deviceInfo Information about the remote device
     * @param deeplink   deeplink activity information
     */
    public void setTopComponent(@NonNull DeviceInfo deviceInfo, @NonNull String deeplink) {
        Log.d(TAG, "setTopComponent(),%s, %s", deviceInfo, deeplink);
        Objects.requireNonNull(deviceInfo, "device info must not be null");
        Objects.requireNonNull(deeplink, "deepLink must not be null");
        doTask(controller -> controller.setTopComponent(deviceInfo, deeplink));
    }

    /**
     * 在远程设备上，显示对应的输入框
     *
     * @param info     Information about the remote device
     * @param params   The parameter passed to the remote input dialog
     * @param callback 回调输入事件
     */
    public void showInputDialog(
            @NonNull DeviceInfo info,
            int params,
            @NonNull ResultCallback<Integer> callback) {
        Log.d(TAG, "showInputDialog(),%s", info);
        Objects.requireNonNull(info, "device info must not be null");
        Objects.requireNonNull(callback, "callback must not be null");
        // The int is forwarded unchanged to the remote controller.
        doTask(controller -> controller.showInputDialog(info, params, createResultReceiver(callback)));
    }

    /**
     * The lock guards mController and mIsBinding, and mCondition belongs to that lock, so awaiting
     * or signalling it requires holding the lock.
     */
    public static class BindState {
        private final Condition mCondition;
        private final ReentrantLock mLock = new ReentrantLock();
        private boolean mIsBinding = false;

        public BindState() {
            mCondition = mLock.newCondition();
        }
    }

    /**
     * The instance is created when this holder class is first loaded, which happens in
     * getInstance.
     */
    public static class SingleInstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final RemoteInputControllerManager sInstance =
                new RemoteInputControllerManager();

        private SingleInstanceHolder() {
        }
    }

    @MainThread
    public interface ResultCallback<T> {
        void onResult(int resultCode, @Nullable T result);
    }
}
