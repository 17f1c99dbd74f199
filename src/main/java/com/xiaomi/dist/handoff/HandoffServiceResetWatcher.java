/*
 * Turns peer events into per-device reset callbacks. The first ResetCallback added starts three
 * things: a service listener for online and offline events, a networking death callback and a
 * HandoffMessenger subscriber. All of them share one fan-out callback that passes a device id to
 * every registered ResetCallback. Removing the last callback tears these down and clears
 * lastResetTime. sendResetBroadcast encodes a HandoffMessage with the codec and sends it; on the
 * receiving side, a message whose parsed resultCode is 6 resets its sender. The static fields are
 * process-wide and are changed by add and remove inside the resetCallbacks lock.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.ArraySet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.handoff.parcel.DeviceSummary;
import com.xiaomi.dist.utils.AndroidUtils;
import com.xiaomi.dist.utils.Sugar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import app.handoff.ByteArrayPair;
import app.handoff.HandoffAuthException;
import app.handoff.Logger2;
import app.handoff.HandoffMessage;
import app.handoff.ServiceLocator;

public final class HandoffServiceResetWatcher {
    private static final String TAG = "ho_HandoffServiceResetWatcher";

    public interface ResetCallback {
        /**
         * Receives the device id from a TrustedDeviceInfo or DeviceSummary of a device that came
         * online, went offline or sent a reset message.
         */
        void onReset(@NonNull String deviceId);
    }

    /**
     * Adding a callback that is already present returns early. Only the add that takes the set
     * from empty to one wires up the listeners, so all later callbacks share them. Holding
     * resetCallbacks here works together with the set's own methods, because
     * Collections.synchronizedSet locks on the returned set itself.
     */
    public static void addResetCallback(@NonNull Context context, @NonNull ResetCallback resetCallback) {
        Objects.requireNonNull(resetCallback);
        Context appContext = AndroidUtils.getSafeContext(context);
        synchronized (resetCallbacks) {
            if (resetCallbacks.contains(resetCallback)) {
                return;
            }
            resetCallbacks.add(resetCallback);
            Logger2.info(TAG, "add ResetCallback succ, ResetCallbackSet size %s", resetCallbacks.size());
            if (resetCallbacks.size() == 1) {
                Logger2.debug(TAG, "start listening", null);
                // Fans a reset out to every registered callback.
                ResetCallback rcb = (deviceId) -> {
                    Set<ResetCallback> deviceOnlineCallbacks = resetCallbacks;
                    // Copying to an array before looping lets a callback add or remove callbacks
                    // during onReset without breaking the loop. Because the lambda reads the live
                    // set, callbacks added after listening started also receive resets.
                    for (ResetCallback cb : deviceOnlineCallbacks.toArray(new ResetCallback[0])) {
                        Sugar.eat(() -> cb.onReset(deviceId));
                    }
                };
                // The fields are assigned before registration so that stopListening can later find
                // and remove exactly these objects.
                serviceListener = new ServiceOnlineListener(rcb);
                deathCallback = new UnregisterDeathCallbackTask(appContext);
                registerServiceListener(appContext, serviceListener);
                NetworkingManager.getInstance(appContext).registerDeathCallback(deathCallback);
                subscribeCallback = new SubscribeCallback(appContext, rcb);
                // Subscribing to HandoffMessenger lets reset requests sent by other devices
                // through sendResetBroadcast reach the same fan-out callback.
                ServiceLocator.<HandoffMessenger>getComponent(appContext, HandoffMessenger.class)
                        .addSubscriber(subscribeCallback);
            }
        }
    }

    /**
     * Removing a callback that is not in the set changes nothing, but if the set is empty the
     * teardown still runs. Every teardown step checks its field for null, so repeated teardown
     * does nothing more. Clearing lastResetTime lets the next non-forced sendResetBroadcast send
     * again.
     */
    public static void removeResetCallback(@NonNull Context context, @NonNull ResetCallback resetCallback) {
        Context appContext = AndroidUtils.getSafeContext(context);
        synchronized (resetCallbacks) {
            Logger2.verbose("remove ResetCallback");
            Objects.requireNonNull(resetCallback);
            resetCallbacks.remove(resetCallback);
            if (resetCallbacks.size() <= 0) {
                Logger2.verbose("ResetCallback is empty, do stop listening ");
                lastResetTime = 0;
                stopListening(appContext);
                if (subscribeCallback != null) {
                    HandoffMessenger msgCenter = ServiceLocator.getComponent(appContext, HandoffMessenger.class);
                    msgCenter.removeSubscriber(subscribeCallback);
                    subscribeCallback = null;
                }
            }
        }
    }

    /**
     * Backed by ArraySet, so membership and duplicates are decided by equals. It also serves as
     * the monitor for all listening state in this class.
     */
    public static final Set<ResetCallback> resetCallbacks = Collections.synchronizedSet(new ArraySet<>());
    /**
     * Non-null only while at least one ResetCallback is registered.
     */
    public static ServiceOnlineListener serviceListener;
    public static UnregisterDeathCallbackTask deathCallback;

    /**
     * Online and offline events both report a reset for the device, while the two changed events
     * only log. Any event whose deviceInfo is null is ignored.
     */
    public static final class ServiceOnlineListener implements ServiceListener {
        @NonNull
        public final ResetCallback resetCallback;

        public ServiceOnlineListener(@NonNull ResetCallback resetCallback) {
            this.resetCallback = resetCallback;
        }

        @Override
        public final void onServiceOnline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
            Logger2.info(TAG, "onServiceOnline", null);
            if (deviceInfo != null) {
                resetCallback.onReset(deviceInfo.getDeviceId());
            }
        }

        @Override
        public final void onServiceChanged(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo) {
            Logger2.info(TAG, "onServiceChanged %s", deviceInfo == null ? "empty" : deviceInfo.getDeviceId());
        }

        @Override
        public final void onDeviceChanged(TrustedDeviceInfo deviceInfo) {
            Logger2.info(TAG, "onDeviceChanged %s", deviceInfo == null ? "empty" : deviceInfo.getDeviceId());
        }

        @Override
        public final void onServiceOffline(BusinessServiceInfo serviceInfo, TrustedDeviceInfo deviceInfo, int i) {
            Logger2.info(TAG, "onServiceOffline", null);
            if (deviceInfo != null) {
                resetCallback.onReset(deviceInfo.getDeviceId());
            }
        }
    }

    /**
     * The filter limits events to the service named by the package name and "miHandoff", with
     * trusted type 1. Any failure, including from getInstance, is logged and swallowed, so
     * addResetCallback still goes on to register the death callback and the subscriber.
     */
    public static void registerServiceListener(@NonNull Context context, @NonNull ServiceListener listener) {
        Logger2.info(TAG, "addServiceOnlineOfflineListener", null);
        try {
            NetworkingManager manager = NetworkingManager.getInstance(context);
            String pkgName = context.getPackageName();
            ServiceName serviceName = new ServiceName(pkgName, "miHandoff");
            ServiceFilter filter = new ServiceFilter();
            filter.setServiceFilter(serviceName);
            ArrayList<Integer> trustedTypes = new ArrayList<>();
            trustedTypes.add(1);
            filter.setTrustedTypeFilter(trustedTypes);
            manager.addServiceListener(filter, listener);
        } catch (Throwable e) {
            Log.e(TAG, "addServiceOnlineOfflineListener, error", e);
        }
    }

    /**
     * The service listener and death callback fields are set back to null, so a later first
     * addResetCallback builds fresh objects. Errors while removing the listener are logged;
     * unregisterDeathCallback is called directly.
     */
    public static void stopListening(@NonNull Context context) {
        if (serviceListener != null) {
            try {
                NetworkingManager networkingManager = NetworkingManager.getInstance(context);
                networkingManager.removeServiceListener(serviceListener);
            } catch (Throwable e) {
                Log.e(TAG, "removeServiceOnlineOfflineListener, error", e);
            }
            ServiceOnlineListener listener = serviceListener;
            Logger2.info(TAG, "removeServiceOnlineOfflineListener", null);
            try {
                NetworkingManager manager = NetworkingManager.getInstance(context);
                manager.removeServiceListener(listener);
            } catch (Throwable e) {
                Log.e(TAG, "removeServiceOnlineOfflineListener, error", e);
            }
            serviceListener = null;
        }
        if (deathCallback != null) {
            NetworkingManager networkingManager1 = NetworkingManager.getInstance(context);
            networkingManager1.unregisterDeathCallback(deathCallback);
            deathCallback = null;
        }
    }

    public static SubscribeCallback subscribeCallback;

    /**
     * The codec is looked up once, in the constructor, and reused for every message received.
     */
    public static final class SubscribeCallback implements HandoffMessenger.MessageSubscriber {
        public final HandoffMessageCodec codec;
        public final ResetCallback resetCallback;

        public SubscribeCallback(@NonNull Context context, @NonNull ResetCallback resetCallback) {
            this.codec = ServiceLocator.getComponent(context, HandoffMessageCodec.class);
            Objects.requireNonNull(resetCallback);
            this.resetCallback = resetCallback;
        }

        @Override
        public final void onMessage(@NonNull DeviceSummary device, @NonNull byte[] header, @Nullable byte[] header2) {
            Logger2.info(TAG, "MySubscribeCallback Receive", null);
            Sugar.eat(() -> handleOnlineMessage(header, header2, device));
        }

        /**
         * parseMessage may throw HandoffAuthException, which goes up to the Sugar.eat call in
         * onMessage. The value 6 is the one sendResetBroadcast passes when it builds its message;
         * any other resultCode is ignored.
         */
        private void handleOnlineMessage(byte[] header, byte[] payload, DeviceSummary decodeDevice)
                throws HandoffAuthException {
            HandoffMessage response = codec.parseMessage(header, payload);
            if (response.resultCode == 6) {
                Logger2.warnWithStack(TAG, "receive service online, M_SERVICE_RESET_DEVICE");
                resetCallback.onReset(decodeDevice.getDeviceId());
            }
        }
    }

    /**
     * SystemClock.uptimeMillis of the last send that did not throw; 0 means nothing has been sent
     * since the last teardown.
     */
    public static long lastResetTime = 0;

    /**
     * Example: with lastResetTime at 0, a call with false sends and records the time; a second
     * call with false returns at once; a call with true sends again. The message carries an empty
     * Bundle.
     */
    public static void sendResetBroadcast(@NonNull Context context, boolean isForceUpdate) {
        if (!isForceUpdate && lastResetTime != 0) {
            return;
        }
        HandoffMessage response = new HandoffMessage(1, 6, new Bundle());
        try {
            ByteArrayPair message = ServiceLocator.<HandoffMessageCodec>getComponent(context, HandoffMessageCodec.class)
                    .buildMessage(response);
            ServiceLocator.<HandoffMessenger>getComponent(context, HandoffMessenger.class).sendMessage(message.first, message.second);
            // Recorded only after buildMessage and sendMessage return, so a HandoffAuthException
            // leaves it unchanged and the next non-forced call tries again. The send Future is not
            // awaited.
            lastResetTime = SystemClock.uptimeMillis();
            Logger2.info(TAG, "send broadcast: ResetCurrentDevice", null);
        } catch (HandoffAuthException e) {
            Log.e(TAG, "publish exception", e);
        }
    }
}
