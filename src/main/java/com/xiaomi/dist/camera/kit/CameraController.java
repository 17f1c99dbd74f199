/*
 * Connects an app to a camera-controller service and fans its callbacks out to many in-app
 * listeners through one process-wide instance. Callers register listener interfaces in sets
 * guarded by the instance monitor. The service gets only the single stub objects held here, and
 * each stub forwards an incoming call to a copy of the matching set. The getters lazily bind
 * through a ServiceExecutor, ask the service for a controller and cache it. Work is submitted
 * through execute, which creates the executor on first use. release drops everything only once
 * every listener set is empty, and binder death clears the cached state and forwards the event to
 * the registered death recipients.
 */
package com.xiaomi.dist.camera.kit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.utils.ExecutorHelper;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.ServiceExecutor;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Controller of the camera. It binds to the {@link CameraControllerService} Service. You can get
 * {@link IRemoteCameraController}, {@link ILocalCameraController}, etc.
 * You can get the component {@link IRemoteCameraViewController}, {@link ILocalCameraViewController} for camera
 * operation.
 *
 */
public class CameraController {
    private static final String TAG = "CameraController";

    /**
     * Class name a resolved service must have to be chosen, and the class set on the bind intent.
     */
    private static final String SERVICE_NAME = "com.xiaomi.dist.camera.kit.CameraControllerService";

    /**
     * Action used to query the package manager for candidate services.
     */
    private static final String SERVICE_ACTION = "com.xiaomi.dist.hardware.action.CONTROLLER";

    /**
     * Upper bound in milliseconds that each controller getter blocks waiting for the service's
     * reply.
     */
    private static final long TIMEOUT_GET_CONTROLLER = 5000L;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile CameraController sInstance;

    /**
     * Listener sets start here; they are changed only under this instance's monitor and read
     * through snapshot copies by the forwarding stubs below.
     */
    private final Set<ILocalCameraManager> mLocalCameraManagerSet = new HashSet<>();

    private final Set<IRemoteCameraManager> mRemoteCameraManagerSet = new HashSet<>();

    private final Set<ILocalCameraViewStateCallback> mLocalCameraViewStateCallbackSet = new HashSet<>();

    private final Set<IRemoteCameraInfoCallback> mRemoteCameraInfoCallbackSet = new HashSet<>();

    private final Set<IRemoteCameraViewStateCallback> mRemoteCameraViewStateCallbackSet = new HashSet<>();

    private final Set<ICameraUsageStateCallback> mCameraUsageStateCallbackSet = new HashSet<>();

    /**
     * Recipients notified on the main executor path in BinderDeathImpl after the service process
     * dies.
     */
    private final Set<IBinder.DeathRecipient> deathRecipientSet = new HashSet<>();

    /**
     * Cached controllers are null until a getter succeeds and go back to null in clear, so a later
     * getter call asks the service again.
     */
    @Nullable
    private ILocalCameraController mLocalCameraController;

    @Nullable
    private ILocalCameraViewController mLocalCameraViewController;

    @Nullable
    private IRemoteCameraController mRemoteCameraController;

    @Nullable
    private IRemoteCameraViewController mRemoteCameraViewController;

    /**
     * Single stub handed to the service for local camera management; each call is replayed on
     * every registered ILocalCameraManager. If one listener throws RemoteException, the rest of
     * that copy are not called.
     */
    private final ILocalCameraManager mLocalCameraManager = new ILocalCameraManager.Stub() {
        @Override
        public void closeCamera(String appId, String camId) throws RemoteException {
            for (ILocalCameraManager e : snapshot(mLocalCameraManagerSet)) {
                e.closeCamera(appId, camId);
            }
        }

        @Override
        public void adjustCameraConfig(CameraUsageConfig cameraUsageConfig) throws RemoteException {
            for (ILocalCameraManager e : snapshot(mLocalCameraManagerSet)) {
                e.adjustCameraConfig(cameraUsageConfig);
            }
        }
    };

    private final IRemoteCameraManager mRemoteCameraManager = new IRemoteCameraManager.Stub() {
        @Override
        public boolean isAvailable(HardwareInfo deviceInfo) throws RemoteException {
            // Answers true without consulting the registered managers.
            return true;
        }

        @Override
        public void openCamera(HardwareInfo deviceInfo, String appId, String camId, Bundle bundle)
                throws RemoteException {
            for (IRemoteCameraManager e : snapshot(mRemoteCameraManagerSet)) {
                e.openCamera(deviceInfo, appId, camId, bundle);
            }
        }

        @Override
        public void closeCamera(HardwareInfo deviceInfo, String appId, boolean enforce) throws RemoteException {
            for (IRemoteCameraManager e : snapshot(mRemoteCameraManagerSet)) {
                e.closeCamera(deviceInfo, appId, enforce);
            }
        }

        @Override
        public void startCapture(List<Surface> surfaceList) throws RemoteException {
            for (IRemoteCameraManager e : snapshot(mRemoteCameraManagerSet)) {
                e.startCapture(surfaceList);
            }
        }
    };

    /**
     * Stub passed when fetching the local view controller; each view-state event is replayed on
     * every registered local view-state callback.
     */
    private final ILocalCameraViewStateCallback mLocalCameraViewStateCallback =
            new ILocalCameraViewStateCallback.Stub() {
                @Override
                public void onOpen(String appId, String camId) throws RemoteException {
                    for (ILocalCameraViewStateCallback e : snapshot(mLocalCameraViewStateCallbackSet)) {
                        e.onOpen(appId, camId);
                    }
                }

                @Override
                public void onClose(String appId, String camId) throws RemoteException {
                    for (ILocalCameraViewStateCallback e : snapshot(mLocalCameraViewStateCallbackSet)) {
                        e.onClose(appId, camId);
                    }
                }

                @Override
                public void onError(String appId, String camId, int stateCode, String msg) throws RemoteException {
                    for (ILocalCameraViewStateCallback e : snapshot(mLocalCameraViewStateCallbackSet)) {
                        e.onError(appId, camId, stateCode, msg);
                    }
                }
            };

    /**
     * Stub passed with the remote view controller request; forwards info-change events to all
     * registered info callbacks.
     */
    private final IRemoteCameraInfoCallback mRemoteCameraInfoCallback = new IRemoteCameraInfoCallback.Stub() {
        @Override
        public void onCameraInfoChanged() throws RemoteException {
            for (IRemoteCameraInfoCallback e : snapshot(mRemoteCameraInfoCallbackSet)) {
                e.onCameraInfoChanged();
            }
        }
    };

    /**
     * Stub passed with the remote view controller request; each connection-state event is replayed
     * on every registered remote view-state callback.
     */
    private final IRemoteCameraViewStateCallback mRemoteCameraViewStateCallback =
            new IRemoteCameraViewStateCallback.Stub() {
                @Override
                public void onLoading(int code, String devId, String devName, boolean enforce) throws RemoteException {
                    for (IRemoteCameraViewStateCallback e : snapshot(mRemoteCameraViewStateCallbackSet)) {
                        e.onLoading(code, devId, devName, enforce);
                    }
                }

                @Override
                public void onConnected(String devId, String devName, boolean enforce) throws RemoteException {
                    for (IRemoteCameraViewStateCallback e : snapshot(mRemoteCameraViewStateCallbackSet)) {
                        e.onConnected(devId, devName, enforce);
                    }
                }

                @Override
                public void onDisconnected(String devId, String devName, boolean enforce) throws RemoteException {
                    for (IRemoteCameraViewStateCallback e : snapshot(mRemoteCameraViewStateCallbackSet)) {
                        e.onDisconnected(devId, devName, enforce);
                    }
                }

                @Override
                public void onError(String devId, String devName, int stateCode, String msg, boolean enforce)
                        throws RemoteException {
                    for (IRemoteCameraViewStateCallback e : snapshot(mRemoteCameraViewStateCallbackSet)) {
                        e.onError(devId, devName, stateCode, msg, enforce);
                    }
                }
            };

    /**
     * Stub passed with the remote view controller request; forwards usage-state changes with the
     * same role and state values.
     */
    private final ICameraUsageStateCallback mCameraUsageStateCallback = new ICameraUsageStateCallback.Stub() {
        @Override
        public void onUsageStateChanged(int role, int state) throws RemoteException {
            for (ICameraUsageStateCallback e : snapshot(mCameraUsageStateCallbackSet)) {
                e.onUsageStateChanged(role, state);
            }
        }
    };

    /**
     * Created on demand in execute and set back to null in release; null also means no supplier
     * package was found.
     */
    @Nullable
    private ServiceExecutor<ICameraController> mServiceExecutor;

    private final Context mContext;

    private CameraController(Context context) {
        // Holds the application context so the singleton does not keep a shorter-lived context
        // alive.
        mContext = Objects.requireNonNull(context).getApplicationContext();
    }

    /**
     * Copies the set under the monitor so the stubs can make remote calls without holding the
     * lock. A concurrent add or remove then affects only later events.
     */
    private synchronized <T> Set<T> snapshot(Set<T> set) {
        return new HashSet<>(set);
    }

    /**
     * Not synchronized itself; both callers, release and BinderDeathImpl.binderDied, already hold
     * this instance's monitor.
     */
    private void clear() {
        mLocalCameraController = null;
        mLocalCameraViewController = null;
        mRemoteCameraController = null;
        mRemoteCameraViewController = null;
        mLocalCameraManagerSet.clear();
        mRemoteCameraManagerSet.clear();
        mLocalCameraViewStateCallbackSet.clear();
        mRemoteCameraInfoCallbackSet.clear();
        mRemoteCameraViewStateCallbackSet.clear();
        mCameraUsageStateCallbackSet.clear();
    }

    /**
     * Runs a task against the service interface and reports failures to handler, either from
     * setup, from the executor or from the task itself.
     */
    private synchronized void execute(@NonNull ExecutorHelper.TaskHolderEx<ICameraController> task,
            @NonNull ExecutorHelper.ExceptionHandler handler) {
        if (mServiceExecutor == null) {
            Log.i(TAG, "service executor is null, create new executor");
            // A null result leaves the executor null, so the next execute call searches again.
            String servicePackageName = pickValidServiceSupplier(mContext);
            Log.i(TAG, "servicePackageName= " + servicePackageName);
            if (!TextUtils.isEmpty(servicePackageName)) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClassName(servicePackageName, SERVICE_NAME);
                mServiceExecutor = new ServiceExecutor<>(mContext, serviceIntent, TAG,
                        ICameraController.Stub::asInterface, new BinderDeathImpl());
            }
        }
        // Reached when no supplier package exists. The handler is called synchronously here, so a
        // waiting getter's future completes at once with null.
        if (mServiceExecutor == null) {
            Log.i(TAG, "service executor is null, return");
            handler.handleException(new IllegalStateException("service executor is null"));
            return;
        }
        // Task exceptions are caught and routed to the same handler the executor receives. The
        // getters' handlers complete their future with null, and completing an already completed
        // CompletableFuture has no effect.
        mServiceExecutor.execute((ExecutorHelper.TaskHolder<ICameraController>) controller -> {
            try {
                task.onRun(controller);
            } catch (Exception e) {
                handler.handleException(e);
            }
        }, handler, null);
    }

    /**
     * Get instance of {@link CameraController}.
     *
     * @param context Context.
     *
     * @return Instance of {@link CameraController}.
     */
    public static CameraController getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (CameraController.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; contexts passed on later calls are
                    // ignored.
                    sInstance = new CameraController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Add local camera manager.
     *
     * @param cameraManager Instance of {@link ILocalCameraManager}.
     */
    public synchronized void addLocalCamaraManager(@NonNull ILocalCameraManager cameraManager) {
        Objects.requireNonNull(cameraManager);
        mLocalCameraManagerSet.add(cameraManager);
    }

    /**
     * Get instance of local camera controller.
     *
     * @return Instance of {@link ILocalCameraController}.
     */
    @Nullable
    public synchronized ILocalCameraController getLocalCameraController() {
        // A cached controller is returned without contacting the service again.
        if (mLocalCameraController != null) {
            return mLocalCameraController;
        }
        CompletableFuture<ILocalCameraController> future = new CompletableFuture<>();
        // The service is given mLocalCameraManager, so its requests reach every manager added via
        // addLocalCamaraManager.
        execute(controller -> future.complete(controller.getLocalCameraController(mLocalCameraManager)), e -> {
            Log.e(TAG, "getCameraConnectionListener, getLocalCameraController error", e);
            future.complete(null);
        });
        try {
            // On timeout or interruption the exception skips this assignment, so the field stays
            // null and the method returns null.
            mLocalCameraController = future.get(TIMEOUT_GET_CONTROLLER, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "getCameraConnectionListener, future.get error", e);
        }
        return mLocalCameraController;
    }

    /**
     * Get binder interface of local camera UI.
     *
     * @return Instance of {@link ILocalCameraViewController}.
     */
    @Nullable
    public synchronized ILocalCameraViewController getLocalCameraViewController() {
        // On a cached hit the view controller is asked to replay its state through the callback
        // stub, so newly added listeners receive the current state.
        if (mLocalCameraViewController != null) {
            try {
                mLocalCameraViewController.doCameraStateCallback();
            } catch (RemoteException e) {
                Log.e(TAG, "getLocalCameraViewController updateCamaraUsageState error", e);
            }
            return mLocalCameraViewController;
        }
        CompletableFuture<ILocalCameraViewController> future = new CompletableFuture<>();
        // The request carries mLocalCameraViewStateCallback, which relays events to the registered
        // view-state callbacks.
        execute(controller -> future.complete(controller.getLocalCameraViewController(mLocalCameraViewStateCallback)),
                e -> {
                    Log.e(TAG, "getLocalCameraViewController, getLocalCameraViewController error", e);
                    future.complete(null);
                });
        try {
            mLocalCameraViewController = future.get(TIMEOUT_GET_CONTROLLER, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "getLocalCameraViewController, future.get error", e);
        }
        return mLocalCameraViewController;
    }

    /**
     * Add remote camera manager.
     *
     * @param remoteCameraManager Instance of {@link IRemoteCameraManager}.
     */
    public synchronized void addRemoteCameraManager(@NonNull IRemoteCameraManager remoteCameraManager) {
        Objects.requireNonNull(remoteCameraManager);
        mRemoteCameraManagerSet.add(remoteCameraManager);
    }

    /**
     * Get instance of remote camera controller.
     *
     * @return Instance of {@link IRemoteCameraController}.
     */
    @Nullable
    public synchronized IRemoteCameraController getRemoteCameraController() {
        if (mRemoteCameraController != null) {
            return mRemoteCameraController;
        }
        CompletableFuture<IRemoteCameraController> future = new CompletableFuture<>();
        execute(controller -> future.complete(controller.getRemoteCameraController(mRemoteCameraManager)),
                e -> {
                    Log.e(TAG, "getRemoteCameraController, getRemoteCameraController error", e);
                    future.complete(null);
                });
        try {
            mRemoteCameraController = future.get(TIMEOUT_GET_CONTROLLER, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "getRemoteCameraController, future.get error", e);
        }
        return mRemoteCameraController;
    }

    /**
     * Get binder interface of remote camera UI.
     *
     * @return Instance of {@link IRemoteCameraViewController}.
     */
    @Nullable
    public synchronized IRemoteCameraViewController getRemoteCameraViewController() {
        Log.d(TAG, "getRemoteCameraViewController: process=" + Application.getProcessName());
        // Reads the field when it runs, not when it is created, so after the assignment below it
        // targets the newly fetched controller. If the service returned null, it does nothing.
        Runnable r = () -> {
            try {
                if (mRemoteCameraViewController != null) {
                    mRemoteCameraViewController.doCameraStateCallback();
                }
            } catch (RemoteException e) {
                Log.e(TAG, "getRemoteCameraViewController doCameraStateCallback error", e);
            }
        };
        if (mRemoteCameraViewController != null) {
            r.run();
            return mRemoteCameraViewController;
        }
        CompletableFuture<IRemoteCameraViewController> future = new CompletableFuture<>();
        // One request registers all three remote stubs with the service, so callbacks from
        // addRemoteCameraViewCallback are reached through them.
        execute(controller -> future.complete(controller.getRemoteCameraViewController(
                        mRemoteCameraInfoCallback, mRemoteCameraViewStateCallback, mCameraUsageStateCallback)),
                e -> {
                    Log.e(TAG, "getRemoteCameraViewController, getRemoteCameraViewController error", e);
                    future.complete(null);
                });
        try {
            mRemoteCameraViewController = future.get(TIMEOUT_GET_CONTROLLER, TimeUnit.MILLISECONDS);
            // Runs only when get returned normally; after a timeout the state replay is skipped.
            r.run();
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "getRemoteCameraViewController, future.get error", e);
        }
        return mRemoteCameraViewController;
    }

    /**
     * Show a prompt message.
     *
     * @param msg Message want to show.
     */
    public void showPrompt(@NonNull String msg) {
        Objects.requireNonNull(msg);
        // Fire-and-forget: failures are only logged, and the caller does not wait for the prompt.
        execute(controller -> controller.showPrompt(msg), e -> Log.e(TAG, "show prompt error", e));
    }

    /**
     * Remove local camera manager.
     *
     * @param localCameraManager Instance of {@link ILocalCameraManager}.
     */
    public synchronized void removeLocalCameraManager(ILocalCameraManager localCameraManager) {
        mLocalCameraManagerSet.remove(localCameraManager);
    }

    /**
     * Add local camera view state callback.
     *
     * @param cameraViewStateCallback Instance of {@link ILocalCameraViewStateCallback}.
     */
    public synchronized void addLocalCameraViewStateCallback(
            @NonNull ILocalCameraViewStateCallback cameraViewStateCallback) {
        Objects.requireNonNull(cameraViewStateCallback);
        mLocalCameraViewStateCallbackSet.add(cameraViewStateCallback);
        // If the view controller is already fetched, a state replay is requested so the new
        // callback receives the current state at once.
        if (mLocalCameraViewController != null) {
            try {
                mLocalCameraViewController.doCameraStateCallback();
            } catch (RemoteException e) {
                Log.e(TAG, "addLocalCameraViewStateCallback() invoke doCameraStateCallback error", e);
            }
        }
    }

    /**
     * Remove local camera view state callback.
     *
     * @param cameraViewStateCallback Instance of {@link ILocalCameraViewStateCallback}.
     */
    public synchronized void removeLocalCameraViewStateCallback(
            ILocalCameraViewStateCallback cameraViewStateCallback) {
        mLocalCameraViewStateCallbackSet.remove(cameraViewStateCallback);
    }

    /**
     * Remove remote camera manager.
     *
     * @param remoteCameraManager Instance of {@link IRemoteCameraManager}.
     */
    public synchronized void removeRemoteCameraManager(IRemoteCameraManager remoteCameraManager) {
        mRemoteCameraManagerSet.remove(remoteCameraManager);
    }

    /**
     * Add remote camera view callback. Add implement of camera info change.
     *
     * @param cameraInfoCallback callback of camera selected info change.
     * @param cameraViewState    callback of camera view display status.
     * @param callback           callback of camera usage state.
     */
    public synchronized void addRemoteCameraViewCallback(@NonNull IRemoteCameraInfoCallback cameraInfoCallback,
            @NonNull IRemoteCameraViewStateCallback cameraViewState, @NonNull ICameraUsageStateCallback callback) {
        Objects.requireNonNull(cameraInfoCallback);
        Objects.requireNonNull(cameraViewState);
        Objects.requireNonNull(callback);
        mRemoteCameraInfoCallbackSet.add(cameraInfoCallback);
        mRemoteCameraViewStateCallbackSet.add(cameraViewState);
        mCameraUsageStateCallbackSet.add(callback);
        // Same replay as for local callbacks, so the newly added remote callbacks learn the
        // current state.
        if (mRemoteCameraViewController != null) {
            try {
                mRemoteCameraViewController.doCameraStateCallback();
            } catch (RemoteException e) {
                Log.e(TAG, "addRemoteCameraViewCallback() invoke doCameraStateCallback error", e);
            }
        }
    }

    /**
     * Remove remote camera view callback.
     *
     * @param cameraInfoCallback callback of camera selected info change.
     * @param cameraViewState    callback of camera view display status.
     * @param callback           callback of camera usage state.
     */
    public synchronized void removeRemoteCameraViewCallback(IRemoteCameraInfoCallback cameraInfoCallback,
            IRemoteCameraViewStateCallback cameraViewState, ICameraUsageStateCallback callback) {
        mRemoteCameraInfoCallbackSet.remove(cameraInfoCallback);
        mRemoteCameraViewStateCallbackSet.remove(cameraViewState);
        mCameraUsageStateCallbackSet.remove(callback);
    }

    /**
     * Release resources.
     */
    public synchronized void release() {
        Log.d(TAG, "release");
        // Teardown happens only once every listener set is empty. For example, one remaining
        // remote view-state callback makes release a no-op; deathRecipientSet is not part of this
        // check.
        if (!mLocalCameraManagerSet.isEmpty()) {
            return;
        }
        if (!mRemoteCameraManagerSet.isEmpty()) {
            return;
        }
        if (!mLocalCameraViewStateCallbackSet.isEmpty()) {
            return;
        }
        if (!mRemoteCameraInfoCallbackSet.isEmpty()) {
            return;
        }
        if (!mRemoteCameraViewStateCallbackSet.isEmpty()) {
            return;
        }
        if (!mCameraUsageStateCallbackSet.isEmpty()) {
            return;
        }
        Log.d(TAG, "do release");
        // Cached controllers are dropped before the executor, so a later getter rebuilds the
        // executor and fetches fresh ones.
        clear();
        if (mServiceExecutor != null) {
            mServiceExecutor.release();
        }
        mServiceExecutor = null;
    }

    /**
     * Find the package that provides the camera controller service.
     *
     * @param context Context.
     *
     * @return Package name of the service, or null if none is found.
     */
    @Nullable
    private static String pickValidServiceSupplier(Context context) {
        // Lists all services that handle SERVICE_ACTION; the first that passes both checks below
        // wins, in the order returned.
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentServices(new Intent(SERVICE_ACTION), 0);
        for (ResolveInfo e : resolveInfos) {
            ServiceInfo info = e.serviceInfo;
            if (info == null) {
                continue;
            }
            // A service is kept if it lives in this app's own package or in a system app. For
            // example, a third-party package with flags lacking FLAG_SYSTEM is skipped, and so is
            // one with null applicationInfo.
            if (!context.getPackageName().equals(info.packageName) && (info.applicationInfo == null
                    || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                continue;
            }
            // The class name must also match exactly, so another component in an accepted package
            // that answers the same action is ignored.
            if (Objects.equals(info.name, SERVICE_NAME)) {
                return info.packageName;
            }
        }
        return null;
    }

    /**
     * Add binder death callback.
     *
     * @param callback service died callback.
     */
    public synchronized void addBinderDied(IBinder.DeathRecipient callback) {
        deathRecipientSet.add(callback);
    }

    /**
     * Remove binder death callback.
     *
     * @param callback service died callback.
     */
    public synchronized void removeBinderDied(IBinder.DeathRecipient callback) {
        deathRecipientSet.remove(callback);
    }

    private class BinderDeathImpl implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            Log.i(TAG, "binderDied() service died");
            // The lock makes clear and the copy atomic with respect to add, remove and the
            // getters. The recipients are then called later through ExecutorHelper.post, on the
            // copy, outside this block.
            synchronized (CameraController.this) {
                clear();
                Set<IBinder.DeathRecipient> callbackSet = new HashSet<>(deathRecipientSet);
                ExecutorHelper.post(() -> callbackSet.forEach(IBinder.DeathRecipient::binderDied));
            }
        }
    }
}
