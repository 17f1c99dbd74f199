package com.xiaomi.continuity.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.NetBusUtils;
import com.xiaomi.continuity.netbus.utils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Channel manager for application to manage the channel between devices.
 * <p>
 * It creates channels to remote services, registers listeners for incoming channels
 * and for connection state changes, and notifies registered callbacks when the bound service dies.
 */
public class ContinuityChannelManager implements IContinuityChannelManager {

    private static final String TAG = "ContinuityChannel.Manager";

    private final Handler mHandler;

    private final List<Runnable> mDeathList;

    private static ContinuityChannelManager sInstance;

    /**
     * Assigned in the constructor. getInstance creates at most one instance, so this holds that
     * instance's connection manager.
     */
    private static ContinuityConnectionManager mConnManager;

    private static IContinuityChannelManager sExtManager;

    private final NChannelManager mNChMgr;

    /**
     * Only this one Runnable instance is ever posted, so removeCallbacks in the death listener can
     * find and cancel an earlier post. The field initializer runs before the constructor body, so
     * it is set before the listener is registered.
     */
    private final Runnable mBinderRunnable = () -> this.binderDied();

    /**
     * Creates a channel between the local and the specified remote service via deviceID.
     *
     * @param deviceId       deviceId of the target device
     * @param serviceName    identifier of the target service
     * @param channelOptions some options for building a channel
     * @param channelListener listener method for channel status
     * @param executor        task executor
     * @return {@link Constants#SUCCESS} or other errors
     */
    @LyraWifiP2PPermission
    @LyraWifiPermission
    @LyraBluetoothPermission
    @Override
    public int createChannel(@NonNull String deviceId,
                                    @NonNull ServiceName serviceName,
                                    @NonNull ClientChannelOptions channelOptions,
                                    @NonNull ChannelListener channelListener,
                                    @NonNull Executor executor) {
        Objects.requireNonNull(deviceId);
        Objects.requireNonNull(serviceName);
        Objects.requireNonNull(channelOptions);
        Objects.requireNonNull(channelListener);
        Objects.requireNonNull(executor);
        Log.i(TAG, "createChannel by device ID, version:" + NetBusUtils.getVersionName());
        // The V1 options are wrapped in V2 so both overloads share one NChannelManager path.
        return mNChMgr.createChannel(deviceId, serviceName, new ClientChannelOptionsV2(channelOptions), channelListener,
                executor);
    }

    /**
     * Creates a channel between the local and the specified remote service via deviceID.
     *
     * @param deviceId       deviceId of the target device
     * @param serviceName    identifier of the target service
     * @param channelOptions some options for building a channel
     * @param channelListener listener method for channel status
     * @param executor        task executor
     * @return {@link Constants#SUCCESS} or other errors
     * @hide
     */
    @LyraWifiP2PPermission
    @LyraWifiPermission
    @LyraBluetoothPermission
    @Override
    public int createChannelV2(@NonNull String deviceId,
                               @NonNull ServiceName serviceName,
                               @NonNull ClientChannelOptionsV2 channelOptions,
                               @NonNull ChannelListener channelListener,
                               @NonNull Executor executor) {
        Objects.requireNonNull(deviceId);
        Objects.requireNonNull(serviceName);
        Objects.requireNonNull(channelOptions);
        Objects.requireNonNull(channelListener);
        Objects.requireNonNull(executor);
        Log.i(TAG, "createChannelV2 by device ID, version:" + NetBusUtils.getVersionName());
        return mNChMgr.createChannel(deviceId, serviceName, channelOptions, channelListener,
                executor);
    }

    /**
     * Registers a listener for channels created to the given service.
     *
     * @param serviceName   identifier of the target service
     * @param serverOps     some options for a channel registered on remote service
     * @param chListener    listener method for channel status
     * @param executor      task executor
     * @return {@link Constants#SUCCESS} or other errors
     * @hide
     */
    @Override
    public int registerChannelListener(@NonNull ServiceName serviceName,
                                       @NonNull ServerChannelOptions serverOps,
                                       @NonNull ChannelListener chListener,
                                       @NonNull Executor executor) {
        Objects.requireNonNull(serviceName);
        Objects.requireNonNull(serverOps);
        Objects.requireNonNull(chListener);
        Objects.requireNonNull(executor);
        Log.i(TAG, "registerChannelListener, serviceName: " + serviceName.toMergeString()
                + ", trustLevel:" + serverOps.getTrustLevel()
                + ", listener:" + chListener.getClass().getSimpleName() + ", version:" + NetBusUtils.getVersionName());
        // The V1 server options are wrapped in V2 so both registration overloads reach the same
        // NChannelManager call.
        return mNChMgr.registerChannelListener(serviceName, new ServerChannelOptionsV2(serverOps),
                chListener, executor);
    }

    /**
     * Creates a channel between the local and the specified remote service via a link address.
     *
     * @param address        the target service address
     * @param serviceName    identifier of the target service
     * @param channelOptions some options for building a channel
     * @param channelListener listener method for channel status
     * @param executor        task executor
     * @return {@link Constants#SUCCESS} or other errors
     * @hide
     */
    @Override
    public int createChannelV2(@NonNull LinkAddress address,
                               @NonNull ServiceName serviceName,
                               @NonNull ClientChannelOptionsV2 channelOptions,
                               @NonNull ChannelListener channelListener,
                               @NonNull Executor executor) {
        Objects.requireNonNull(address);
        Objects.requireNonNull(serviceName);
        Objects.requireNonNull(channelOptions);
        Objects.requireNonNull(channelListener);
        Objects.requireNonNull(executor);
        Log.i(TAG, "createChannelV2 by address, version:" + NetBusUtils.getVersionName());
        // This goes to createChannel2, the address-based path. The deviceId overloads use
        // createChannel.
        return mNChMgr.createChannel2(address, serviceName, channelOptions, channelListener,
                executor);
    }

    /**
     * Creates a channel between the local and the specified remote service via a link address.
     *
     * @param address        the target service address
     * @param serviceName    identifier of the target service
     * @param channelOptions some options for building a channel
     * @param channelListener listener method for channel status
     * @param executor        task executor
     * @return {@link Constants#SUCCESS} or other errors
     */
    @LyraWifiP2PPermission
    @LyraWifiPermission
    @LyraBluetoothPermission
    @Override
    public int createChannel(@NonNull LinkAddress address,
                             @NonNull ServiceName serviceName,
                             @NonNull ClientChannelOptions channelOptions,
                             @NonNull ChannelListener channelListener,
                             @NonNull Executor executor) {
        Objects.requireNonNull(address);
        Objects.requireNonNull(serviceName);
        Objects.requireNonNull(channelOptions);
        Objects.requireNonNull(channelListener);
        Objects.requireNonNull(executor);
        ClientChannelOptionsV2 clientChannelOptionsV2 = new ClientChannelOptionsV2(channelOptions);
        Log.i(TAG, "createChannel by address, version:" + NetBusUtils.getVersionName());

        // Same as the deviceId overload, except the target is chosen by link address through
        // createChannel2.
        return mNChMgr.createChannel2(address, serviceName, clientChannelOptionsV2, channelListener,
                executor);
    }

    /**
     * Registers a listener for channels created to the given service.
     *
     * @param serviceName   identifier of the target service
     * @param serverOps     some options for a channel registered on remote service
     * @param chListener    listener method for channel status
     * @param executor      task executor
     * @return {@link Constants#SUCCESS} or other errors
     */
    @Override
    public int registerChannelListener(@NonNull ServiceName serviceName,
                                       @NonNull ServerChannelOptionsV2 serverOps,
                                       @NonNull ChannelListener chListener,
                                       @NonNull Executor executor) {
        Objects.requireNonNull(serviceName);
        Objects.requireNonNull(serverOps);
        Objects.requireNonNull(chListener);
        Objects.requireNonNull(executor);
        Log.i(TAG, "registerChannelListener, serviceName: " + serviceName.toMergeString()
                + ", trustLevel:" + serverOps.getTrustLevel()
                + ", listener:" + chListener.getClass().getSimpleName() + ", version:" + NetBusUtils.getVersionName());
        return mNChMgr.registerChannelListener(serviceName, serverOps, chListener, executor);
    }

    private ContinuityChannelManager(@NonNull Context context,
                                     @NonNull ContinuityConnectionManager connManager) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(connManager);

        // Bound to the main looper, so death callbacks always run on the main thread, whatever
        // thread reports the binder death.
        mHandler = new Handler(Looper.getMainLooper());
        // Copy-on-write lets binderDied() iterate without holding the lock that register and
        // unregister take.
        mDeathList = new CopyOnWriteArrayList<>();
        mConnManager = connManager;

        // This object lives as long as the process-wide singleton, so it keeps the application
        // context rather than the caller's context.
        mNChMgr = new NChannelManager(context.getApplicationContext(), mConnManager);
        connManager.addServiceListener(new ContinuityServiceListener() {
            @Override
            public void onBinderDied() {
                Log.i(TAG, "onBinderDied.");
                mHandler.removeCallbacks(mBinderRunnable);
                // Cancel a pending dispatch before posting a new one, so several binder deaths
                // within 100 ms produce a single binderDied() pass instead of one per event.
                mHandler.postDelayed(mBinderRunnable, 100);
            }
        });
    }

    /**
     * Each callback is posted on its own to the main handler, so callbacks run after this method
     * returns, in registration order. Iteration uses the copy-on-write snapshot, so registering or
     * unregistering meanwhile does not affect this pass.
     */
    private synchronized void binderDied() {
        Log.d(TAG, "binderDied need notify app.size=" + mDeathList.size());
        for (Runnable runnable : mDeathList) {
            mHandler.post(runnable);
        }
    }

    /**
     * Gets an extended channel manager by calling the static {@code getInstance(Context)} of the given class.
     *
     * @param context      application context
     * @param extMgrClass  extended ContinuityChannelManager class
     * @return the extended manager, or null if it cannot be created
     */
    public static IContinuityChannelManager getExChannelManager(@NonNull Context context,
                                                                Class<?> extMgrClass) {
        // Once an extended manager has been created, it is returned for every later call, even if
        // a different extMgrClass is passed.
        if (sExtManager != null) {
            return sExtManager;
        }

        // A null extMgrClass makes this check throw NullPointerException, which the try block does
        // not catch. A class that does not implement IContinuityChannelManager returns null
        // without any reflection.
        if (IContinuityChannelManager.class.isAssignableFrom(extMgrClass)) {
            try {
                // getDeclaredMethod finds only a method declared on extMgrClass itself, not an
                // inherited one. It must be static and take a single Context, because it is
                // invoked with a null receiver.
                Method method = extMgrClass.getDeclaredMethod("getInstance", Context.class);
                if (method != null) {
                    // If getInstance returns null, nothing is cached, and the next call tries
                    // again.
                    sExtManager = (IContinuityChannelManager) method.invoke(null, context);
                    return sExtManager;
                }
            } catch (Exception e) {
                // Any reflection failure, such as a missing method, denied access, a non-static
                // method or an exception thrown by getInstance, ends here and returns null.
                Log.e(TAG, "create ext manager fail for cls:" + extMgrClass.getSimpleName(), e);
            }
        }

        return null;
    }

    /**
     * Get instance of ContinuityChannelManager.
     *
     * @param context application context
     */
    public synchronized static ContinuityChannelManager getInstance(@NonNull Context context) {
        // Only the first caller's context is used. Later calls get the same instance, whatever
        // context they pass.
        if (sInstance == null) {
            ContinuityConnectionManager connManager = ContinuityConnectionManager.getInstance(context);
            sInstance = new ContinuityChannelManager(context, connManager);
        }

        return sInstance;
    }

    /**
     * Choose the best medium for business.
     *
     * @param callerName    the caller of this method want to get the best medium.
     * @param businessProfile provide some information of business.
     * @param executor      task executor.
     * @return Async Result of Integer
     * @hide
     */
    @Override
    public AsyncResult<Integer> chooseBizBestMedium(@NonNull String callerName,
                                                    @NonNull BusinessProfile businessProfile,
                                                    Executor executor) {
        Log.i(TAG, "chooseBizBestMedium, version:" + NetBusUtils.getVersionName());
        // Unlike the other entry points, no arguments are null-checked here before they are handed
        // to the connection manager.
        return mConnManager.chooseBizBestMedium(callerName, businessProfile, executor);
    }

    /**
     * Confirms the channel is work or not.
     *
     * @param channelId channel id
     * @param code      confirmation code
     * @return {@link Constants#SUCCESS} or other errors
     */
    @Override
    public int confirmChannel(int channelId, int code) {
        // The V1 confirmation carries no extra string code, so null is passed for codeExt.
        return mNChMgr.confirmChannel(channelId, code, null);
    }

    /**
     * Confirms the channel is work or not.
     *
     * @param channelId channel id
     * @param code      confirmation code
     * @param codeExt   extra confirmation code, in string type
     * @return {@link Constants#SUCCESS} or other errors
     * @hide
     */
    @Override
    public int confirmChannelV2(int channelId, int code, @Nullable String codeExt) {
        return mNChMgr.confirmChannel(channelId, code, codeExt);
    }

    /**
     * Destroys a channel.
     *
     * @param channelId channel id
     * @return {@link Constants#SUCCESS} or other errors
     */
    @Override
    public int destroyChannel(int channelId) {
        return mNChMgr.destroyChannel(channelId);
    }

    @Override
    public String getApiFeature() {
        return mConnManager.getApiFeature();
    }

    @Override
    public Bundle getChannelInfoExt(int targetId, int channelType) {
        return mConnManager.getChannelInfoExt(targetId, channelType);
    }

    /**
     * Registers a listener for connection state changes matching the given filter.
     *
     * @param listener the callback to add
     * @param filter   filter for the connection states to report
     * @param executor task executor
     * @return {@link Constants#SUCCESS} or other errors.
     * @hide
     */
    @Override
    public int registerConnectionStateListener(@NonNull ConnectionStateListener listener,
                                               @NonNull ConnectionStateFilter filter,
                                               @NonNull Executor executor) {
        Objects.requireNonNull(listener);
        Objects.requireNonNull(filter);
        Objects.requireNonNull(executor);
        Log.i(TAG, "registerConnectionStateListener, listener:" + listener.getClass().getSimpleName()
                + ", filter:" + filter + ", version:" + NetBusUtils.getVersionName());
        return mConnManager.registerConnectionStateListener(listener, filter, executor);
    }

    /**
     * Registers a connection service death callback.
     * When the bound service dies, the callback is posted to the main thread.
     *
     * @param onServiceDeath callback run on the death of the bound service
     */
    @Override
    public synchronized void registerDeathCallback(@NonNull Runnable onServiceDeath) {
        Objects.requireNonNull(onServiceDeath);
        // Duplicates, compared with equals(), are ignored, so a callback registered twice runs
        // once per death.
        if (!mDeathList.contains(onServiceDeath)) {
            mDeathList.add(onServiceDeath);
        }
        Log.d(TAG, "registerDeathCallback.size=" + mDeathList.size());
    }

    /**
     * Unbinds {@link ContinuityChannelManager} from the continuity service.
     */
    @Override
    public void unbindService() {
        Log.i(TAG, "unbindService");
        mConnManager.unbindService();
    }

    /**
     * Unregisters a listener registered by {@link #registerChannelListener}.
     *
     * @param serviceName identifier of the target service
     * @return {@link Constants#SUCCESS} or other errors
     * @hide
     */
    @Override
    public int unregisterChannelListener(@NonNull ServiceName serviceName) {
        Objects.requireNonNull(serviceName);
        Log.i(TAG, "unregisterChannelListener, serviceName: " + serviceName
                + ", version:" + NetBusUtils.getVersionName());
        return mNChMgr.unregisterChannelListener(serviceName);
    }

    /**
     * Unregisters a callback registered by {@link #registerConnectionStateListener}.
     *
     * @param listener The callback to remove
     * @hide
     */
    @Override
    public void unregisterConnectionStateListener(@NonNull ConnectionStateListener listener) {
        Objects.requireNonNull(listener);
        Log.i(TAG, "unregisterConnectionStateListener, "
                + " listener:" + listener.getClass().getSimpleName() + ", version:" + NetBusUtils.getVersionName());
        mConnManager.unregisterConnectionStateListener(listener);
    }

    /**
     * Unregisters a connection service death callback registered by {@link #registerDeathCallback(Runnable)}.
     *
     * @param onServiceDeath the callback to remove
     */
    @Override
    public synchronized void unregisterDeathCallback(@NonNull Runnable onServiceDeath) {
        Objects.requireNonNull(onServiceDeath);
        // This only removes the callback from the list. A callback that binderDied() has already
        // posted to the handler still runs. Removing a callback that was never registered does
        // nothing.
        mDeathList.remove(onServiceDeath);
        Log.d(TAG, "unregisterDeathCallback.size=" + mDeathList.size());
    }

    /**
     * P2P interface needs to add this note on top.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RequiresPermission(allOf = {"android.permission.INTERNET",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_NETWORK_STATE"})
    public @interface LyraWifiP2PPermission {
        String value() default "";
    }

    /**
     * With a single permission, anyOf is the same as requiring INTERNET.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RequiresPermission(anyOf = android.Manifest.permission.INTERNET)
    public @interface LyraWifiPermission {
        String value() default "";
    }

    /**
     * Either Bluetooth permission is enough.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RequiresPermission(anyOf = {"android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_CONNECT"})
    public @interface LyraBluetoothPermission {
        String value() default "";
    }
}
