/*
 * Tracks devices found over mDNS, keyed by MAC address, and reports those that stop being seen.
 * Callers record a new device with tryAdd and refresh it with tryUpdate, and both stamp the
 * current time. A background thread, started by the constructor, wakes every two seconds. While it
 * is not paused, it drops entries older than time_difference and passes each dropped one to the
 * MdnsDeviceCallback. The thread starts paused, so continueCheckLostThread must run before any
 * loss is reported. destoryCheckLostThread ends the thread, and startCheckLostThread starts a new
 * one.
 */
package com.xiaomi.melmeza.lan;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.melmeza.MelmeZaDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MdnsDeviceManager {

    private static final String TAG = "MdnsDeviceManager";

    /**
     * Pairs a device with the last time, in epoch milliseconds, it was added or refreshed, which
     * the checker thread compares against the clock.
     */
    class DeviceInfo
    {
        public DeviceInfo(MelmeZaDevice device, long updataTime) {
            this.device = device;
            this.updataTime = updataTime;
        }

        MelmeZaDevice device;
        long updataTime;

        public MelmeZaDevice getDevice() {
            return device;
        }

        public long getUpdataTime() {
            return updataTime;
        }

        public void setDevice(MelmeZaDevice device) {
            this.device = device;
        }

        public void setUpdataTime(long updataTime) {
            this.updataTime = updataTime;
        }
    }

    private Map<String,DeviceInfo> mDeviceHashMap = new ConcurrentHashMap<>();

    /**
     * Only refreshes devices already added by tryAdd. If the IP differs, the entry is replaced
     * with a fresh timestamp and true is returned; otherwise only the timestamp moves and false is
     * returned.
     */
    public boolean tryUpdate(MelmeZaDevice device)
    {
        DeviceInfo device_cur = mDeviceHashMap.get(device.getMac());

        if(device_cur == null){
            Log.e(TAG, "tryUpdate but device current has no cache!");
            return false;
        }

        if (!deviceEquals(device_cur.getDevice(), device)) {
            mDeviceHashMap.put(device.getMac(), new DeviceInfo(device, System.currentTimeMillis()));
            Log.i(TAG, "tryUpdate111: "+device.getName());
            return true;
        } else {
            Log.i(TAG, "tryUpdate222: "+device.getName());
            device_cur.setUpdataTime(System.currentTimeMillis());
            return false;
        }
    }

    /**
     * Returns true only when the MAC is not yet tracked; an existing entry is left untouched,
     * timestamp included.
     */
    public boolean tryAdd(MelmeZaDevice device) {
        DeviceInfo device_cur = mDeviceHashMap.get(device.getMac());
        if (device_cur == null) {
            mDeviceHashMap.put(device.getMac(),new DeviceInfo(device, System.currentTimeMillis()));
            Log.e(TAG, "tryAdd: "+device.getName());
            return true;
        }
        return false;
    }

    /**
     * Two devices count as equal when their IP strings match, with null matching null; no other
     * field is compared.
     */
    public boolean deviceEquals(MelmeZaDevice d1, MelmeZaDevice d2)
    {
        if(!TextUtils.equals(d1.getIp(),d2.getIp())){
            return false;
        }
        return true;
    }

    private Thread mCheckLostThread = null;

    private Runnable mCheckLostRunnable;

    private final AtomicBoolean mIsExit = new AtomicBoolean(false);
    /**
     * Starts true, so the freshly started thread only sleeps until continueCheckLostThread clears
     * it.
     */
    private final AtomicBoolean mIsPause = new AtomicBoolean(true);
    /**
     * Age in milliseconds after which an entry counts as lost. Example: with 8000 and a 2000 ms
     * wake-up, a device last seen at t=0 is removed at the first check after t=8000, so by about
     * t=10000.
     */
    private long time_difference = 8000L;

    public void setMdnsDeviceCallback(MdnsDeviceCallback mdnsDeviceCallback) {
        this.mdnsDeviceCallback = mdnsDeviceCallback;
    }

    MdnsDeviceCallback mdnsDeviceCallback;

    public MdnsDeviceManager()
    {
        mCheckLostRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The exit flag is tested once per cycle. An interrupt during the sleep throws
                    // InterruptedException, and the catch below then ends the thread, as it does
                    // for any exception from checkLost or the callback.
                    while (!mIsExit.get()) {
                        if (!mIsPause.get()) {
                            long time_cur = System.currentTimeMillis();
                            checkLost(time_cur, time_difference);
                        }
                        Thread.sleep(2000L);
                    }
                    Log.i(TAG, "CheckLostThread: close");
                } catch (Exception e) {
                    Log.e(TAG, "mCheckLostThread Exception:"+e);
                }
            }
        };
        // Because the thread already exists, startCheckLostThread returns early until
        // destoryCheckLostThread clears this field.
        mCheckLostThread = new Thread(mCheckLostRunnable);
        mCheckLostThread.start();
    }

    /**
     * Removing during iteration is permitted by ConcurrentHashMap's weakly consistent iterator.
     * onDeviceLost runs on the checker thread after removal, and only if the entry was not replaced.
     */
    private void checkLost(long time_cur, long time_difference)
    {
        for (DeviceInfo d: mDeviceHashMap.values()) {
            if (time_cur - d.getUpdataTime() > time_difference) {
                if (!mDeviceHashMap.remove(d.getDevice().getMac(), d)) {
                    continue;
                }
                if (mdnsDeviceCallback != null) {
                    mdnsDeviceCallback.onDeviceLost(d.getDevice());
                }
                Log.i(TAG, "checkLost: "+d.getDevice().getName());
            }
        }
    }

    public void clearAllDevices()
    {
        // Reports every tracked device as lost, even while paused, then empties the map.
        for (DeviceInfo d: mDeviceHashMap.values()) {
            if (mdnsDeviceCallback != null) {
                mdnsDeviceCallback.onDeviceLost(d.getDevice());
            }
            Log.i(TAG, "checkLost: "+d.getDevice().getName());
        }
        mDeviceHashMap.clear();
    }

    public void continueCheckLostThread()
    {
        mIsPause.set(false);
        Log.i(TAG, "CheckLostThread: continue");
    }

    public void pauseCheckLostThread()
    {
        mIsPause.set(true);
        Log.i(TAG, "CheckLostThread: pause");
    }

    /**
     * The loop is interrupted, so it ends during its current sleep rather than after it.
     */
    public void destoryCheckLostThread()
    {
        mIsPause.set(true);
        mIsExit.set(true);
        if (mCheckLostThread != null) {
            mCheckLostThread.interrupt();
        }
        // Clearing the reference lets startCheckLostThread create a new thread later.
        mCheckLostThread = null;
        Log.i(TAG, "CheckLostThread: destory");
    }

    public void startCheckLostThread()
    {
        if (mCheckLostThread != null) {
            return;
        }
        // Resets only the exit flag. After destoryCheckLostThread the pause flag is still true, so
        // the new thread stays idle until continueCheckLostThread.
        mIsExit.set(false);
        mCheckLostThread = new Thread(mCheckLostRunnable);
        mCheckLostThread.start();
    }

    /**
     * Drops all entries without calling onDeviceLost, unlike clearAllDevices.
     */
    public void reset()
    {
        mDeviceHashMap.clear();
    }

    public long getTime_difference() {
        return time_difference;
    }

    /**
     * The checker thread reads this value on each later cycle.
     */
    public void setTime_difference(long time_difference) {
        this.time_difference = time_difference;
    }

    public interface MdnsDeviceCallback {
        void onDeviceLost(MelmeZaDevice device);
    }

}
