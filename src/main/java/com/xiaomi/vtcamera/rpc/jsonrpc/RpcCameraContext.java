/*
 * Keeps one process-wide registry that binds a JSON-RPC camera service for each remote device id
 * and forwards camera commands to it. Each command goes through blockAndGet, which returns the
 * proxy held in mCameras or else starts a bind through tryBind and bindService and waits on a
 * per-device ConditionVariable in mBlockers, for up to three attempts. The RpcCamera connection
 * callbacks move a device from mPendingCameras into mCameras, open any waiting blocker and run
 * runnables queued by tryBindWithRunnable; a disconnect or a failed connect clears that device's
 * entries again. open checks protocol versions once per device and caches the result, while
 * onHardwareOffline and unbindAllServiceDelayed tear bindings and channels down. Every map is read
 * and written under the instance monitor, and the remote calls and waits run outside it.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.annotation.SuppressLint;
import android.os.ConditionVariable;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.ChannelEventListener;
import app.channel.ChannelManager;

import app.p2p.P2pConfig;
import app.p2p.P2pLock;
import app.p2p.P2pResource;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcManager;
import com.xiaomi.json.rpc.RpcOptions;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.RefCounter;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.GetParamResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import transport.Channel2;
import transport.ChannelPayload;

import camera.CameraInfo;

import events.ServiceDisconnectEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

public class RpcCameraContext {
    public static final String SERVICE_COMMAND = "cameraCommand";

    /**
     * Service names passed to ChannelManager when onHardwareOffline destroys a device's channels.
     */
    public static final String SERVICE_CAR = "cameraCar";
    public static final String SERVICE_FILE = "cameraFile";
    public static final String SERVICE_P2P = "cameraP2P";
    /**
     * Milliseconds that blockAndGet waits per bind attempt for most commands; with three attempts
     * a command can wait about 3 × 1500 = 4500 ms before giving up. It also caps the wait for the
     * P2P channel release in onHardwareOfflineSync.
     */
    private static final long CONNECTION_WAIT_TIMEOUT = 1500;
    /**
     * Longer per-attempt wait used by open and querySupportedVersions, up to about 3 × 2500 = 7500
     * ms each, and also the delay before unbindAllServiceDelayed checks the reference count.
     */
    private static final long OPEN_CONNECTION_WAIT_TIMEOUT = 2500;
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Version number always sent with the remote open call, whichever versions the version check
     * agreed on.
     */
    private static final int VERSION_OPEN = 1;
    private static final String TAG = "RpcCamera";
    /**
     * Volatile so the instance created under the class lock in get() is seen fully built by
     * threads that read it.
     */
    private static volatile RpcCameraContext sInstance;
    /**
     * Component descriptor passed to RpcManager.unbindService and to the connection's own
     * disconnect callback.
     */
    public final RpcCore.ServiceComponent<IRpcCamera> mComponent;
    /**
     * Token for the delayed unbind task, so each call to unbindAllServiceDelayed can cancel the
     * task scheduled before it.
     */
    private static final Object RPC_REMOVE_TOKEN = new Object();
    /**
     * Bound proxies by device id; an entry exists only between onServiceConnected and a disconnect
     * or onHardwareOffline for that device.
     */
    private final HashMap<String, IRpcCamera> mCameras = new HashMap<>(2);
    /**
     * Devices whose bind has started but has not yet connected, failed or been cleared; together
     * with mCameras it lets tryBind skip a second bind.
     */
    private final List<String> mPendingCameras = new ArrayList<>(2);
    /**
     * Work queued by tryBindWithRunnable until the device connects; it is dropped, not run, on
     * connect failure, disconnect or hardware offline.
     */
    private final Map<String, List<RunnableValue>> mPendingRunnables = new HashMap<>(2);
    /**
     * Connection objects given to RpcManager.bindService, kept so unbindService can pass the same
     * object back when unbinding.
     */
    private final Map<String, RpcCamera> mRpcConnections = new HashMap<>(2);
    /**
     * Version results that had at least one common version, cached per device so open queries the
     * remote side only once.
     */
    private final HashMap<String, VersionResult> mCheckedVersions = new HashMap<>(2);
    /**
     * At most one waiter per device; whoever removes a blocker from this map is the one who opens
     * it.
     */
    private final Map<String, ConditionVariable> mBlockers = new HashMap<>(1);

    private RpcCameraContext() {
        mComponent = RpcCore.getServiceComponent(IRpcCamera.class);
    }

    /**
     * Creates the single instance on first use under the class lock; later calls return the same
     * object.
     */
    public static RpcCameraContext get() {
        synchronized (RpcCameraContext.class) {
            if (sInstance == null) {
                sInstance = new RpcCameraContext();
            }
        }
        return sInstance;
    }

    /**
     * Uses the shorter default wait for ordinary commands.
     */
    private IRpcCamera blockAndGet(String deviceId) {
        return blockAndGet(deviceId, CONNECTION_WAIT_TIMEOUT);
    }

    /**
     * Returns the cached proxy at once if the device is connected; otherwise runs the
     * bind-and-wait loop and reads mCameras again, returning null if no connection appeared. The
     * lock is released during the wait so the connection callbacks can update the maps.
     */
    private IRpcCamera blockAndGet(String deviceId, long timeout) {
        IRpcCamera camera;
        synchronized (this) {
            camera = mCameras.get(deviceId);
        }
        if (camera == null) {
            VcsLog.debug(TAG, "blockAndGet no rpc camera");
            retryAndBlock(deviceId, timeout);
            synchronized (this) {
                camera = mCameras.get(deviceId);
            }
        }
        return camera;
    }

    /**
     * Marks the device pending before the bind is handed to CallbackHandler.HANDLER, so a tryBind
     * running meanwhile sees the bind in progress and does not start another.
     */
    @SuppressLint("MissingPermission")
    private void bindService(String deviceId) {
        VcsLog.debug(TAG, "bindService");
        synchronized (this) {
            mPendingCameras.add(deviceId);
        }
        HandlerUtil.runOrPost(() -> {
            try {
                RpcCamera camera = new RpcCamera(deviceId);
                RpcManager rpcManager = RpcManager.getInstance(MiVirtualCameraServiceApp.getAppContext());
                RpcOptions.DefaultRpcOptions options = new RpcOptions.DefaultRpcOptions();
                // For devices that DeviceTypeUtil reports as auto or trusted tablet, the binding
                // is asked to use the WLAN connection medium.
                if (DeviceTypeUtil.isAutoOrTabletTrusted(MiVirtualCameraServiceApp.getAppContext(), deviceId)) {
                    options.putOption("connection_medium_type", RpcOptions.ConnectionMediumType.WLAN);
                }
                // The connection is recorded only after bindService returns without throwing;
                // until then unbindService cannot find it for this device.
                rpcManager.bindService(deviceId, IRpcCamera.class, camera, options);
                synchronized (this) {
                    mRpcConnections.put(deviceId, camera);
                }
            } catch (Exception e) {
                // Clearing the pending mark lets a later tryBind start a new bind; a thread
                // already waiting in retryAndBlock is not woken here and runs out its timeout.
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("error!!! bindService "), TAG);
                synchronized (this) {
                    mPendingCameras.remove(deviceId);
                }
            }
        }, CallbackHandler.HANDLER);
    }

    /**
     * Takes the device's whole queue out of the map under the lock, so each queued runnable runs
     * at most once, then hands each one to its own executor with the lock released.
     */
    private void executePendingRunnables(String deviceId) {
        List<RunnableValue> values;
        synchronized (this) {
            List<RunnableValue> list = mPendingRunnables.remove(deviceId);
            if (list != null) {
                values = Collections.unmodifiableList(list);
            } else {
                values = null;
            }
        }
        if (values != null && values.size() > 0) {
            for (RunnableValue value : values) {
                value.mExecutor.execute(value.mRunnable);
            }
        }
    }

    /**
     * Keeps the client versions that the remote list also contains, in client order. For example,
     * client {1, 2, 3} and remote {2, 3, 4} give {2, 3}. A version repeated in the remote list is
     * added once per repeat, and null is returned when nothing matches.
     */
    private int[] filterVersions(int[] versions) {
        int[] clientVersions = IRpcCamera.SUPPORTED_VERSIONS;
        ArrayList<Integer> supportedVersions = new ArrayList<>(clientVersions.length);
        for (int clientVersion : clientVersions) {
            for (int version : versions) {
                if (clientVersion == version) {
                    supportedVersions.add(clientVersion);
                }
            }
        }
        if (supportedVersions.size() > 0) {
            int[] result = new int[supportedVersions.size()];
            for (int i = 0; i < supportedVersions.size(); i++) {
                result[i] = supportedVersions.get(i);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Makes up to three attempts and returns early once mCameras has the device. Each attempt
     * registers a fresh blocker and opens the one it replaces, so an earlier waiter wakes and
     * blockAndGet returns whatever mCameras holds for it. A true result from block() only means
     * some callback opened the blocker, which happens on connect, connect failure and disconnect
     * alike.
     */
    private void retryAndBlock(String deviceId, long timeout) {
        ConditionVariable conditionVariable;
        for (int retryCount = 0; retryCount < MAX_RETRY_COUNT; retryCount++) {
            synchronized (this) {
                if (mCameras.get(deviceId) != null) {
                    break;
                }
            }
            // Starts closed so block() waits until a callback or another caller opens it, or until
            // the timeout passes.
            conditionVariable = new ConditionVariable(false);
            synchronized (this) {
                ConditionVariable old = mBlockers.remove(deviceId);
                mBlockers.put(deviceId, conditionVariable);
                if (old == null) {
                    //first blocker,do nothing
                } else {
                    //is called repeatedly
                    old.open();
                }
            }
            // True only when this call started the bind; false means a bind is already pending or
            // the device has just connected.
            if (tryBind(deviceId)) {
                // first fire bind
                if (conditionVariable.block(timeout)) {
                    VcsLog.info(TAG, "retryAndBlock, try rebind success");
                    return;
                } else {
                    VcsLog.info(TAG, "retryAndBlock, try rebind failed");
                    // On timeout this removes whatever blocker is registered now, which may belong
                    // to a later caller, and opens it before the next attempt.
                    synchronized (this) {
                        conditionVariable = mBlockers.remove(deviceId);
                    }
                    if (conditionVariable != null) {
                        conditionVariable.open();
                    }
                }
            } else {
                // threads to block-and-get(blockAndGet) and threads to trigger-binding(tryBindWithRunnable) are multiple.
                synchronized (this) {
                    // Covers the case where the device connected between tryBind's check and this
                    // point, so the thread does not wait for a callback that has already happened.
                    IRpcCamera camera = mCameras.get(deviceId);
                    if (camera != null) {
                        conditionVariable = mBlockers.remove(deviceId);
                        if (conditionVariable != null) {
                            conditionVariable.open();
                        }
                        VcsLog.info(TAG, "retryAndBlock, wait success");
                        return;
                    }
                }
                // Waits for the bind started by another thread; the same timeout handling as above
                // follows.
                if (conditionVariable.block(timeout)) {
                    VcsLog.info(TAG, "retryAndBlock, rebind success");
                    return;
                } else {
                    VcsLog.info(TAG, "retryAndBlock, rebind failed");
                    synchronized (this) {
                        conditionVariable = mBlockers.remove(deviceId);
                    }
                    if (conditionVariable != null) {
                        conditionVariable.open();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no connection object was recorded, for example if bindService threw. After
     * unbinding it calls the connection's own onServiceDisconnected, which clears the device's map
     * entries, opens any blocker and posts ServiceDisconnectEvent.
     */
    private void unbindService(String deviceId) {
        VcsLog.debug(TAG, "unBindService");
        RpcCamera connection;
        synchronized (this) {
            connection = mRpcConnections.get(deviceId);
        }
        if (connection == null) {
            VcsLog.warn(TAG, "unBindService, connection is null");
            return;
        }
        try {
            RpcManager rpcManager = RpcManager.getInstance(MiVirtualCameraServiceApp.getAppContext());
            rpcManager.unbindService(deviceId, mComponent, connection);
            connection.onServiceDisconnected(deviceId, mComponent);
        } catch (Exception e) {
            ExceptionLogger.logException(e, MessageBuilder.newBuilder("error!!! unBindService "), TAG);
        }
    }

    /**
     * Waits for a binding only when resourceIdSet is true; otherwise it uses an existing proxy or
     * returns SERVER_NOT_READY at once without starting a bind. A remote exception becomes
     * ERROR_RPC_TRANSFER_ERROR.
     */
    public CommonReturn close(String deviceId, int connectionId, int sessionId, boolean resourceIdSet, CloseExtra extra) {
        IRpcCamera camera;
        if (resourceIdSet) {
            camera = blockAndGet(deviceId);
        } else {
            synchronized (this) {
                camera = mCameras.get(deviceId);
            }
        }

        if (camera == null) {
            VcsLog.error(TAG, "error!!! close without rpc camera");
            return new CommonReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }

        VcsLog.debug(TAG, "close would success");
        try {
            return camera.close(connectionId, sessionId, extra);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! close remote camera ").append(e.getMessage()).toString());
            return new CommonReturn(IRpcCamera.ERROR_RPC_TRANSFER_ERROR.code, IRpcCamera.ERROR_RPC_TRANSFER_ERROR.message);
        }
    }

    /**
     * Rotation and mirror mode are read out of extras and sent on their own as well as inside
     * extras. Because they are read inside the try block, a null extras leads to an UNKNOWN_ERROR
     * result rather than an exception.
     */
    public ConfigureResult configure(String deviceId, int connectionId, int sessionId, StreamParam[] streams, ConfigureExtras extras) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! configure without rpc camera");
            return new ConfigureResult(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "configure");
        ConfigureResult result;
        try {
            result = camera.configure(connectionId, sessionId, extras.rotation, extras.mirrorMode, streams, extras);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! configure remote camera ").append(e.getMessage()).toString());
            result = new ConfigureResult(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
        return result;
    }

    /**
     * Waits for the binding like the other commands and relays the disconnect arguments; an
     * exception thrown by the remote call becomes UNKNOWN_ERROR.
     */
    public CommonReturn disconnectCallback(String deviceId, CameraDisconnectedArgs args) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! finally disconnectCallback without rpc camera");
            return new CommonReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "disconnectCallback would success");
        try {
            return camera.disconnectCallback(args);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! disconnectCallback to remote camera ").append(e.getMessage()).toString());
            return new CommonReturn(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
    }

    /**
     * Returns SERVER_NOT_READY when no binding can be made and UNKNOWN_ERROR when the remote call
     * throws; otherwise it returns the remote result unchanged.
     */
    public GetParamResult getParams(String deviceId, int connectionId, int sessionId, String key) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! getParams without rpc camera");
            return new GetParamResult(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "getParams");
        GetParamResult result;
        try {
            result = camera.getParams(connectionId, sessionId, key);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! getParams from remote camera ").append(e.getMessage()).toString());
            result = new GetParamResult(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
        return result;
    }

    /**
     * Asynchronous form: with no ConditionVariable, the P2P channel for this device is destroyed
     * and released directly, without waiting for a release callback.
     */
    public void onHardwareOffline(String deviceId) {
        onHardwareOffline(deviceId, null);
    }

    /**
     * cameraInfo must be non-null; the caller's variable is opened when the P2P channel release is
     * reported, and this call itself waits up to 1500 ms for that.
     */
    public void onHardwareOfflineSync(CameraInfo cameraInfo, ConditionVariable variable) {
        StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("onHardwareOfflineSync "), cameraInfo.deviceId, TAG);
        onHardwareOffline(cameraInfo.deviceId, variable);
    }

    /**
     * Clears the device's pending and connected state and drops its queued runnables without
     * running them. It unbinds only if a bind was pending or connected, but destroys the file and
     * car channels in every case. The cached version result in mCheckedVersions is left in place.
     */
    public void onHardwareOffline(String deviceId, ConditionVariable variable) {
        boolean shouldUnbind = false;
        synchronized (this) {
            if (mPendingCameras.contains(deviceId)) {
                mPendingCameras.remove(deviceId);
                shouldUnbind = true;
            }
            if (mCameras.containsKey(deviceId)) {
                mCameras.remove(deviceId);
                shouldUnbind = true;
            }
            mPendingRunnables.remove(deviceId);
        }
        VcsLog.debug(TAG, "onHardwareOffline" + " should unbind " + shouldUnbind);
        if (shouldUnbind) {
            unbindService(deviceId);
        }
        ChannelManager.getInstance().destroyServiceChannel(deviceId, SERVICE_FILE);
        ChannelManager.getInstance().destroyServiceChannel(deviceId, SERVICE_CAR);
        // The command-send thread's handler; messages posted to it with the device id as token are
        // removed below.
        Handler handler = (Handler) RpcCommandSchedulers.CMD_SEND_THREAD.get();
        String threadName = RpcCommandSchedulers.CMD_SEND_THREAD.get().getThreadName();
        // removeCallbacksAndEqualMessages is a hidden Handler API, looked up by reflection once
        if (HandlerUtil.compatClass == null) {
            synchronized (HandlerUtil.class) {
                if (HandlerUtil.compatClass == null) {
                    HandlerUtil.compatClass = Handler.class;
                }
            }
        }
        // If the lookup throws, compatMethod stays null, so the lookup is tried again on the next
        // offline call.
        if (HandlerUtil.compatMethod == null) {
            synchronized (HandlerUtil.class) {
                if (HandlerUtil.compatMethod == null) {
                    try {
                        HandlerUtil.compatMethod = HandlerUtil.compatClass.getDeclaredMethod("removeCallbacksAndEqualMessages", Object.class);
                    } catch (Exception e) {
                        VcsLog.error("ThreadUtil", "error!!! removeCallbacksAndEqualMessages " + e.getMessage());
                    }
                }
            }
        }
        if (HandlerUtil.compatMethod != null) {
            try {
                VcsLog.debug("ThreadUtil", "removeCallbacksAndEqualMessages " + threadName + ",token" + deviceId);
                // Removes queued callbacks and messages whose token equals this device id, so
                // commands still queued for the offline device are not sent.
                HandlerUtil.compatMethod.invoke(handler, deviceId);
            } catch (Exception e) {
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("error!!! invoke removeCallbacksAndEqualMessages "), "ThreadUtil");
            }
        } else {
            VcsLog.error("ThreadUtil", "no removeCallbacksAndEqualMessages method");
        }
        if (variable != null) {
            // These calls take only a service name and a listener, not this device id.
            ChannelManager.getInstance().destroyDeviceChannelsWithListener(SERVICE_FILE, null);
            ChannelManager.getInstance().destroyDeviceChannelsWithListener(SERVICE_P2P, new ChannelEventListener() {

                @Override
                public void confirmChannel(ContinuityChannelManager continuityChannelManager, String deviceId, String serviceName, int role, int tag) {
                    // Confirms the channel the manager hands to the listener, using the role it
                    // reports.
                    continuityChannelManager.confirmChannel(role, 0);
                }

                @Override
                public void onChannelReleased(@Nullable String deviceId, String serviceName, int role, int reason, boolean isServerDeath) {
                    VcsLog.debug(TAG, "exclusive channel released " + deviceId + ",role " + role);
                    // Only the P2P channel's release opens the caller's variable; release of other
                    // services is only logged.
                    if (SERVICE_P2P.equals(serviceName)) {
                        variable.open();
                    }
                }

                @Override
                public void onChannelCreateSuccess(Channel2 audioChannel, int role) {
                    //do nothing
                }

                @Override
                public void onChannelCreateFailed(@Nullable String deviceId, String serviceName, int role, int reason, boolean isLocalSvrDeath) {
                    //do nothing
                }

                @NonNull
                @Override
                public Handler getCallbackHandler() {
                    // Listener callbacks are delivered on the same handler that runs the bind
                    // work.
                    return CallbackHandler.HANDLER;
                }

                @Override
                public void onChannelReceived(Channel2 channel, ChannelPayload payload) {
                    //do nothing
                }

                @Override
                public void onChannelReceived(Channel2 channel, byte[] data) {
                    //do nothing
                }
            });
            // Returns once the P2P release is reported or after 1500 ms, whichever comes first; on
            // timeout the teardown continues without confirmation.
            variable.block(CONNECTION_WAIT_TIMEOUT);
        } else {
            ChannelManager.getInstance().destroyServiceChannel(deviceId, SERVICE_P2P);
            // The configuration decides whether the P2P lock is unlocked or the per-device P2P
            // resource is released; exactly one of the two happens.
            if (P2pConfig.usesP2pLock) {
                P2pLock.getInstance().requestUnlock();
            } else {
                P2pResource.getInstance().releaseResource(deviceId, SERVICE_P2P);
            }
        }
    }

    /**
     * The first open for a device queries versions, which may itself bind and wait up to three
     * times 2500 ms; later opens use the cache. Only the cached entry's presence matters here: the
     * remote open always gets VERSION_OPEN. A remote exception becomes ERROR_RPC_TRANSFER_ERROR.
     */
    public OpenReturn open(String deviceId, int connectionId, int sessionId, String cameraId, IRpcCamera.Callback callback, OpenExtra extra) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("open device ").append(deviceId).append(", cameraId ").append(sessionId).append(", hardware "), cameraId, TAG);
        VersionResult versionResult;
        synchronized (this) {
            versionResult = mCheckedVersions.get(deviceId);
        }
        if (versionResult == null) {
            versionResult = querySupportedVersions(deviceId);
            if (versionResult == null) {
                return new OpenReturn(IRpcCamera.ERROR_VERSION.code, IRpcCamera.ERROR_VERSION.message);
            }
        }
        IRpcCamera camera = blockAndGet(deviceId, OPEN_CONNECTION_WAIT_TIMEOUT);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! finally open without rpc camera");
            return new OpenReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "open with valid camera: callback = " + callback);
        try {
            return camera.open(connectionId, sessionId, cameraId, VERSION_OPEN, callback, extra);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! open remote camera exception: ").append(e.getMessage()).toString());
            return new OpenReturn(IRpcCamera.ERROR_RPC_TRANSFER_ERROR.code, IRpcCamera.ERROR_RPC_TRANSFER_ERROR.message);
        }
    }

    /**
     * Returns null when there is no binding, when the remote call throws, or when there is no
     * common version. Otherwise the result's list is narrowed to the common versions and cached.
     */
    public VersionResult querySupportedVersions(String deviceId) {
        VcsLog.debug(TAG, "querySupportedVersions device " + deviceId);
        IRpcCamera camera = blockAndGet(deviceId, OPEN_CONNECTION_WAIT_TIMEOUT);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! finally querySupportedVersions without rpc camera");
            return null;
        }
        VersionResult result = null;
        VcsLog.debug(TAG, "querySupportedVersions with valid camera");
        try {
            result = camera.querySupportedVersions();
        } catch (Exception e) {
            ExceptionLogger.logException(e, MessageBuilder.newBuilder("error!!! open after rebind exception: "), TAG);
        }
        if (result != null) {
            int[] versions = filterVersions(result.supportedVersions);
            if (versions == null || versions.length == 0) {
                // The lists are read as sorted ascending, first element as minimum and last as
                // maximum. For example, client {1, 2} and remote {3, 4} give 2 < 3, so the client
                // is too old; client {3, 4} and remote {1, 2} give 2 < 3, so the server is too
                // old.
                int sdkMax = IRpcCamera.SUPPORTED_VERSIONS[IRpcCamera.SUPPORTED_VERSIONS.length - 1];
                int rpcMin = result.supportedVersions[0];
                if (sdkMax < rpcMin) {
                    VcsLog.error(TAG, "Warning!!! client should update");
                } else {
                    int sdkMin = IRpcCamera.SUPPORTED_VERSIONS[0];
                    int rpcMax = result.supportedVersions[result.supportedVersions.length - 1];
                    if (rpcMax < sdkMin) {
                        VcsLog.error(TAG, "Warning!!! server should update");
                    }
                }
                // no common version with the remote side
                result = null;
            } else {
                // Later readers of the cache see only versions both sides support.
                result.supportedVersions = versions;
            }
        }
        // Failed checks are not cached, so the next open queries the remote side again.
        synchronized (this) {
            if (result != null) {
                mCheckedVersions.put(deviceId, result);
            }
        }
        return result;
    }

    /**
     * Passes the orientation, facing and rotation values through unchanged; errors map to
     * SERVER_NOT_READY or UNKNOWN_ERROR as in the other commands.
     */
    public CommonReturn setOrientationHints(String deviceId, int connectionId, int sessionId, int cameraOrientation, int cameraFacing, int deviceRotation, int uiRotation) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! setOrientationHints without rpc camera");
            return new CommonReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "setOrientationHints would success");
        try {
            return camera.setOrientationHints(connectionId, sessionId,
                    cameraOrientation, cameraFacing, deviceRotation, uiRotation);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! setOrientationHints to remote camera ").append(e.getMessage()).toString());
            return new CommonReturn(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
    }

    /**
     * key is forwarded as the whole parameter payload; no parsing or checking happens on this
     * side.
     */
    public CommonReturn setParams(String deviceId, int connectionId, int sessionId, String key) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! setParams without rpc camera");
            return new CommonReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "setParams");
        try {
            return camera.setParams(connectionId, sessionId, key);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! setParams to remote camera ").append(e.getMessage()).toString());
            return new CommonReturn(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
    }

    /**
     * Waits with the default timeout; returns SERVER_NOT_READY when unbound and UNKNOWN_ERROR if
     * the remote call throws.
     */
    public CommonReturn startPreview(String deviceId, int connectionId, int sessionId, StreamParam[] streamParam) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! startPreview without rpc camera");
            return new CommonReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "startPreview");
        try {
            return camera.startPreview(connectionId, sessionId, streamParam);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! startPreview by remote camera ").append(e.getMessage()).toString());
            return new CommonReturn(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
    }

    /**
     * Same waiting and error mapping as startPreview, for the same set of stream parameters.
     */
    public CommonReturn stopPreview(String deviceId, int connectionId, int sessionId, StreamParam[] streamParam) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! stop preview without rpc camera");
            return new CommonReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "stopPreview");
        try {
            return camera.stopPreview(connectionId, sessionId, streamParam);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! stopPreview by remote camera ").append(e.getMessage()).toString());
            return new CommonReturn(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
    }

    /**
     * Capture request forwarded with the stream parameters; a thrown remote error is reported as
     * UNKNOWN_ERROR, not as a transfer error.
     */
    public CommonReturn takePicture(String deviceId, int connectionId, int sessionId, StreamParam[] streamParam) {
        IRpcCamera camera = blockAndGet(deviceId);
        if (camera == null) {
            VcsLog.error(TAG, "error!!! take picture without rpc camera");
            return new CommonReturn(RpcError.SERVER_NOT_READY.code, RpcError.SERVER_NOT_READY.message);
        }
        VcsLog.debug(TAG, "takePicture");
        try {
            return camera.takePicture(connectionId, sessionId, streamParam);
        } catch (Exception e) {
            VcsLog.error(TAG, MessageBuilder.newBuilder("error!!! takePicture by remote camera ").append(e.getMessage()).toString());
            return new CommonReturn(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message);
        }
    }

    /**
     * Starts a bind only when the device is neither pending nor connected, and reports whether
     * this call started it.
     */
    public boolean tryBind(String deviceId) {
        boolean shouldBind;
        synchronized (this) {
            shouldBind = !mPendingCameras.contains(deviceId) && !mCameras.containsKey(deviceId);
        }
        if (shouldBind) {
            bindService(deviceId);
            return true;
        }
        return false;
    }

    /**
     * If the device is already connected, the runnable is handed to its executor at once, while
     * the instance lock is still held. Otherwise it is queued and a bind is attempted; if a bind
     * is already pending, the runnable simply waits for that bind's connect callback.
     */
    public void tryBindWithRunnable(String deviceId, @NonNull Runnable runnable, Executor executor) {
        synchronized (this) {
            if (mCameras.containsKey(deviceId)) {
                executor.execute(runnable);
                return;
            }
            if (mPendingRunnables.containsKey(deviceId)) {
                mPendingRunnables.get(deviceId).add(new RunnableValue(runnable, executor));
            } else {
                ArrayList<RunnableValue> values = new ArrayList<>(2);
                values.add(new RunnableValue(runnable, executor));
                mPendingRunnables.put(deviceId, values);
            }
        }
        tryBind(deviceId);
    }

    public void unbindAllServiceDelayed() {
        // Cancels any earlier scheduled run, so repeated calls push the check back and only the
        // last one takes effect.
        CallbackHandler.HANDLER.removeCallbacksAndMessages(RPC_REMOVE_TOKEN);
        CallbackHandler.HANDLER.postDelayed(() -> {
            RefCounter refCounter = RefCounter.getInstance();
            int refCount;
            synchronized (refCounter) {
                refCount = refCounter.refCount;
            }
            VcsLog.info(TAG, String.format(Locale.ENGLISH, "%d connection alive", refCount));
            // Unbinding happens only when no connection is counted as alive once the delay has
            // passed.
            if (refCount == 0) {
                Set<String> set = null;
                synchronized (this) {
                    Set<String> keyset = mRpcConnections.keySet();
                    if (keyset != null && keyset.size() > 0) {
                        // Copies the keys because each unbindService ends in
                        // onServiceDisconnected, which removes entries from mRpcConnections;
                        // iterating the live key set would fail.
                        set = keyset.stream().collect(Collectors.toSet());
                    }
                }
                if (set != null) {
                    for (String device : set) {
                        unbindService(device);
                    }
                }
            }
        }, RPC_REMOVE_TOKEN, OPEN_CONNECTION_WAIT_TIMEOUT);
    }

    /**
     * Pairs a queued runnable with the executor it must run on once its device connects.
     */
    public static class RunnableValue {
        public final Runnable mRunnable;
        public final Executor mExecutor;

        public RunnableValue(Runnable runnable, Executor executor) {
            mRunnable = runnable;
            mExecutor = executor;
        }
    }

    /**
     * Connection callbacks for one device; as an inner class it updates the enclosing context's
     * maps under that context's lock.
     */
    public class RpcCamera implements RpcManager.ServiceConnection<IRpcCamera> {
        public final String mDeviceId;

        public RpcCamera(String deviceId) {
            mDeviceId = deviceId;
        }

        /**
         * Clears the device's bookkeeping and drops queued runnables, then wakes any waiter, which
         * finds no proxy and gives up or retries. mCameras is not touched here.
         */
        @Override
        public void onServiceConnectFailed(@NonNull String instanceId, @NonNull RpcCore.ServiceComponent<IRpcCamera> serviceComponent, int errorCode, @Nullable String message) {
            RpcManager.ServiceConnection.super.onServiceConnectFailed(instanceId, serviceComponent, errorCode, message);
            VcsLog.error(TAG, "onServiceConnectFailed " + errorCode + ", deviceId " + mDeviceId);
            ConditionVariable conditionVariable = null;
            synchronized (RpcCameraContext.this) {
                mRpcConnections.remove(mDeviceId);
                mPendingCameras.remove(mDeviceId);
                mPendingRunnables.remove(mDeviceId);
                conditionVariable = mBlockers.remove(mDeviceId);
            }
            if (conditionVariable != null) {
                conditionVariable.open();
            }
        }

        /**
         * The proxy is stored before the blocker is opened, so a woken waiter reading mCameras
         * finds it; queued runnables run only after the lock is released.
         */
        @Override
        public void onServiceConnected(@NonNull String instanceId, @NonNull RpcCore.ServiceComponent<IRpcCamera> serviceComponent, @NonNull IRpcCamera rpcCamera) {
            RpcManager.ServiceConnection.super.onServiceConnected(instanceId, serviceComponent, rpcCamera);
            StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("onServiceConnected "), mDeviceId, TAG);
            ConditionVariable blocker;
            synchronized (RpcCameraContext.this) {
                mPendingCameras.remove(mDeviceId);
                mCameras.put(mDeviceId, rpcCamera);
                blocker = mBlockers.remove(mDeviceId);
            }
            if (blocker != null) {
                blocker.open();
            }
            executePendingRunnables(mDeviceId);
        }

        /**
         * Posts ServiceDisconnectEvent before clearing state, then removes the device from every
         * map and wakes any waiter so it does not wait out its full timeout.
         */
        @Override
        public void onServiceDisconnected(@NonNull String instanceId, @NonNull RpcCore.ServiceComponent<IRpcCamera> serviceComponent) {
            RpcManager.ServiceConnection.super.onServiceDisconnected(instanceId, serviceComponent);
            VcsLog.debug(TAG, MessageBuilder.newBuilder("onServiceDisconnected ").append(mDeviceId).toString());
            EventBus.getDefault().post(new ServiceDisconnectEvent(mDeviceId));
            ConditionVariable blocker;
            synchronized (RpcCameraContext.this) {
                mRpcConnections.remove(mDeviceId);
                mPendingCameras.remove(mDeviceId);
                mCameras.remove(mDeviceId);
                mPendingRunnables.remove(mDeviceId);
                blocker = mBlockers.remove(mDeviceId);
            }
            if (blocker != null) {
                blocker.open();
            }
        }
    }
}
