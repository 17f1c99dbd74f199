/*
 * Singleton that turns RelayIconHelper icon events into LocalHandoffTask arrays for a registered
 * TaskListenerInner, and later clicks the matching icon when a session transfer is requested.
 * registerLocalHandoffSessionListener stores the listener and context and registers
 * mRelayIconCallback once, on a lazily started HandlerThread. List updates are acted on only after
 * onIconShow. Each update builds an AppMeta per icon, drops apps that HandoffUtil.useMiuiRelay
 * sends to handoff, assigns fresh session ids and publishes mCurrentTasks.
 * queryActiveLocalHandoffTask returns that array, startTransferSessionToLocal looks tasks up in it
 * by id, and relay results go to the last transfer callback.
 */
package com.xiaomi.dist.handoff.system;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.dist.appmeta.AppMetaProvider;
import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.dist.handoff.AppMeta;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;
import com.xiaomi.dist.handoff.system.callback.TransferSessionToLocalCallback;
import com.xiaomi.mirror.synergy.RelayIconCallback;
import com.xiaomi.mirror.synergy.RelayIconHelper;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class MiuiRelayController {

    private static final String TAG = "MiuiRelayController";
    private static final String MIUI_RELAY_HANDLER_THREAD_TAG = "miui_relay_handler_thread";

    /**
     * Replaced with a new array on every update and never mutated in place. It starts empty, so
     * lookups see length 0 rather than null.
     */
    private LocalHandoffTask[] mCurrentTasks = new LocalHandoffTask[0];
    /**
     * Seed for getNewSessionId, which increments before returning, so the first id issued is
     * 10001.
     */
    private int mCurrentSessionId = 10000;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static MiuiRelayController sInstance;
    private boolean mIsIconShow = false;
    private boolean mIsAlreadyRegistered = false;
    private TaskListenerInner mTaskListenerInner = null;
    /**
     * Weak so the statically held controller does not keep the registering context alive; get()
     * can return null once the context is collected.
     */
    private WeakReference<Context> mContextWeakReference;

    private final RelayIconCallback mRelayIconCallback = new RelayIconCallback() {
        @Override
        public void onIconHide() {
            Log.i(TAG, "onIconHide");
            mIsIconShow = false;
            if (mTaskListenerInner == null) {
                return;
            }
            // Clears the tasks and reports an empty list. When no listener is registered,
            // mCurrentTasks is left unchanged.
            mCurrentTasks = new LocalHandoffTask[0];
            mTaskListenerInner.onLocalHandoffTaskUpdate(0, mCurrentTasks);
        }

        @Override
        public void onIconListUpdate(List<RelayIconHelper.RelayIcon> relayIconList) {
            Log.i(TAG, "onIconUpdate");
            // Read once so the same listener is checked and notified even if unregister clears the
            // field meanwhile.
            TaskListenerInner taskListenerInner = mTaskListenerInner;
            // Updates that arrive before onIconShow, or before any registration, are ignored.
            if (taskListenerInner == null || !mIsIconShow || mContextWeakReference == null) {
                return;
            }
            List<LocalHandoffTask> localHandoffTasks = new ArrayList<>();
            for (RelayIconHelper.RelayIcon relayIconItem : relayIconList) {
                // Icons without a bitmap are skipped, because getAppMeta copies the bitmap.
                if (relayIconItem.getBitmap() == null) {
                    continue;
                }
                AppMeta appMeta =
                        getAppMeta(relayIconItem.getPackageName(),
                                relayIconItem.getBitmap(), relayIconItem.getDescription());
                if (appMeta == null) {
                    Log.e(TAG, "onIconUpdate error, appMeta empty");
                    // A null AppMeta aborts the whole update, not just this icon, leaving
                    // mCurrentTasks and the listener untouched.
                    return;
                }
                boolean appSupport = appMeta.isSupportHandoff();

                // useMiuiRelay returning false means handoff handles this app, so no relay task is
                // created for it.
                if (!HandoffUtil.useMiuiRelay(relayIconItem.isSupportHandoff(),
                        appSupport, mContextWeakReference.get(), relayIconItem.getPackageName())) {
                    Log.i(TAG, "support handoff, ignore miui relay");
                    continue;
                }
                final long startTimeMs = SystemClock.elapsedRealtime();
                DeviceSummary deviceSummary = new DeviceSummary(
                        relayIconItem.getRemoteDeviceId(),
                        getDeviceType(relayIconItem.getRemoteDeviceType()),
                        relayIconItem.getRemoteDeviceName());
                // Every update issues new ids even for the same icons, so ids from an earlier
                // update stop matching once mCurrentTasks is replaced.
                LocalHandoffTask localHandoffTask = new LocalHandoffTask(getNewSessionId(), 0,
                        appMeta.getAppId(), relayIconItem.getDescription(), deviceSummary,
                        false, startTimeMs);
                localHandoffTask.setAppMeta(appMeta);
                localHandoffTasks.add(localHandoffTask);
            }
            if (localHandoffTasks.size() == 0) {
                // When every icon is filtered out, the update is treated as a hide, which also
                // clears mIsIconShow. Later updates are then ignored until the next onIconShow.
                onIconHide();
                Log.i(TAG, "support handoff, ignore miui relay");
                return;
            }
            mCurrentTasks = new LocalHandoffTask[localHandoffTasks.size()];
            for (int i = 0; i < localHandoffTasks.size(); i++) {
                mCurrentTasks[i] = localHandoffTasks.get(i);
            }
            taskListenerInner.onLocalHandoffTaskUpdate(0, mCurrentTasks);
        }

        @Override
        public void onIconShow() {
            Log.i(TAG, "onIconShow");
            mIsIconShow = true;
        }

        @Override
        public void onRelayComplete(int errorCode) {
            // Only the callback most recently passed to startTransferSessionToLocal receives relay
            // results.
            if (mTransferSessionToLocalCallback != null) {
                mTransferSessionToLocalCallback.onComplete(errorCode);
            }
        }

        @Override
        public void onRelayError(int code, String msg) {
            if (mTransferSessionToLocalCallback != null) {
                mTransferSessionToLocalCallback.onError(code, msg);
            }
        }

        @Override
        public void disableRelayIcon(boolean bool, List<String> list) {
            TaskListenerInner taskListenerInner = mTaskListenerInner;
            if (taskListenerInner != null) {
                taskListenerInner.disableRelayIcon(bool, list);
            }
        }
    };

    private TransferSessionToLocalCallback mTransferSessionToLocalCallback;
    private final RelayIconHelper mRelayIconHelper = new RelayIconHelper();

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    private MiuiRelayController() {
    }

    /**
     * Prefers AppMetaProvider's result, blocking on get(). On failure or a null result it builds a
     * fallback AppMeta whose id is MurmurHash3 of the UTF-8 package name with seed 9, using the
     * given label, a copy of the icon bitmap and handoff support false. It returns null only for
     * an empty package name or when no context reference exists.
     */
    private AppMeta getAppMeta(String packageName, Bitmap bitmap, String appLabel) {
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "getAppMeta packageName empty");
            return null;
        }
        if (mContextWeakReference == null) {
            return null;
        }
        AppMeta appMeta = null;
        try {
            // get() blocks the handler thread until the query completes. NullPointerException is
            // caught together with execution and interrupt failures, leaving appMeta null.
            appMeta = AppMetaProvider.query(
                    mContextWeakReference.get(), packageName).get();
        } catch (ExecutionException | InterruptedException | NullPointerException e) {
            Log.e(TAG, "getAppMeta exception", e);
        }
        // A mutable copy, so the fallback drawable does not share the helper's bitmap.
        Bitmap bitmapToUse = bitmap.copy(bitmap.getConfig(), true);
        if (appMeta == null) {
            int appId = MurmurHash3.hash(packageName.getBytes(StandardCharsets.UTF_8), 9);
            Context context = mContextWeakReference.get();
            // Falls back to system resources when the context has been collected.
            Resources resources =
                    context != null ? context.getResources() : Resources.getSystem();
            appMeta = new AppMeta(
                    appId, // appId
                    appLabel, // appLabel
                    packageName, // pkgName
                    null, // systemAppMeta
                    null, // meta
                    new BitmapDrawable(resources, bitmapToUse),
                    // appIcon
                    false);
        }
        return appMeta;
    }

    /**
     * Maps the helper's remote type codes 1, 2 and 3 to PC, PAD and PHONE. Any other code picks
     * the opposite form factor of this device: a tablet reports PHONE, and anything else reports
     * PAD.
     */
    private int getDeviceType(int deviceType) {
        switch (deviceType) {
            case 1:
                return DeviceType.PC.asIntType();
            case 2:
                return DeviceType.PAD.asIntType();
            case 3:
                return DeviceType.PHONE.asIntType();
            default:
                if (SystemPropertyUtil.isTablet()) {
                    return DeviceType.PHONE.asIntType();
                } else {
                    return DeviceType.PAD.asIntType();
                }
        }
    }

    /**
     * Starts the thread on first use. After releaseHandler, the next call starts a new thread.
     */
    private Handler getHandler() {
        Log.d(TAG, "getHandler");
        if (mHandler != null) {
            return mHandler;
        }
        mHandlerThread =
                new HandlerThread(MIUI_RELAY_HANDLER_THREAD_TAG);
        mHandlerThread.start();
        Looper messageLooper = mHandlerThread.getLooper();
        mHandler = new Handler(messageLooper);
        return mHandler;
    }

    public static MiuiRelayController getInstance() {
        if (sInstance == null) {
            synchronized (MiuiRelayController.class) {
                if (sInstance == null) {
                    sInstance = new MiuiRelayController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取新的会话Id.
     *
     * @return 新的会话Id
     */
    private int getNewSessionId() {
        Log.d(TAG, "getNewSessionId");
        ++mCurrentSessionId;
        return mCurrentSessionId;
    }

    /**
     * Expects the handler thread to exist, meaning getHandler has already run through
     * registration.
     */
    private void releaseHandler() {
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * Stops only the handler thread; the callback registration flag is left as it is.
     */
    void close() {
        Log.i(TAG, "close");
        releaseHandler();
    }

    Future<LocalHandoffTask[]> queryActiveLocalHandoffTask() {
        Log.i(TAG, "queryActiveLocalHandoffTask");
        // The future is already complete and holds the array referenced at call time.
        return CompletableFuture.completedFuture(mCurrentTasks);
    }

    /**
     * The listener and context are replaced on every call, but the helper callback is registered
     * only once. A failed registration leaves the flag false, so the next call retries.
     */
    void registerLocalHandoffSessionListener(Context context, TaskListenerInner taskListenerInner) {
        Log.i(TAG, "registerLocalHandoffSessionListener");
        mTaskListenerInner = taskListenerInner;
        mContextWeakReference = new WeakReference<>(context);
        if (!mIsAlreadyRegistered) {
            try {
                mRelayIconHelper.registerCallback(context,
                        mRelayIconCallback, getHandler());
                mIsAlreadyRegistered = true;
            } catch (Throwable throwable) {
                Log.e(TAG, "mRelayIconHelper.registerCallback fail", throwable);
            }
        }
    }

    void startTransferSessionToLocal(Context context,
            int sessionId, TransferSessionToLocalCallback transferSessionToLocalCallback) {
        Log.i(TAG, "startTransferSessionToLocal, handoffTaskId=%s", sessionId);
        // Stored before any checks so that later relay results reach this callback.
        mTransferSessionToLocalCallback = transferSessionToLocalCallback;
        // With no tasks, error 15 is reported here. The loop then finds nothing, and the second
        // report is guarded by length != 0, so only one error is sent.
        if (mCurrentTasks.length == 0 && mTransferSessionToLocalCallback != null) {
            mTransferSessionToLocalCallback.onError(15, "miui relay task not found");
        }
        try {
            for (int i = 0; i < mCurrentTasks.length; i++) {
                if (mCurrentTasks[i].getHandoffTaskId() == sessionId) {
                    String packageName = mCurrentTasks[i].getAppMeta().getAndroidPackageName();
                    // The outcome arrives later through onRelayComplete or onRelayError.
                    mRelayIconHelper.performIconClick(context, packageName);
                    return;
                }
            }
            Log.e(TAG, "mRelayIconHelper.performIconClick fail " + "handoffTaskId: "
                    + sessionId + " not find");
            if (mCurrentTasks.length != 0 && mTransferSessionToLocalCallback != null) {
                mTransferSessionToLocalCallback.onError(15, "miui relay task not found");
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "mRelayIconHelper.performIconClick fail",
                    throwable);
            if (mTransferSessionToLocalCallback != null) {
                mTransferSessionToLocalCallback.onError(13, "appId error");
            }
        }
    }

    void unregisterLocalHandoffSessionListener(Context context) {
        Log.i(TAG, "unregisterLocalHandoffSessionListener");
        // The listener is cleared even if unregistering fails. A failure leaves the flag true, so
        // a later call retries.
        mTaskListenerInner = null;
        if (mIsAlreadyRegistered) {
            try {
                mRelayIconHelper.unRegisterCallback(context);
                mIsAlreadyRegistered = false;
            } catch (Throwable throwable) {
                Log.e(TAG, "mRelayIconHelper.unRegisterCallback fail", throwable);
            }
        }
    }
}
