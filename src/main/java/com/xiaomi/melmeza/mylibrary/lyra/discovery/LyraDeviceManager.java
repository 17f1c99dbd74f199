/*
 * Keeps an in-memory registry of discovered devices keyed by device id, merges partial updates
 * into the stored entry and converts entries into MiDevice objects. Writes go through one static
 * lock, so read-modify-write steps on an entry do not interleave, while single-entry reads go
 * straight to the concurrent map. Returned entries are the stored mutable objects, so changes made
 * through them show in the registry.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery;

import android.text.TextUtils;

import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：保存设备的管理类
 */


public class LyraDeviceManager {
    private static final String TAG = "LyraDeviceManager";

    /**
     * 线程锁
     */
    private static final Object mLock = new Object();

    private Map<String, LyraDeviceInfo> mLyraDeviceHashMap = new ConcurrentHashMap<>();

    /**
     * 添加完整设备信息，增加IP，wlanMac，remotePort，p2pMac
     */
    public LyraDeviceInfo addMoreLyraDeviceInfo(String deviceId, String ip, String wlanMac, int remotePort, String p2pMac) {
        LyraDeviceInfo deviceInfo = null;
        synchronized (mLock) {
            deviceInfo = mLyraDeviceHashMap.get(deviceId);
            // Only enriches an entry that already exists; an unknown id returns null and adds
            // nothing.
            if (deviceInfo == null) {
                return deviceInfo;
            }
            Logger.i(TAG, "addMoreLyraDeviceInfo:" + deviceInfo.toString());
            // Unlike addOrUpdateLyraDevice, these four fields are overwritten unconditionally, so
            // null or empty arguments replace stored values.
            deviceInfo.setIp(ip);
            deviceInfo.setWlanMac(wlanMac);
            deviceInfo.setRemotePort(remotePort);
            deviceInfo.setP2pMac(p2pMac);
            mLyraDeviceHashMap.put(deviceId, deviceInfo);
        }
        return deviceInfo;
    }

    /**
     * 添加或更新设备信息
     */
    public void addOrUpdateLyraDevice(LyraDeviceInfo deviceInfo) {
        synchronized (mLock) {
            LyraDeviceInfo lyraDevice = mLyraDeviceHashMap.get(deviceInfo.getDeviceId());
            // On first sighting the caller's own object becomes the stored entry.
            if (lyraDevice == null) {
                mLyraDeviceHashMap.put(deviceInfo.getDeviceId(), deviceInfo);
                Logger.i(TAG, "addLyraDevice: " + deviceInfo.getDeviceName());
            } else {
                if (!TextUtils.isEmpty(deviceInfo.getDeviceName())) {
                    lyraDevice.setDeviceName(deviceInfo.getDeviceName());
                }
                if (!TextUtils.isEmpty(deviceInfo.getIp())) {
                    lyraDevice.setIp(deviceInfo.getIp());
                }
                if (!TextUtils.isEmpty(deviceInfo.getWlanMac())) {
                    lyraDevice.setWlanMac(deviceInfo.getWlanMac());
                }
                if (!TextUtils.isEmpty(deviceInfo.getUidHash())) {
                    lyraDevice.setUidHash(deviceInfo.getUidHash());
                }
                mLyraDeviceHashMap.put(lyraDevice.getDeviceId(), lyraDevice);
            }
        }
    }

    /**
     * 比较两个设备是否相等
     */
    public boolean deviceEquals(LyraDeviceInfo deviceInfo1, LyraDeviceInfo deviceInfo2) {
        // Records match only when both device id and uid hash are equal; TextUtils.equals treats
        // two nulls as equal.
        return TextUtils.equals(deviceInfo1.getDeviceId(), deviceInfo2.getDeviceId()) &&
                TextUtils.equals(deviceInfo1.getUidHash(), deviceInfo2.getUidHash());
    }

    /**
     * 获取设备类型
     */
    public int getDeviceType(int type) {
        int deviceType;
        // Maps raw type 4 to 3, 3 to 2, 5 to 16 and 8 to 5; any other value, for example 7,
        // becomes -1.
        if (type == 4) {
            deviceType = 3;
        } else if (type == 3){
            deviceType = 2;
        } else if (type == 5) {
            deviceType = 16;
        } else if (type == 8) {
            deviceType = 5;
        } else {
            deviceType = -1;
        }
        return deviceType;
    }

    /**
     * 通过设备Id获取lyra设备
     */
    public LyraDeviceInfo getLyraDeviceByDeviceId(String lyraDeviceId) {
        // Unlocked read that returns the stored object itself, or null when the id is unknown.
        return mLyraDeviceHashMap.get(lyraDeviceId);
    }

    public MiDevice lyraDeviceToMiDevice(LyraDeviceInfo lyraDeviceInfo) {
        MiDevice miDevice = new MiDevice();
        miDevice.setName(lyraDeviceInfo.getDeviceName());
        miDevice.setIp(lyraDeviceInfo.getIp());
        miDevice.setMac(lyraDeviceInfo.getWlanMac());
        miDevice.setPort(lyraDeviceInfo.getRemotePort());
        miDevice.setIdhash(lyraDeviceInfo.getUidHash());
        miDevice.setLyraDeviceId(lyraDeviceInfo.getDeviceId());

        // The raw type passes through getDeviceType, so an unmapped type arrives as -1.
        miDevice.setDeviceType(getDeviceType(lyraDeviceInfo.getDeviceType()));
        miDevice.setP2pMac(lyraDeviceInfo.getP2pMac());
        return miDevice;
    }

    public void printfAllLyraDevice() {
        // The concurrent map's iterator is weakly consistent, so this runs without the lock and
        // tolerates concurrent changes.
        Iterator<LyraDeviceInfo> itr = mLyraDeviceHashMap.values().iterator();
        while (itr.hasNext()) {
            LyraDeviceInfo deviceInfo = itr.next();
            Logger.d(TAG, "deviceInfo:" + deviceInfo);
        }
    }
    /**
     * 移除设备
     */
    public void removeLyraDevice(String deviceId) {
        synchronized (mLock) {
            Logger.i(TAG, "removeLyraDevice:" + deviceId);
            // Null or empty ids are ignored, which also keeps null away from the concurrent map,
            // which rejects null keys.
            if (!TextUtils.isEmpty(deviceId)) {
                LyraDeviceInfo deviceInfo = mLyraDeviceHashMap.get(deviceId);
                if (deviceInfo != null) {
                    mLyraDeviceHashMap.remove(deviceId);
                    Logger.i(TAG, "mLyraDeviceHashMap remove:" + deviceId);
                }
            }
        }
    }

    /**
     * 重置
     */
    public void reset() {
        synchronized (mLock) {
            mLyraDeviceHashMap.clear();
        }
    }

    /**
     * 设置设备的通道结果
     */
    public void setLyraDeviceInfoWithChannelResult(String deviceId, int result) {
        LyraDeviceInfo deviceInfo = null;
        synchronized (mLock) {
            deviceInfo = mLyraDeviceHashMap.get(deviceId);
            // Unknown ids are ignored, so a channel result for a removed device is dropped.
            if (deviceInfo != null) {
                Logger.i(TAG, "setLyraDeviceInfoWithChannelResult:" + deviceInfo.toString());
                deviceInfo.setChannelResult(result);
                mLyraDeviceHashMap.put(deviceId, deviceInfo);
            }
        }
    }
}
