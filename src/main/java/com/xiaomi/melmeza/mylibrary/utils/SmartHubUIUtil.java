/*
 * Tracks which smart-hub screen is showing and whether a scan timer is running, as a process-wide
 * singleton. Screen types 0 to 2 arrive through enterSmartHubUI and quitSmartHubUI: the
 * random-play type only switches mSmartHubUIStatus between its ENTER and QUIT codes, while the two
 * main types drive the StatsUtils scan timer. A "scan_time" entry on the stack marks a running
 * timer, so entering a main screen starts the timer only when the stack is empty, and stopScanTime
 * stops it and removes the marker.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;

import java.util.Stack;

public class SmartHubUIUtil {
    private static final String TAG = SmartHubUIUtil.class.getSimpleName();
    /**
     * Screen types accepted by enterSmartHubUI and quitSmartHubUI.
     */
    public static final int MIAOBO_MAIN_UI = 0;
    public static final int SMARTHUB_MAIN_UI = 1;
    public static final int SMARTHUB_RANDOMPLAY_UI = 2;
    /**
     * Status codes stored in mSmartHubUIStatus; they share values 1 and 2 with the screen types
     * but form a separate set, e.g. enterSmartHubUI(2) stores 3.
     */
    public static final int ENTER_SMARTHUB_MAIN_UI = 1;
    public static final int QUIT_SMARTHUB_MAIN_UI = 2;
    public static final int ENTER_SMARTHUB_RANDOMPLAY_UI = 3;
    public static final int QUIT_SMARTHUB_RANDOMPLAY_UI = 4;
    public static final int UNKNOWN = -1;
    /**
     * Stays UNKNOWN until a random-play screen is entered or quit; main screens never change it.
     */
    public int mSmartHubUIStatus = UNKNOWN;
    private final Object mScanTimeEventLock = new Object();
    private Stack<String> stack = new Stack<>();

    public boolean isEnterRandomPlayUi() {
        return mSmartHubUIStatus == SmartHubUIUtil.ENTER_SMARTHUB_RANDOMPLAY_UI;
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void addScanTimeEvent(String event) {
        synchronized (mScanTimeEventLock) {
            Logger.i(TAG, "addScanTimeEvent.");
            stack.add(event);
        }
    }

    public void enterSmartHubUI(int smartHubUIStatus) {
        Logger.i(TAG, "enterSmartHubUI type:" + smartHubUIStatus);
        if (smartHubUIStatus == SmartHubUIUtil.SMARTHUB_RANDOMPLAY_UI) {
            mSmartHubUIStatus = SmartHubUIUtil.ENTER_SMARTHUB_RANDOMPLAY_UI;
        } else if (smartHubUIStatus == SmartHubUIUtil.MIAOBO_MAIN_UI || smartHubUIStatus == SmartHubUIUtil.SMARTHUB_MAIN_UI) {
            // A marker means a timer is already running, so re-entering a main screen or switching
            // between the two keeps the first start time.
            if (!isEmpty()) {
                return;
            }
            addScanTimeEvent("scan_time");
            StatsUtils.getInstance().startScanTimer(0);
        }
    }

    public void quitSmartHubUI(int smartHubUIStatus) {
        Logger.i(TAG, "quitSmartHubUI type:" + smartHubUIStatus);
        if (smartHubUIStatus == SmartHubUIUtil.SMARTHUB_RANDOMPLAY_UI) {
            mSmartHubUIStatus = SmartHubUIUtil.QUIT_SMARTHUB_RANDOMPLAY_UI;
        } else if (smartHubUIStatus == SmartHubUIUtil.MIAOBO_MAIN_UI || smartHubUIStatus == SmartHubUIUtil.SMARTHUB_MAIN_UI) {
            // Removes the marker without calling stopScanTimer, so the next entry starts a fresh
            // timer.
            removeScanTimeEvent("scan_time");
        }
    }

    public void stopScanTime(int causeLevel, DeviceManager deviceManager) {
        synchronized (mScanTimeEventLock) {
            Logger.i(TAG, "stopScanTime.");
            // Stops only while a marker exists, so a second call in a row makes no stopScanTimer
            // call.
            if (!isEmpty()) {
                StatsUtils.getInstance().stopScanTimer(0, causeLevel, deviceManager);
                removeScanTimeEvent("scan_time");
            }
        }
    }

    public void removeScanTimeEvent(String event) {
        synchronized (mScanTimeEventLock) {
            Logger.i(TAG, "removeScanTimeEvent.");
            // Removes the first matching entry; an absent entry leaves the stack unchanged.
            stack.remove(event);
        }
    }

    public static SmartHubUIUtil getInstance() {
        return Instance.mSmartHubUIUtil;
    }

    /**
     * Holder class: the instance is created when getInstance first touches it, with JVM
     * class-initialization locking.
     */
    private static class Instance {
        public static SmartHubUIUtil mSmartHubUIUtil = new SmartHubUIUtil();
    }

    private SmartHubUIUtil() {
    }

    /**
     * Returns the same Stack the methods change, not a copy.
     */
    public Stack<String> getStack() {
        return stack;
    }
}
