/*
 * Tracks remote devices seen by MiuiSynergySdk and decides which cached camera hardware is usable.
 * A process-wide instance is created on the first getInstance call with the application context
 * and a one-time car mode check. It fans the SDK's found, lost and updated events out to
 * registered Listeners and lists remote device ids on demand. checkAvailableDevices combines that
 * id list with a map of HardwareInfo keyed by id strings and sums the outcome up in a
 * DeviceResult. In car mode no SDK listener is registered and no ids are returned.
 */
package com.xiaomi.dist.camera.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MiuiSynergyHelper {
    private static final String TAG = "MiuiSynergyHelper";
    /**
     * Listener set that the SDK callback below dispatches to; nothing in this class removes
     * entries, and the HashSet holds each listener object once.
     */
    public final HashSet<Listener> listeners = new HashSet<>();
    public boolean isCarMode;
    public Context appContext;
    /**
     * Summary of usable hardware: available is true when at least one type survived filtering.
     * deviceType is that type when exactly one survived, -1 when several did and 0 when none did.
     */
    public static class DeviceResult {
        public boolean available;
        public int deviceType;

        @NonNull
        public static DeviceResult fromDeviceTypes(@Nullable List<Integer> deviceTypes) {
            DeviceResult result = new DeviceResult();
            if (deviceTypes != null && !deviceTypes.isEmpty()) {
                Log.d(TAG, "deviceTypes:" + deviceTypes);
                result.available = true;
                // Duplicates count separately: two cached entries both of type 10 give [10, 10],
                // size 2, so deviceType is -1.
                result.deviceType = deviceTypes.size() == 1 ? deviceTypes.get(0) : -1;
            }
            return result;
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public static MiuiSynergyHelper instance;

    /**
     * Synchronized so only one instance is built; the context and car mode flag come from the
     * first caller, and later context arguments are ignored.
     */
    public static synchronized MiuiSynergyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MiuiSynergyHelper();
            instance.appContext = context.getApplicationContext();
            instance.isCarMode = UIModeUtils.isCar(context);
        }
        return instance;
    }
    private MiuiSynergyHelper() {
    }

    public interface Listener {
        void onDeviceFound(String deviceId);

        void onDeviceLost(String deviceId);

        void onDeviceUpdated(String deviceId);
    }

    public final MiuiSynergySdk.IRemoteDeviceListener remoteDeviceListener =
        new MiuiSynergySdk.IRemoteDeviceListener() {
        @Override
        public final void onFound(String deviceId) {
            listeners.forEach(listener -> listener.onDeviceFound(deviceId));
        }

        @Override
        public final void onLost(String deviceId) {
            listeners.forEach(listener -> listener.onDeviceLost(deviceId));
        }

        @Override
        public final void onUpdate(String deviceId) {
            listeners.forEach(listener -> listener.onDeviceUpdated(deviceId));
        }
    };

    public final void addListener(@NonNull Listener listener) {
        if (isCarMode) {
            return;
        }
        // The SDK listener is registered once, when the first Listener arrives; later listeners
        // only join the set it dispatches to.
        if (listeners.isEmpty()) {
            MiuiSynergySdk.getInstance().addRemoteDeviceListener(appContext, remoteDeviceListener);
        }
        listeners.add(listener);
    }

    public final List<String> getRemoteDeviceIds() {
        if (isCarMode) {
            // Returns null rather than an empty list, in car mode or when the SDK query returns
            // null, so callers must handle both; checkAvailableDevices treats them alike.
            return null;
        }
        Iterable<RemoteDeviceInfo> list = MiuiSynergySdk.getInstance().queryRemoteDevices(appContext, false);
        if (list == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        list.forEach(e -> {
            ids.add(e.getId());
        });
        return ids;
    }

    @SuppressLint({"NewApi"})
    @NonNull
    public static DeviceResult checkAvailableDevices(Context appCtx, Map<String, HardwareInfo> mHardwareInfoCache) {
        if (mHardwareInfoCache.isEmpty()) {
            Log.e(TAG, "checkAvailableDevices mHardwareInfoCache.isEmpty()");
            return DeviceResult.fromDeviceTypes(null);
        }

        List<String> remoteDevices = getInstance(appCtx).getRemoteDeviceIds();
        Log.d(TAG, "remoteDevices:" + remoteDevices);
        // Each cache entry becomes zero or one device type through flatMap, so the list has at
        // most one element per entry.
        List<Integer> deviceTypes = mHardwareInfoCache.entrySet().stream().flatMap(e -> {
            int deviceType = e.getValue().getDeviceType();

            // IoT cameras (10) and glasses (18) are available without a remote device match
            if ((deviceType == 10) || (deviceType == 18)) {
                return Stream.of(deviceType);
            }

            // All other types need a matching remote device, so when there are no remote ids they
            // are dropped.
            if (remoteDevices == null || remoteDevices.isEmpty()) {
                Log.w(TAG, "checkAvailableDevices remoteDeviceInfoList == null || remoteDeviceInfoList.isEmpty()");
                return Stream.empty();
            }

            // A cache key matches a remote id when it begins with that id followed by a dash, and
            // the first matching id is used. For example, key "abc-1" matches id "abc" but not
            // "ab".
            return remoteDevices.stream().filter(id -> e.getKey().startsWith(id + "-"))
                .findFirst()
                .map(id -> {
                    // Returning null from Optional.map gives an empty Optional, so the entry
                    // yields no type; type 2 is always dropped this way.
                    if (deviceType == 2) {
                        return null;
                    }
                    if (UIModeUtils.isPhone(appCtx) && deviceType == 1) { // 只有手机到手机 需要过滤摄像头
                        return null;
                    }
                    if (deviceType == 8) {
                        // Type 8 is kept only when Build.isTablet is false and isMisLyraConnected
                        // reports true, which costs up to two provider queries for each such
                        // entry.
                        return (!Build.isTablet && MisMethodUtils.isMisLyraConnected(appCtx))
                            ? deviceType : null;
                    }
                    return deviceType;
                }).stream();
        }).filter(Objects::nonNull).collect(Collectors.toList());

        return DeviceResult.fromDeviceTypes(deviceTypes);
    }
}
