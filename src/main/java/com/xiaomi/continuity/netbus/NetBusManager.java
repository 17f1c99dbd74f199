/*
 * Client-side facade that forwards discovery, advertising, connection, payload, heartbeat, event
 * and runtime-state requests to a bound NetBus service through one ServiceExecutor. Each public
 * request method checks its arguments, wraps the caller's listener in a Binder stub when one is
 * given, and returns an AsyncResult at once. That result is later completed by a ResultReceiver
 * from createResultReceiver, or by handleException if the executor reports a failure. Some
 * requests first ask ContinuityServiceManager for a service feature and then pick a V2 call, a
 * fallback call or a "not support" error. The single shared instance also caches the service's
 * error-message map and version under its own lock, and fans service death out to weakly held
 * DeathRecipients.
 */
package com.xiaomi.continuity.netbus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.VersionFeatureHelper;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.util.PrivacyUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Process-wide singleton obtained through getInstance. Fields that change after construction
 * (error map, in-flight flag, cached version, death-recipient list) are read and written while
 * holding the instance's monitor, so methods can be called from any thread.
 */
@AnyThread
public final class NetBusManager {

    private static final String TAG = "NetBusManager";

    /**
     * Class name combined with NetBusUtils.getServicePackageName() in the constructor to build the
     * explicit Intent that ServiceExecutor binds to.
     */
    private static final String NETBUS_SERVICE_CLASS_NAME = "com.xiaomi.continuity.netbus.service.NetBusService";

    /**
     * Created lazily by getInstance under the class lock, and then kept for the life of the
     * process.
     */
    private static NetBusManager sInstance;

    /**
     * Binder stub handed to the service in payload register and unregister calls. Incoming
     * payloads arrive on a Binder thread and are re-posted through the wrapped listener's own
     * execute method.
     */
    public static class PayloadListenerImpl extends IPayloadListener.Stub {

        @NonNull
        final PayloadListener mListener;

        public PayloadListenerImpl(@NonNull PayloadListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceivePayload(@NonNull String connectionId, @NonNull byte[] data) {
            Log.i(TAG, "IPayloadListener.onReceivePayload connectionId:%s, data:%s", connectionId,
                    PrivacyUtils.encryptUserData(data));
            // The log records data only through PrivacyUtils.encryptUserData. The listener itself
            // receives the raw byte array that came in over IPC, and its execute method decides
            // which thread the callback runs on.
            mListener.execute(() -> mListener.onReceivePayload(connectionId, data));
        }
    }

    /**
     * Binder stub passed with each requestConnection overload. Each of its four callbacks logs the
     * event and then hands it to the wrapped ClientConnectionListener on that listener's own
     * executor.
     */
    public static class ClientConnectionListenerImpl extends IClientConnectionListener.Stub {

        @NonNull
        final ClientConnectionListener mListener;

        public ClientConnectionListenerImpl(@NonNull ClientConnectionListener listener) {
            mListener = listener;
        }

        @Override
        public void onConfirmRequired(@NonNull String deviceId, @NonNull String serviceId,
                @NonNull ConnectionInfo connectionInfo) {
            Log.i(TAG, "IClientConnectionListener.onConfirmRequired deviceId:%s, serviceId:%s, info:%s",
                    deviceId, serviceId, connectionInfo);
            mListener.execute(() -> mListener.onConfirmRequired(deviceId, serviceId, connectionInfo));
        }

        @Override
        public void onConnected(@NonNull String deviceId, @NonNull String serviceId,
                @NonNull ConnectionInfo connectionInfo) {
            Log.i(TAG, "IClientConnectionListener.onConnected deviceId:%s, serviceId:%s, info:%s",
                    deviceId, serviceId, connectionInfo);
            mListener.execute(() -> mListener.onConnected(deviceId, serviceId, connectionInfo));
        }

        @Override
        public void onConnectFailed(@NonNull String deviceId, @NonNull String serviceId, @NonNull String connectionId,
                int errorCode, @Nullable ConnectionUserInfo info) {
            Log.i(TAG, "IClientConnectionListener.onConnectFailed deviceId:%s, serviceId:%s, connectionId:%s, " +
                            "errorCode:%s, errorMessage:%s",
                    deviceId, serviceId, connectionId, errorCode, info);
            mListener.execute(() -> mListener.onConnectFailed(deviceId, serviceId, connectionId, errorCode, info));
        }

        @Override
        public void onDisconnected(@NonNull String deviceId, @NonNull String serviceId,
                @NonNull DisconnectionInfo disconnectionInfo) {
            Log.i(TAG, "IClientConnectionListener.onDisconnected deviceId:%s, serviceId:%s, info:%s",
                    deviceId, serviceId, disconnectionInfo);
            mListener.execute(() -> mListener.onDisconnected(deviceId, serviceId, disconnectionInfo));
        }
    }

    /**
     * Server-side counterpart of ClientConnectionListenerImpl, passed to
     * registerConnectionListener and unregisterConnectionListener. It also forwards
     * onServerStatusChanged events, which carry the medium type and the status integer exactly as
     * the service sent them.
     */
    public static class ServerConnectionListenerImpl extends IServerConnectionListener.Stub {
        @NonNull
        final ServerConnectionListener mListener;

        public ServerConnectionListenerImpl(@NonNull ServerConnectionListener listener) {
            mListener = listener;
        }

        @Override
        public void onConfirmRequired(@NonNull String deviceId, @NonNull String serviceId,
                @NonNull ConnectionInfo connectionInfo) {
            Log.i(TAG, "IServerConnectionListener.onConfirmRequired deviceId:%s, serviceId:%s, info:%s",
                    deviceId, serviceId, connectionInfo);
            mListener.execute(() -> mListener.onConfirmRequired(deviceId, serviceId, connectionInfo));
        }

        @Override
        public void onConnected(@NonNull String deviceId, @NonNull String serviceId,
                @NonNull ConnectionInfo connectionInfo) {
            Log.i(TAG, "IServerConnectionListener.onConnected deviceId:%s, serviceId:%s, info:%s",
                    deviceId, serviceId, connectionInfo);
            mListener.execute(() -> mListener.onConnected(deviceId, serviceId, connectionInfo));
        }

        @Override
        public void onConnectFailed(@NonNull String deviceId, @NonNull String serviceId, @NonNull String connectionId,
                int errorCode, @NonNull ConnectionUserInfo info) {
            Log.i(TAG, "IClientConnectionListener.onConnectFailed deviceId:%s, serviceId:%s, connectionId:%s, " +
                            "errorCode:%s, userInfo:%s",
                    deviceId, serviceId, connectionId, errorCode, info);
            mListener.execute(() -> mListener.onConnectFailed(deviceId, serviceId, connectionId, errorCode, info));
        }

        @Override
        public void onDisconnected(@NonNull String deviceId, @NonNull String serviceId,
                @NonNull DisconnectionInfo disconnectionInfo) {
            Log.i(TAG, "IServerConnectionListener.onDisconnected deviceId:%s, serviceId:%s, info:%s",
                    deviceId, serviceId, disconnectionInfo);
            mListener.execute(() -> mListener.onDisconnected(deviceId, serviceId, disconnectionInfo));
        }

        @Override
        public void onServerStatusChanged(@NonNull String serviceId, int mediumType, int status) {
            Log.i(TAG, "IServerConnectionListener.onServerStatusChanged serviceId:%s, mediumType:%s, status:%s",
                    serviceId, mediumType, status);
            mListener.execute(() -> mListener.onServerStatusChanged(serviceId, mediumType, status));
        }
    }

    /**
     * Binder stub that relays discovery events to a DiscoveryListener. The V1 and V2 device
     * callbacks both land on the same listener method names, so a caller handles one set of
     * methods whichever service API was used.
     */
    public static class DiscoveryListenerImpl extends IDiscoveryListener.Stub {

        @NonNull
        final DiscoveryListener mListener;

        public DiscoveryListenerImpl(@NonNull DiscoveryListener listener) {
            mListener = listener;
        }

        /**
         * Called by the service to query this SDK's feature set. A null feature answers false
         * without touching VersionFeatureHelper. Any other name is looked up in the list that
         * VersionFeatureHelper.getSdkFeatures returns.
         */
        @Override
        public boolean hasFeature(String feature) {
            if(feature == null) {
                return false;
            }
            return VersionFeatureHelper.getSdkFeatures().contains(feature);
        }

        @Override
        public void onDeviceFound(@NonNull String serviceId, @NonNull DeviceInfo deviceInfo) {
            Log.i(TAG, "IDiscoveryListener.onDeviceFound serviceId:%s, info:%s", serviceId, deviceInfo);
            mListener.execute(() -> mListener.onDeviceFound(serviceId, deviceInfo));
        }

        @Override
        public void onDeviceInfoChanged(@NonNull String serviceId, int changeMask, @NonNull DeviceInfo deviceInfo) {
            Log.i(TAG, "IDiscoveryListener.onDeviceInfoChanged serviceId:%s, changeMask:%s, info:%s",
                    serviceId, changeMask, deviceInfo);
            mListener.execute(() -> mListener.onDeviceInfoChanged(serviceId, changeMask, deviceInfo));
        }

        @Override
        public void onDeviceLost(@NonNull String serviceId, @NonNull DeviceInfo deviceInfo) {
            Log.i(TAG, "IDiscoveryListener.onDeviceLost serviceId:%s, info:%s", serviceId, deviceInfo);
            mListener.execute(() -> mListener.onDeviceLost(serviceId, deviceInfo));
        }

        @Override
        public void onDevicePositionChanged(@NonNull String serviceId, @NonNull String deviceId,
                @NonNull DevicePositionInfo positionInfo) {
            Log.i(TAG, "IDiscoveryListener.onDevicePositionChanged serviceId:%s, deviceId:%s, info: %s",
                    serviceId, deviceId, positionInfo.toString());
            mListener.execute(() -> mListener.onDevicePositionChanged(serviceId, deviceId, positionInfo));
        }

        @Override
        public void onReceiveData(@NonNull String serviceId, @NonNull String deviceId,
                @NonNull DiscoveryData discoveryData) {
            Log.i(TAG, "IDiscoveryListener.onReceiveData serviceId:%s, deviceId:%s, discoveryData:%s",
                    serviceId, deviceId, discoveryData);
            mListener.execute(() -> mListener.onReceiveData(serviceId, deviceId, discoveryData));
        }

        /**
         * Used when registration went through registerDiscoveryListenerV2. It forwards a
         * DeviceInfoV2 to the listener's onDeviceFound, as do the other two V2 callbacks below for
         * their own events.
         */
        @Override
        public void onDeviceFoundV2(@NonNull String serviceId, @NonNull DeviceInfoV2 deviceInfo) {
            Log.i(TAG, "IDiscoveryListener.onDeviceFoundV2 serviceId:%s, info:%s", serviceId, deviceInfo);
            mListener.execute(() -> mListener.onDeviceFound(serviceId, deviceInfo));
        }

        @Override
        public void onDeviceInfoChangedV2(@NonNull String serviceId, int changeMask, @NonNull DeviceInfoV2 deviceInfo) {
            Log.i(TAG, "IDiscoveryListener.onDeviceInfoChangedV2 serviceId:%s, changeMask:%s, info:%s",
                    serviceId, changeMask, deviceInfo);
            mListener.execute(() -> mListener.onDeviceInfoChanged(serviceId, changeMask, deviceInfo));
        }

        @Override
        public void onDeviceLostV2(@NonNull String serviceId, @NonNull DeviceInfoV2 deviceInfo) {
            Log.i(TAG, "IDiscoveryListener.onDeviceLostV2 serviceId:%s, info:%s", serviceId, deviceInfo);
            mListener.execute(() -> mListener.onDeviceLost(serviceId, deviceInfo));
        }
    }

    /**
     * Error code to message text, built from the service's getErrMsgMaps reply. It stays null
     * until a reply with result code 0 arrives, and is then replaced as a whole map under the
     * instance lock.
     */
    private Map<Integer, String> mErrMsgMaps;
    /**
     * Service version cached by printVersion after its first getVersion reply. Null means no reply
     * has been received yet.
     */
    private RuntimeVersion mServiceVersion;
    /**
     * True while a getErrMsgMaps request is outstanding. It keeps checkErrMsgMaps from sending a
     * second request, and every reply or executor failure resets it so a later call can try again.
     */
    private boolean mIsUpdateErrMsgMaps = false;

    private final Context mContext;

    /**
     * One Binder object created per manager and passed as the first argument of every token-taking
     * service call. Every such request from this process therefore carries the same object.
     */
    private final IBinder mToken;
    private final String mPackageName;
    private final ServiceExecutor<INetBusService> mExecutor;

    /**
     * Death recipients are held weakly, so registering one does not keep it reachable. Cleared
     * references stay in the list until the same recipient is unregistered or registered again;
     * binderDied simply skips them.
     */
    private final List<WeakReference<DeathRecipient>> mWeakReferenceList = new ArrayList<>();

    /**
     * Private; reached only through getInstance, which already passes an application context. The
     * constructor still calls getApplicationContext so that mContext never holds an Activity.
     */
    private NetBusManager(@NonNull Context context) {
        mContext = context.getApplicationContext();
        Intent intent = new Intent();
        // Explicit component Intent: the package comes from NetBusUtils and the class from
        // NETBUS_SERVICE_CLASS_NAME.
        intent.setClassName(NetBusUtils.getServicePackageName(), NETBUS_SERVICE_CLASS_NAME);
        // Stub.asInterface turns the bound IBinder into INetBusService. The method reference
        // routes the executor's death notification to this manager's binderDied.
        mExecutor = new ServiceExecutor<>(context, intent, TAG, INetBusService.Stub::asInterface,
                NetBusManager.this::binderDied);
        mToken = new Binder();
        mPackageName = mContext.getPackageName();
        Log.i(TAG, String.format("sdk versionCode:%s, versionName:%s, isTestEnv:%s",
                NetBusUtils.getVersionCode(mContext), NetBusUtils.getVersionName(),
                NetBusUtils.isTestEnv(context)));
        // Starts fetching the error-message map right away, so that getErrMsg can usually return
        // service text instead of the generic fallback.
        checkErrMsgMaps();
    }

    /**
     * Runs when the executor reports that the service died. It calls every registered recipient
     * that is still reachable.
     */
    private synchronized void binderDied() {
        // Iterates over a copy. A recipient that calls registerDeathRecipient or
        // unregisterDeathRecipient from inside its callback re-enters this monitor on the same
        // thread, and would otherwise change the list while the loop walks it.
        List<WeakReference<DeathRecipient>> listCopy = new ArrayList<>(mWeakReferenceList);
        for (WeakReference<DeathRecipient> reference : listCopy) {
            if (reference == null) {
                continue;
            }
            DeathRecipient recipient = reference.get();
            if (recipient != null) {
                recipient.binderDied();
            }
        }
    }

    /**
     * Sends at most one map request at a time. It does nothing when the map is already loaded, or
     * when a request is still in flight.
     */
    private void checkErrMsgMaps() {
        synchronized (this) {
            if (mErrMsgMaps == null) {
                // Guard against duplicate requests. For example, a getErrMsg call from another
                // thread made before the first reply arrives sees the flag set and returns without
                // asking the service again.
                if (mIsUpdateErrMsgMaps) {
                    return;
                }
                mIsUpdateErrMsgMaps = true;
                getErrMsgMaps();
            }
        }
    }

    /**
     * The three feature probes below query ContinuityServiceManager on every call; their answers
     * are not cached here.
     */
    private boolean checkSupportDeviceInfoV2() {
        return ContinuityServiceManager.getServiceManager(mContext).hasFeature("device.DEVICE_INFO_V2");
    }

    private boolean checkSupportEvent() {
        return ContinuityServiceManager.getServiceManager(mContext).hasFeature("event");
    }

    private boolean checkSupportRuntimeState() {
        return ContinuityServiceManager.getServiceManager(mContext).hasFeature("netbus.RUNTIME_STATE");
    }

    /**
     * Builds the receiver shared by most request methods. A reply with code 0 completes the result
     * with the "data" parcelable, which is null for Void results; any other code completes it with
     * that code and the "message" string.
     */
    private <T> ResultReceiver createResultReceiver(AsyncResult<T> result) {
        // Frame 0 is this method, and frame 1 is the public method that called it, for example
        // "disconnect". That name prefixes the reply log line. A change that calls this from a
        // helper would shift the frame, so logs would then name the helper instead.
        StackTraceElement element = new Throwable().getStackTrace()[1];
        String method = element.getMethodName();
        // With a null Handler, onReceiveResult runs on the thread that delivers the result, which
        // for a reply from the service is a Binder thread.
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The bundle was built in another process. Setting this class's loader lets
                // getParcelable rebuild the SDK's Parcelable types it contains.
                resultData.setClassLoader(getClass().getClassLoader());
                Log.i(TAG, "%s result code:%s, message:%s, data:%s", method, resultCode,
                        resultData.getString("message"), resultData.getParcelable("data"));
                // Only result code 0 counts as success. On any other code the error path also logs
                // version details through printVersion, which only happens when debug logging is
                // on.
                if (resultCode == 0) {
                    result.success(resultData.getParcelable("data"));
                } else {
                    result.error(resultCode, resultData.getString("message"));
                    printVersion();
                }
            }
        };
    }

    /**
     * Asks the service for its code-to-message table. The reply is a Bundle whose keys are decimal
     * code strings and whose values are the message strings.
     */
    private void getErrMsgMaps() {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode != 0) {
                    synchronized (NetBusManager.this) {
                        mIsUpdateErrMsgMaps = false;
                    }
                } else {
                    synchronized (NetBusManager.this) {
                        mIsUpdateErrMsgMaps = false;
                        // The map is sized from the bundle and rebuilt from scratch, so a later
                        // successful reply replaces earlier entries rather than merging with them.
                        mErrMsgMaps = new HashMap<>(resultData.size());
                        // Integer.valueOf parses each key. For example, a key "1003" whose value
                        // is "timeout" becomes the entry 1003 → "timeout".
                        for (String key : resultData.keySet()) {
                            mErrMsgMaps.put(Integer.valueOf(key), resultData.getString(key));
                        }
                    }
                }
            }
        };
        // Failures to reach the service clear the in-flight flag so a later getErrMsg call
        // retries. Until a map arrives, getErrMsg falls back to generic text.
        mExecutor.execute(service -> service.getErrMsgMaps(receiver), e -> {
            synchronized (NetBusManager.this) {
                mIsUpdateErrMsgMaps = false;
            }
        });
    }

    /**
     * Synchronized on the class, so two threads calling this together still get the same instance.
     * Only the first caller's context is used; contexts passed later are ignored once the instance
     * exists.
     */
    public static synchronized NetBusManager getInstance(@NonNull Context context) {
        Objects.requireNonNull(context);
        if (sInstance == null) {
            sInstance = new NetBusManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Shared executor failure path. It logs the exception and completes the result with code -1
     * and the exception's message, which may be null.
     */
    private <T> void handleException(Exception e, AsyncResult<T> result) {
        Log.e(TAG, e.getMessage(), e);
        result.error(-1, e.getMessage());
    }

    /**
     * Diagnostic logging that happens only when Log.isDebug() is true. It prints the SDK version
     * and the service version, and asks the service for its version the first time.
     */
    private void printVersion() {
        if (!Log.isDebug()) {
            return;
        }
        Log.i(TAG, "sdk versionCode:%s, versionName:%s", NetBusUtils.getVersionCode(mContext),
                NetBusUtils.getVersionName());
        RuntimeVersion runtimeVersion;
        // The cached version is copied under the lock and used outside it, so the logging below
        // does not hold the monitor.
        synchronized (this) {
            runtimeVersion = mServiceVersion;
        }
        if (runtimeVersion != null) {
            Log.i(TAG, String.format("service versionCode:%s, versionName:%s",
                    runtimeVersion.getVersionCode(), runtimeVersion.getVersionName()));
        } else {
            // First failure with no cached version: the service version is requested
            // asynchronously. It is logged when the reply arrives, so that line can appear after
            // the error that triggered it.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    int versionCode = resultData.getInt("versionCode");
                    String versionName = resultData.getString("versionName");
                    Log.i(TAG, String.format("service versionCode:%s, versionName:%s",
                            versionCode, versionName));
                    synchronized (NetBusManager.this) {
                        // A null versionName is stored as an empty string. Later printVersion
                        // calls then log from this cache without another service round trip.
                        mServiceVersion = new RuntimeVersion(versionCode, versionName == null ? "" : versionName);
                    }
                }
            };
            mExecutor.execute(service -> service.getVersion(receiver), e -> {});
        }
    }

    /**
     * Answers a pending connection confirmation. The accept flag and the optional data bytes go to
     * the service unchanged; only connectionId is null-checked.
     */
    @NonNull
    public AsyncResult<Void> confirmConnection(@NonNull String connectionId, int accept, @Nullable byte[] data) {
        Objects.requireNonNull(connectionId);
        Log.i(TAG, "confirmConnection connectionId:%s, accept:%s", connectionId, accept);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.confirmConnection(connectionId, accept, data, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Switches the shared Log helper's debug flag for the whole process. That flag decides whether
     * printVersion logs anything.
     */
    public void debugEnabled(boolean enabled) {
        Log.debugEnabled(enabled);
    }

    /**
     * Closes the given connection on the service side. The returned result completes through
     * createResultReceiver once the service replies.
     */
    @NonNull
    public AsyncResult<Void> disconnect(@NonNull String connectionId) {
        Objects.requireNonNull(connectionId);
        Log.i(TAG, "disconnect connectionId:%s", connectionId);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.disconnect(connectionId, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * 获取错误描述
     *
     * @param errCode 错误状态码
     * @return 错误描述
     */
    @NonNull
    public String getErrMsg(int errCode) {
        String msg = null;
        synchronized (this) {
            if (mErrMsgMaps != null) {
                msg = mErrMsgMaps.get(errCode);
            } else {
                // Map not loaded yet: this triggers a fetch, unless one is already in flight, and
                // falls through to the generic text. checkErrMsgMaps locks the same monitor again,
                // which Java allows on the same thread.
                checkErrMsgMaps();
            }
        }
        if (msg != null) {
            return msg;
        }
        // Fallback when the map is missing or has no entry for the code. For example, getErrMsg(0)
        // gives "success" and getErrMsg(7) gives "failed" until the service's table provides text.
        return errCode == 0 ? "success" : "failed";
    }

    /**
     * Queries runtime state only when the service advertises "netbus.RUNTIME_STATE". Otherwise the
     * result completes with -1 and "not support".
     */
    @NonNull
    public AsyncResult<RuntimeStateInfo> getRuntimeStateInfo() {
        Log.i(TAG, "getRuntimeStateInfo");
        AsyncResult<RuntimeStateInfo> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if (checkSupportRuntimeState()) {
            mExecutor.execute(service -> service.getRuntimeStateInfo(mToken, receiver),
                    e -> handleException(e, result));
        } else {
            // The unsupported case is reported through the executor like a service call, but the
            // lambda never calls the service, and this execute overload takes no error callback.
            mExecutor.execute(service -> result.error(-1, "not support"));
        }
        return result;
    }

    /**
     * Unlike the other requests, this receiver ignores resultCode and always completes with
     * success, reading versionCode and versionName straight from the bundle. A missing versionName
     * becomes an empty string. The value is not stored in mServiceVersion.
     */
    @NonNull
    public AsyncResult<RuntimeVersion> getRuntimeVersion() {
        AsyncResult<RuntimeVersion> result = new AsyncResult<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                int versionCode = resultData.getInt("versionCode");
                String versionName = resultData.getString("versionName");
                result.success(new RuntimeVersion(versionCode, versionName == null ? "" : versionName));
            }
        };
        mExecutor.execute(service -> service.getVersion(receiver), e -> handleException(e, result));
        return result;
    }

    /**
     * Asks the service to refresh the heartbeat of one connection.
     */
    @NonNull
    public AsyncResult<Void> refreshHeartbeat(@NonNull String connectionId) {
        Objects.requireNonNull(connectionId);
        Log.i(TAG, "refreshHeartbeat connectionId:%s", connectionId);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.refreshHeartbeat(connectionId, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Registers a server-side listener for serviceId. The caller's package name and the shared
     * token travel with it, and a new ServerConnectionListenerImpl wraps the listener inside the
     * lambda.
     */
    @NonNull
    public AsyncResult<Void> registerConnectionListener(@NonNull String serviceId,
            @NonNull ServerConnectionOptions options, @NonNull ServerConnectionListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        Log.i(TAG, "registerConnectionListener serviceId:%s, options:%s", serviceId, options);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.registerConnectionListener(mToken, serviceId, mPackageName, options,
                        new ServerConnectionListenerImpl(listener), receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Adds a weakly held death recipient. Registering the same object twice leaves one entry,
     * because any existing reference to it is removed first.
     */
    public synchronized void registerDeathRecipient(@NonNull DeathRecipient deathRecipient) {
        Objects.requireNonNull(deathRecipient);
        WeakReference<DeathRecipient> reference = new WeakReference<>(deathRecipient);
        // Identity comparison: an equal but distinct recipient object is kept as a separate entry.
        mWeakReferenceList.removeIf((re) -> re.get() == deathRecipient);
        mWeakReferenceList.add(reference);
    }

    /**
     * Registers for discovery events on serviceId. The V2 registration is chosen when the service
     * supports "device.DEVICE_INFO_V2", and the same DiscoveryListenerImpl type handles both.
     */
    @NonNull
    public AsyncResult<Void> registerDiscoveryListener(@NonNull String serviceId,
            @NonNull DiscoveryListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(listener);
        Log.i(TAG, "registerDiscoveryListener serviceId:%s, listener:%s", serviceId, listener);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if (checkSupportDeviceInfoV2()) {
            mExecutor.execute(service -> service.registerDiscoveryListenerV2(mToken, serviceId,
                            new DiscoveryListenerImpl(listener), receiver),
                    e -> handleException(e, result));
        } else {
            mExecutor.execute(service -> service.registerDiscoveryListener(mToken, serviceId,
                            new DiscoveryListenerImpl(listener), receiver),
                    e -> handleException(e, result));
        }
        return result;
    }

    /**
     * Event subscription that requires the service feature "event". The IntentFilter is not
     * null-checked here, and the IEventListener is passed straight to the service without a
     * wrapper.
     */
    @NonNull
    public AsyncResult<Void> registerEventListener(@NonNull IntentFilter filter, @NonNull IEventListener listener) {
        Objects.requireNonNull(listener);
        Log.i(TAG, "registerEventListener filter:%s, listener=%s", filter, listener);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if (checkSupportEvent()) {
            mExecutor.execute(service -> service.registerEventListener(mToken, filter, listener, receiver),
                    e -> handleException(e, result));
        } else {
            mExecutor.execute(service -> result.error(-1, "not support"));
        }
        return result;
    }

    /**
     * Subscribes to payloads on one connection. The log label reads "serviceId", but the value
     * logged is the connection id.
     */
    @NonNull
    public AsyncResult<Void> registerPayloadListener(@NonNull String connectionId, @NonNull PayloadListener listener) {
        Objects.requireNonNull(connectionId);
        Objects.requireNonNull(listener);
        Log.i(TAG, "registerPayloadListener serviceId:%s", connectionId);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.registerPayloadListener(mToken, connectionId,
                        new PayloadListenerImpl(listener), receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Requires "netbus.RUNTIME_STATE", like getRuntimeStateInfo. The IEventListener-style Binder
     * interface is passed through without a wrapper.
     */
    @NonNull
    public AsyncResult<Void> registerRuntimeStateChangeListener(@NonNull IRuntimeStateChangeListener listener) {
        Objects.requireNonNull(listener);
        Log.i(TAG, "registerRuntimeStateChangeListener listener:%s", listener);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if (checkSupportRuntimeState()) {
            mExecutor.execute(service -> service.registerRuntimeStateChangeListener(mToken, listener, receiver),
                    e -> handleException(e, result));
        } else {
            mExecutor.execute(service -> result.error(-1, "not support"));
        }
        return result;
    }

    /**
     * Registers serviceId for this package. The result's data is the RegisterServiceResultData
     * parcelable from the reply bundle.
     */
    @NonNull
    public AsyncResult<RegisterServiceResultData> registerService(@NonNull String serviceId) {
        Objects.requireNonNull(serviceId);
        Log.i(TAG, "registerService %s", serviceId);
        AsyncResult<RegisterServiceResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.RegisterService(mToken, serviceId, mPackageName, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Sends bytes over an existing connection. Options may be null and are passed through as they
     * are. Only an encrypted form of the data is written to the log.
     */
    @NonNull
    public AsyncResult<Void> sendPayload(@NonNull String connectionId, @NonNull byte[] data,
            @Nullable PayloadOptions options) {
        Objects.requireNonNull(connectionId);
        Objects.requireNonNull(data);
        Log.i(TAG, "sendPayload connectionId:%s, data:%s", connectionId, PrivacyUtils.encryptUserData(data));
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.sendPayload(connectionId, data, options, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Passes a numeric advertising setting to the service. This method and setDiscoveryConfig
     * check neither value and log nothing before the call.
     */
    @NonNull
    public AsyncResult<Void> setAdvertisingConfig(int configType, long configValue) {
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.setAdvertisingConfig(mToken, configType, configValue, receiver),
                e -> handleException(e, result));
        return result;
    }

    @NonNull
    public AsyncResult<Void> setDiscoveryConfig(int configType, long configValue) {
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.setDiscoveryConfig(mToken, configType, configValue, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Only the mode's getType() value crosses to the service, not the HeartbeatMode object itself.
     */
    @NonNull
    public AsyncResult<Void> setHeartbeatMode(@NonNull String connectionId, @NonNull HeartbeatMode heartbeatMode) {
        Objects.requireNonNull(connectionId);
        Objects.requireNonNull(heartbeatMode);
        Log.i(TAG, "setHeartbeatMode connectionId:%s, heartbeatMode:%s",
                connectionId, heartbeatMode.getType());
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.setHeartbeatMode(connectionId, heartbeatMode.getType(), receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Starts accepting connections for serviceId on the given medium type. It pairs with
     * stopConnectionServer, which takes the same arguments.
     */
    @NonNull
    public AsyncResult<Void> startConnectionServer(@NonNull String serviceId, int mediumType) {
        Objects.requireNonNull(serviceId);
        Log.i(TAG, "startConnectionServer serviceId:%s, mediumType:%s", serviceId, mediumType);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.startConnectionServer(mToken, serviceId, mediumType, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * V1 discovery start. The reply's "data" becomes the DiscoveryResultData.
     */
    @NonNull
    public AsyncResult<DiscoveryResultData> startDiscovery(@NonNull String serviceId,
            @NonNull StartDiscoveryOptions options) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Log.i(TAG, "startDiscovery serviceId:%s, options:%s, version:%s", serviceId, options, NetBusUtils.getVersionName());
        AsyncResult<DiscoveryResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.startDiscovery(mToken, serviceId, mPackageName, options, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * V2 options are sent as they are only when the service has "netbus.DISC_ADV_OPTION_V2".
     * Otherwise they are converted to V1 options and sent through the V1 call.
     */
    @NonNull
    public AsyncResult<DiscoveryResultData> startDiscovery(@NonNull String serviceId,
                                                          @NonNull StartDiscoveryOptionsV2 options) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Log.i(TAG, "startDiscovery V2 serviceId:%s, options:%s, version:%s", serviceId, options, NetBusUtils.getVersionName());
        AsyncResult<DiscoveryResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if(ContinuityServiceManager.getServiceManager(mContext).hasFeature("netbus.DISC_ADV_OPTION_V2")) {
            mExecutor.execute(service -> service.startDiscoveryV2(mToken, serviceId, mPackageName, options, receiver),
                    e -> handleException(e, result));
        } else {
            // Fallback for older services. Whatever toStartDiscoveryOptions does not carry over is
            // not sent.
            mExecutor.execute(service -> service.startDiscovery(mToken, serviceId, mPackageName, options.toStartDiscoveryOptions(), receiver),
                    e -> handleException(e, result));
        }
        return result;
    }

    /**
     * Connects by link address. This variant does not send mPackageName, unlike the device-id
     * overload below.
     */
    @NonNull
    public AsyncResult<RequestConnectionResultData> requestConnection(@NonNull LinkAddress addr,
            @NonNull String serviceId,
            @NonNull ClientConnectionOptions options, @NonNull ClientConnectionListener listener) {
        Objects.requireNonNull(addr);
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        Log.i(TAG, "requestConnection address:%s, serviceId:%s, options:%s",
                addr.toString(), serviceId, options);
        AsyncResult<RequestConnectionResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.requestConnectionbyAddress(addr, serviceId, options,
                        new ClientConnectionListenerImpl(listener), receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Connects to a device id found through discovery, sending the caller's package name along
     * with the request. Connection events then arrive on the wrapped ClientConnectionListener.
     */
    @NonNull
    public AsyncResult<RequestConnectionResultData> requestConnection(@NonNull String deviceId,
            @NonNull String serviceId,
            @NonNull ClientConnectionOptions options, @NonNull ClientConnectionListener listener) {
        Objects.requireNonNull(deviceId);
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        Log.i(TAG, "requestConnection deviceId:%s, serviceId:%s, options:%s",
                deviceId, serviceId, options);
        AsyncResult<RequestConnectionResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.requestConnection(deviceId, serviceId, mPackageName, options,
                        new ClientConnectionListenerImpl(listener), receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * V1 advertising. Both data and extend may be null and are passed through unchanged; only
     * encrypted forms of them are logged.
     */
    @NonNull
    public AsyncResult<AdvertisingResultData> startAdvertising(@NonNull String serviceId,
            @NonNull StartAdvertisingOptions options, @Nullable byte[] data, @Nullable byte[] extend) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Log.i(TAG, "startAdvertising serviceId:%s, options:%s, data:%s, extend:%s, version:%s",
                serviceId, options, PrivacyUtils.encryptUserData(data), PrivacyUtils.encryptUserData(extend), NetBusUtils.getVersionName());
        AsyncResult<AdvertisingResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.startAdvertising(mToken, serviceId, mPackageName, options,
                        data, extend, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Chooses between the V2 call and the V1 call in the same way as the V2 startDiscovery, using
     * "netbus.DISC_ADV_OPTION_V2".
     */
    @NonNull
    public AsyncResult<AdvertisingResultData> startAdvertising(@NonNull String serviceId,
                                                             @NonNull StartAdvertisingOptionsV2 options, @Nullable byte[] data, @Nullable byte[] extend) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Log.i(TAG, "startAdvertising V2 serviceId:%s, options:%s, data:%s, extend:%s, version:%s",
                serviceId, options, PrivacyUtils.encryptUserData(data), PrivacyUtils.encryptUserData(extend), NetBusUtils.getVersionName());
        AsyncResult<AdvertisingResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if (ContinuityServiceManager.getServiceManager(mContext).hasFeature("netbus.DISC_ADV_OPTION_V2")) {
            mExecutor.execute(service -> service.startAdvertisingV2(mToken, serviceId, mPackageName, options,
                            data, extend, receiver),
                    e -> handleException(e, result));
        } else {
            mExecutor.execute(service -> service.startAdvertising(mToken, serviceId, mPackageName, options.toStartAdvertisingOptions(),
                            data, extend, receiver),
                    e -> handleException(e, result));
        }
        return result;
    }

    /**
     * Stops the connection server that startConnectionServer opened for this serviceId and medium
     * type.
     */
    @NonNull
    public AsyncResult<Void> stopConnectionServer(@NonNull String serviceId, int mediumType) {
        Objects.requireNonNull(serviceId);
        Log.i(TAG, "stopConnectionServer serviceId:%s, mediumType:%s", serviceId, mediumType);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.stopConnectionServer(mToken, serviceId, mediumType, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Stops discovery for serviceId. The reply data is read as a DiscoveryResultData, the same
     * type that startDiscovery returns.
     */
    @NonNull
    public AsyncResult<DiscoveryResultData> stopDiscovery(@NonNull String serviceId,
            @NonNull StopDiscoveryOptions options) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Log.i(TAG, "stopDiscovery serviceId:%s, options:%s", serviceId, options);
        AsyncResult<DiscoveryResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.stopDiscovery(mToken, serviceId, options, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Stops advertising for serviceId and sends the caller's package name with the request.
     */
    @NonNull
    public AsyncResult<AdvertisingResultData> stopAdvertising(@NonNull String serviceId,
            @NonNull StopAdvertisingOptions options) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Log.i(TAG, "stopAdvertising serviceId:%s, options:%s, version:%s", serviceId, options, NetBusUtils.getVersionName());
        AsyncResult<AdvertisingResultData> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.stopAdvertising(mToken, serviceId, mPackageName, options, receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Fire-and-forget event report: no result is returned, and no error callback is given to the
     * executor.
     */
    public void track(@NonNull String eventName, @NonNull Bundle extras) {
        Objects.requireNonNull(eventName);
        Objects.requireNonNull(extras);
        Log.d(TAG, "report track, eventName = %s", eventName);
        // Services without "report.SUPPORT_SDK_REPORT" get nothing; the call only logs an error
        // and returns.
        boolean isSupportSdkReport = ContinuityServiceManager.getServiceManager(mContext).hasFeature("report.SUPPORT_SDK_REPORT");
        if (!isSupportSdkReport) {
            Log.e(TAG, "not support sdk report");
            return;
        }
        mExecutor.execute(service -> service.track(eventName, extras));
    }

    /**
     * Delegates to the executor's unbind. The singleton and its cached maps stay in place.
     */
    public void unbindService() {
        mExecutor.unbindService();
    }

    /**
     * Unregisters a server listener. A fresh ServerConnectionListenerImpl wrapper is built for the
     * call, not the one created at registration.
     */
    @NonNull
    public AsyncResult<Void> unregisterConnectionListener(@NonNull String serviceId,
            @NonNull ServerConnectionListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(listener);
        Log.i(TAG, "unregisterConnectionListener serviceId:%s", serviceId);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.unregisterConnectionListener(mToken, serviceId,
                        new ServerConnectionListenerImpl(listener), receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Removes the recipient's weak reference by identity. Unregistering an object that was never
     * added changes nothing.
     */
    public synchronized void unregisterDeathRecipient(@NonNull DeathRecipient deathRecipient) {
        Objects.requireNonNull(deathRecipient);
        mWeakReferenceList.removeIf((re) -> re.get() == deathRecipient);
    }

    /**
     * Uses the same V2 feature check as registerDiscoveryListener to pick the unregister call, and
     * sends a new DiscoveryListenerImpl wrapper.
     */
    @NonNull
    public AsyncResult<Void> unregisterDiscoveryListener(@NonNull String serviceId,
            @NonNull DiscoveryListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(listener);
        Log.i(TAG, "unregisterDiscoveryListener serviceId:%s, listener:%s", serviceId, listener);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if (checkSupportDeviceInfoV2()) {
            mExecutor.execute(service -> service.unregisterDiscoveryListenerV2(mToken, serviceId,
                            new DiscoveryListenerImpl(listener), receiver),
                    e -> handleException(e, result));
        } else {
            mExecutor.execute(service -> service.unregisterDiscoveryListener(mToken, serviceId,
                            new DiscoveryListenerImpl(listener), receiver),
                    e -> handleException(e, result));
        }
        return result;
    }

    /**
     * Mirrors registerEventListener: it needs the "event" feature and otherwise completes with -1
     * and "not support".
     */
    @NonNull
    public AsyncResult<Void> unregisterEventListener(@NonNull IEventListener listener) {
        Objects.requireNonNull(listener);
        Log.i(TAG, "unregisterEventListener listener=%s", listener);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if(checkSupportEvent()) {
            mExecutor.execute(service -> service.unregisterEventListener(mToken, listener, receiver),
                e -> handleException(e, result));
        } else {
            mExecutor.execute(service -> result.error(-1, "not support"));
        }
        return result;
    }

    /**
     * Passes a new PayloadListenerImpl around the given listener. As in registration, the log
     * label says "serviceId" but prints the connection id.
     */
    @NonNull
    public AsyncResult<Void> unregisterPayloadListener(@NonNull String connectionId,
            @NonNull PayloadListener listener) {
        Objects.requireNonNull(connectionId);
        Objects.requireNonNull(listener);
        Log.i(TAG, "unregisterPayloadListener serviceId:%s", connectionId);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        mExecutor.execute(service -> service.unregisterPayloadListener(mToken, connectionId,
                        new PayloadListenerImpl(listener), receiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Mirrors registerRuntimeStateChangeListener: it needs "netbus.RUNTIME_STATE" and otherwise
     * completes with -1 and "not support".
     */
    @NonNull
    public AsyncResult<Void> unregisterRuntimeStateChangeListener(@NonNull IRuntimeStateChangeListener listener) {
        Objects.requireNonNull(listener);
        Log.i(TAG, "unregisterRuntimeStateChangeListener listener:%s", listener);
        AsyncResult<Void> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        if (checkSupportRuntimeState()) {
            mExecutor.execute(service -> service.unregisterRuntimeStateChangeListener(mToken, listener, receiver),
                    e -> handleException(e, result));
        } else {
            mExecutor.execute(service -> result.error(-1, "not support"));
        }
        return result;
    }

    /**
     * Weak reference whose equality follows its referent's identity rather than the reference
     * object itself.
     */
    public static final class MyWeakReference<T>  extends WeakReference<T> {
        public MyWeakReference(T r) {
            super(r);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Only another MyWeakReference can be equal. A plain WeakReference to the same object
            // compares false.
            if (!(obj instanceof MyWeakReference<?>)) {
                return false;
            }
            // Two references to the same object are equal. Two references whose referents have
            // both been cleared are also equal, since both get() calls return null.
            return ((MyWeakReference<?>) obj).get() == this.get();
        }

        @Override
        public int hashCode() {
            // Consistent with equals, which compares referents by identity
            return System.identityHashCode(this.get());
        }
    }

}
