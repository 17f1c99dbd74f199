/*
 * Uses one process-wide instance to gather two sets: devices that connected, and devices reported
 * by IDM or Lyra. When the timer message fires, recordCacheHitEvent sends the device types of
 * connected devices whose MAC was never reported, then clears both sets. The timer is re-armed
 * through the caller's main Handler.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.Logger;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;
import com.xiaomi.melmeza.mylibrary.utils.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * 记录已连接但未经 IDM 或 Lyra 上报的设备，并将其设备类型作为缓存命中上报。
 */
public class CacheDeviceHitHelper {

    private static final String TAG = "CacheDeviceHitHelper";

    private static final CacheDeviceHitHelper INSTANCE = new CacheDeviceHitHelper();

    private final Set<MiDevice> mReportedByIdmOrLyra = ConcurrentHashMap.newKeySet();
    private final Set<MiDevice> mSuccessConnect = ConcurrentHashMap.newKeySet();

    private CacheDeviceHitHelper() { }

    /**
     * Matches by MAC only, so a reported entry with the same MAC covers a connected entry even
     * when other fields differ.
     */
    private boolean contains(MiDevice device) {
        for (MiDevice x : mReportedByIdmOrLyra) {
            if (TextUtils.equals(x.getMac(), device.getMac())) {
                return true;
            }
        }
        return false;
    }

    public static CacheDeviceHitHelper getInstance() {
        return INSTANCE;
    }

    private Set<MiDevice> identifyUnreportedConnectedDevices() {
        return mSuccessConnect.stream().filter(x -> !contains(x)).collect(Collectors.toSet());
    }

    public void cleanRecord() {
        mReportedByIdmOrLyra.clear();
        mSuccessConnect.clear();
    }

    /**
     * Keeps the records and returns when every connected device was reported. Otherwise it sends
     * one type per unreported device, duplicates included, and clears both sets.
     */
    public synchronized void recordCacheHitEvent(DeviceManager deviceManager) {
        Set<MiDevice> noReportedYetConnectedDevices = identifyUnreportedConnectedDevices();
        Logger.i(TAG, "recordCacheHitEvent "+ noReportedYetConnectedDevices.size());
        if (noReportedYetConnectedDevices.isEmpty()) {
            return;
        }
        List<Integer> hitDeviceTypes = new ArrayList<>();
        noReportedYetConnectedDevices.forEach(d -> hitDeviceTypes.add(d.getDeviceType()));
        StatsUtils.getInstance().recordCacheHit(hitDeviceTypes, deviceManager);
        cleanRecord();
    }

    public synchronized void recordConnectedDevice(MiDevice miDevice) {
        mSuccessConnect.add(miDevice);
    }

    public synchronized void recordFoundedDeviceByIdmOrLyra(MiDevice miDevice) {
        mReportedByIdmOrLyra.add(miDevice);
    }

    /**
     * Removes any pending message 105 before posting a new one, so repeated starts restart the
     * delay instead of stacking messages.
     */
    public void startRecordCacheHit(Handler mainHandler) {
        stopRecordCacheHit(mainHandler);
        mainHandler.sendEmptyMessageDelayed(105,
                Constant.DURATION_CACHE_HIT_SUCCESS);
    }

    public void stopRecordCacheHit(Handler mainHandler) {
        mainHandler.removeMessages(105);
    }
}
