/*
 * Starts and stops NetBus discovery scans per medium for one fixed service id and handles the data
 * payloads that arrive through discovery. Each payload is forwarded at once to a new
 * ChannelAdapter when its sender is online; otherwise it is buffered per medium and per device
 * until notifyDataWhenOnline replays it. startDiscovery registers the listener, records the medium
 * as active and starts the scan. stopDiscovery stops the scan and unregisters the listener once no
 * active medium remains. Scan start results arrive asynchronously into volatile fields read
 * through the getters, and the buffers and active set are concurrent collections shared by
 * listener callbacks and public methods.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.AsyncResultCallback;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.DeviceInfo;
import com.xiaomi.continuity.netbus.DiscoveryData;
import com.xiaomi.continuity.netbus.DiscoveryListener;
import com.xiaomi.continuity.netbus.DiscoveryOptions;
import com.xiaomi.continuity.netbus.DiscoveryResultData;
import com.xiaomi.continuity.netbus.StartDiscoveryOptionsV2;
import com.xiaomi.continuity.netbus.StopDiscoveryOptions;
import com.xiaomi.dist.data.communicate.ChannelAdapter;
import com.xiaomi.dist.data.communicate.ISync;
import com.xiaomi.dist.data.communicate.OnLineDeviceManager;
import com.xiaomi.dist.data.communicate.SyncDataImpl;
import com.xiaomi.dist.data.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DiscoveryManager {
    private static final String TAG = "DiscoveryManager";
    @NonNull
    private final Context mContext;
    /**
     * Maps a device id to the last payload received over BLE while that device was offline; a
     * later payload from the same device replaces the earlier one, and notifyDataWhenOnline
     * removes the entry when it replays it.
     */
    private final Map<String, ISync> mBleDiscoveryDataMap;
    private final Map<String, ISync> mMdnsDiscoveryDataMap;
    /**
     * Both start results hold 1 until the matching start callback arrives, then 0 on success or
     * the error code passed to onError.
     */
    private volatile int mBleDiscoveryStartRet = 1;
    private volatile int mMdnsDiscoveryStartRet = 1;
    /**
     * Media whose scan was started and not yet stopped; when it becomes empty the listener is
     * unregistered.
     */
    private final Set<Integer> mActiveMediumTypes = ConcurrentHashMap.newKeySet();

    /**
     * Only onReceiveData acts; found, changed and lost device events are ignored.
     */
    private final DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        @Override
        public void onDeviceFound(@NonNull String serviceId, @NonNull DeviceInfo deviceInfo) {
        }

        @Override
        public void onDeviceInfoChanged(@NonNull String serviceId,
                int mediumType, @NonNull DeviceInfo deviceInfo) {
        }

        @Override
        public void onDeviceLost(@NonNull String serviceId, @NonNull DeviceInfo deviceInfo) {
        }

        @Override
        public void onReceiveData(@NonNull String serviceId,
                @NonNull String deviceId, @NonNull DiscoveryData discoveryData) {
            Log.i(TAG, "onReceiveData: serviceId = " + serviceId
                    + ", deviceId = " + deviceId
                    + ", discoveryData = " + discoveryData.toString());
            // The payload's extend data and sender id are wrapped once as an ISync, and that same
            // object is either forwarded now or buffered for later.
            ISync syncData = new SyncDataImpl(discoveryData.getExtendData(), null,
                    true, deviceId);
            OnLineDeviceManager onLineDeviceManager = OnLineDeviceManager.getInstance(mContext);
            boolean isDeviceOnline = onLineDeviceManager.isDeviceOnLine(deviceId);
            int mediumType = discoveryData.getMediumType();
            // The online state is read at arrival time, so it decides the route for this one
            // payload only.
            if (!isDeviceOnline) {
                handleOfflineDeviceData(mediumType, deviceId, syncData);
            } else {
                // A fresh ChannelAdapter is built for each forwarded payload, here and in
                // notifyDataWhenOnline.
                ChannelAdapter channelAdapter = new ChannelAdapter(mContext);
                channelAdapter.onReceiveData(syncData, mediumType);
            }
        }

        // Medium type 2 is BLE, 4 is WLAN (mDNS); data is kept until the device comes online
        private void handleOfflineDeviceData(int mediumType, String deviceId, ISync syncData) {
            // A medium type other than 2 or 4, including the combined value 6, matches neither
            // branch, so that payload is neither buffered nor forwarded.
            if (mediumType == 2) {
                mBleDiscoveryDataMap.put(deviceId, syncData);
                Log.i(TAG, "handleOfflineDeviceData: device is ble offline, put data to map, "
                        + "map size = " + mBleDiscoveryDataMap.size());
            } else if (mediumType == 4) {
                mMdnsDiscoveryDataMap.put(deviceId, syncData);
                Log.i(TAG, "handleOfflineDeviceData: device is wlan offline, "
                        + "put data to map, map size = " + mMdnsDiscoveryDataMap.size());
            }
        }
    };

    public DiscoveryManager(@NonNull Context context) {
        mContext = context;
        mBleDiscoveryDataMap = new ConcurrentHashMap<>();
        mMdnsDiscoveryDataMap = new ConcurrentHashMap<>();
    }

    /**
     * Registration is asynchronous and its outcome is only logged; it runs on every startDiscovery
     * call, not just the first.
     */
    private void registerDiscoveryListener() {
        NetBusManager.getInstance(mContext).registerDiscoveryListener(
                "00470626",
                mDiscoveryListener).setCallback(
                new AsyncResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.i(TAG, "register listener success");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "register listener failed, code = " + i + ", msg = " + s);
                    }
                });
    }

    /**
     * The scan runs at background frequency, for same-account devices only, with normal data,
     * realtime discovery and waiting for the environment to be ready. The callback captures
     * mediumType to pick which result field to set: a failed start for 4 with code 5 sets
     * mMdnsDiscoveryStartRet to 5 and leaves the BLE field untouched, while a start for 6 sets
     * neither.
     */
    private void startDiscoveryInner(int mediumType) {
        StartDiscoveryOptionsV2.Builder builder = new StartDiscoveryOptionsV2.Builder();
        builder.setMediumType(mediumType);
        builder.setFrequency(DiscoveryOptions.DiscoveryFrequency.BACKGROUND);
        builder.setSameAccount(true);
        builder.setDataType(DiscoveryOptions.DiscoveryDataType.NORMAL);
        builder.setRealtimeDiscovery(true);
        builder.setWaitForEnvSatisfied(true);
        NetBusManager.getInstance(mContext).startDiscovery(
                "00470626", builder.build()).setCallback(new AsyncResultCallback<DiscoveryResultData>() {
                    @Override
                    public void onSuccess(DiscoveryResultData data) {
                        Log.i(TAG, "start discovery success");
                        if (mediumType == 2) {
                            mBleDiscoveryStartRet = 0;
                        } else if (mediumType == 4) {
                            mMdnsDiscoveryStartRet = 0;
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "start discovery failed, code = " + i + ", "+ s);
                        if (mediumType == 2) {
                            mBleDiscoveryStartRet = i;
                        } else if (mediumType == 4) {
                            mMdnsDiscoveryStartRet = i;
                        }
                    }
                });
    }

    /**
     * The stop result is only logged; it does not reset the start result fields, which keep their
     * last value after a stop.
     */
    private void stopDiscoveryInner(int mediumType) {
        StopDiscoveryOptions.Builder builder = new StopDiscoveryOptions.Builder();
        builder.setMediumType(mediumType);
        builder.setDataType(DiscoveryOptions.DiscoveryDataType.NORMAL);
        NetBusManager.getInstance(mContext).stopDiscovery(
                "00470626", builder.build()).setCallback(new AsyncResultCallback<DiscoveryResultData>() {
                    @Override
                    public void onSuccess(DiscoveryResultData data) {
                        Log.i(TAG, "stop discovery success");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "stop discovery failed, code = " + i + ", "+ s);
                    }
                }
        );
    }

    private void unregisterDiscoveryListener() {
        NetBusManager.getInstance(mContext).unregisterDiscoveryListener(
                "00470626",
                mDiscoveryListener).setCallback(
                new AsyncResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.i(TAG, "unregister listener success");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "unregister listener failed, code = " + i + ", msg = " + s);
                    }
                });
    }

    /**
     * The value reflects the latest start callback; read right after startDiscovery, it can still
     * hold the earlier value because that callback is asynchronous.
     */
    public int getBleDiscoveryStartRet() {
        return mBleDiscoveryStartRet;
    }

    public int getMdnsDiscoveryStartRet() {
        return mMdnsDiscoveryStartRet;
    }

    /**
     * Because the entry is removed, buffered data is replayed at most once: a first call for a BLE
     * device with stored data forwards it with medium 2, a second call finds nothing and does
     * nothing. Data buffered under the other medium stays in its map.
     */
    public void notifyDataWhenOnline(String deviceId, int mediumType) {
        Log.i(TAG, "notifyDataWhenOnline, deviceId=" + deviceId + ", mediumType=" + mediumType);
        ISync removeData = null;
        if (mediumType == 2) {
            removeData = mBleDiscoveryDataMap.remove(deviceId);
        } else if (mediumType == 4) {
            removeData = mMdnsDiscoveryDataMap.remove(deviceId);
        }

        if (removeData != null) {
            Log.i(TAG, "notifyDataWhenOnline: remove data success");
            ChannelAdapter channelAdapter = new ChannelAdapter(mContext);
            channelAdapter.onReceiveData(removeData, mediumType);
        }
    }

    /**
     * The listener is registered before the scan starts, and the medium is recorded so
     * stopDiscovery can tell when the last active scan ends.
     */
    public void startDiscovery(int mediumType) {
        Log.i(TAG, "startDiscovery, mediumType=" + mediumType);
        registerDiscoveryListener();
        mActiveMediumTypes.add(mediumType);
        startDiscoveryInner(mediumType);
    }

    public void stopDiscovery(int mediumType) {
        Log.i(TAG, "stopDiscovery, mediumType=" + mediumType);
        // Only the scan for this medium is stopped. The listener stays registered until no medium
        // is running, and buffered data is kept.
        stopDiscoveryInner(mediumType);
        // Medium types are bit flags, so stopping 6 (BLE and mDNS) ends both 2 and 4.
        mActiveMediumTypes.removeIf(type -> (type & mediumType) == type);
        // With active media {2, 4}, stopping 2 leaves {4} and keeps the listener; stopping 4 then
        // empties the set and unregisters it. Stopping 1 with {2} active removes nothing, since 2
        // & 1 is 0.
        if (mActiveMediumTypes.isEmpty()) {
            unregisterDiscoveryListener();
        }
    }
}
