/*
 * Drives Wi‑Fi display (Miracast) scanning and connecting through one lazily created, process-wide
 * instance that reaches DisplayManager through WifiDisplayHelper. A connect request starts a
 * background WfdConnectThread. That thread polls the scan results for the target sink and then
 * connects, or reports a failure on the main thread if the sink never appears. Each status getter
 * reads a fresh WifiDisplayStatus and turns any exception or linkage error into a sentinel (-1 or
 * null), so callers must read those as unknown. Scans can also register a display listener, which
 * stopScanForScanner removes; stopScan(true) also removes the Wi‑Fi P2P group.
 */
package com.miui.wifidisplay;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import app.display.DisplayManagerProxy;
import app.display.ServiceManagerHelper;

import com.drariro.server.MirrorCastManager;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ThreadUtil;

import device3.DeviceType2;
import device3.DeviceWrap;

import wifidisplay.WifiDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MiracastAdmin {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static MiracastAdmin instance;

    /**
     * Set only by startScanForScanner; stopScanForScanner unregisters displayListener only while
     * this is true, then clears it.
     */
    private boolean scanForScanner = false;
    private DisplayManager displayManager;
    private WifiP2pManager p2pManager;
    private WifiP2pManager.Channel channel;
    private Handler handler;
    private final ServiceManagerHelper binderProvider;
    /**
     * Only logs display ids; it is registered with handler, so callbacks arrive on the main
     * looper.
     */
    private DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int i) {
            DrariRoLog.logInfoWithTag("ML::MiracastAdmin", "onDisplayAdded " + i);
        }

        @Override
        public void onDisplayChanged(int i) {
            DrariRoLog.logInfoWithTag("ML::MiracastAdmin", "onDisplayChanged " + i);
        }

        @Override
        public void onDisplayRemoved(int i) {
            DrariRoLog.logInfoWithTag("ML::MiracastAdmin", "onDisplayRemoved " + i);
        }
    };

    /**
     * Each instance handles one connect attempt; startConnect and stopConnectThread cancel it by
     * clearing runFlag, which both the polling loop and the posted failure callback check again.
     */
    private class WfdConnectThread extends Thread {
        /**
         * Volatile because the caller's thread writes it while this worker and the main thread
         * read it.
         */
        private volatile boolean runFlag = false;
        private String deviceName = null;
        private String p2pMac = null;
        private String wifiMac = null;

        @Override
        public void run() {
            // Checks the scan results once before any waiting, so a sink that is already listed
            // connects with no delay.
            String targetMac = MiracastAdmin.this.findTargetDevice(deviceName, p2pMac, wifiMac);

            int count = 0;
            // Polls up to 61 more times with a 400 ms sleep before each poll, so a missing sink
            // gives up after about 24.4 s (61 × 400 ms) unless runFlag is cleared first.
            while (targetMac == null && count <= 60) {
                if (!runFlag) {
                    break;
                }
                try {
                    this.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Sets the interrupt flag again, because catching the exception cleared it.
                    currentThread().interrupt();
                }

                targetMac = MiracastAdmin.this.findTargetDevice(deviceName, p2pMac, wifiMac);
                count++;
            }

            // A cancelled attempt neither connects nor reports failure; whoever cleared the flag
            // handles any cleanup.
            if (!runFlag) {
                DrariRoLog.logInfoWithTag("ML::MiracastAdmin", "stopped, return");
                return;
            }

            if (targetMac == null) {

                // Reports failure on the main thread and checks runFlag again there, because a
                // newer connect may cancel this one while the post waits in the queue.
                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!runFlag) {
                            return;
                        }
                        // stopScan(true) removes the P2P group, stops the scan and cancels the
                        // current connect thread before the failure is reported.
                        MiracastAdmin.this.stopScan(true);
                        DeviceWrap device = new DeviceWrap(p2pMac, DeviceType2.MIRACAST);
                        MirrorCastManager.getInstance().onConnectFail(-4, 1000, "未发现miracast设备");
                    }
                });
            } else {
                DrariRoLog.logDebug("ML::MiracastAdmin", "start to connect");
                // connectDevice returns false only when the platform call throws; the scan is then
                // stopped with a P2P reset. A request that succeeds leaves further progress to the
                // status broadcasts.
                if (!MiracastAdmin.this.connectDevice(targetMac)) {
                    MiracastAdmin.getInstance().stopScan(true);
                }
            }
        }

        /**
         * Must be called before start(), because run reads these fields as soon as the thread
         * begins.
         */
        public void setConnectParameter(String deviceName, String p2pAddr, String wifiAddr) {
            this.deviceName = deviceName;
            this.p2pMac = p2pAddr;
            this.wifiMac = wifiAddr;
        }

        public void setRunFlag(boolean status) {
            runFlag = status;
        }
    }

    private WfdConnectThread connectThread = null;

    /**
     * Private so instances come only from getInstance. The WifiP2pManager is fetched only on API
     * 30 and later, so below that p2pManager stays null.
     */
    private MiracastAdmin() {
        binderProvider = new ServiceManagerHelper();
        Context context = DrariRoApplication.getSharedAppContext();
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            p2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        }
        // Main-looper handler, so display listener callbacks run on the UI thread.
        handler = new Handler(DrariRoApplication.getSharedAppContext().getMainLooper());
        attachBinder();
    }

    /**
     * Removes the current P2P group only on API 30 exactly, and only after ensureP2pEnable has
     * created a channel; the result is only logged.
     */
    private void ensureP2pDisable() {
        DrariRoLog.logError("EnsureP2P__Disable");
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            if (p2pManager != null && channel != null) {
                p2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        DrariRoLog.logDebug("ML::MiracastAdmin", "ensureP2PDisable success");
                    }

                    @Override
                    public void onFailure(int reason) {
                        DrariRoLog.logDebug("ML::MiracastAdmin", "ensureP2PDisable fail: " + reason);
                    }
                });
            }
        }
    }

    /**
     * On API 30 exactly, closes any previous channel and initializes a new one on the main looper,
     * so each scan start uses a fresh channel; other API levels skip this step.
     */
    private void ensureP2pEnable() {
        DrariRoLog.logError("EnsureP2P__Enable");
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            if (p2pManager != null) {
                DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "ensureP2PEnable", 1);
                Context context = DrariRoApplication.getSharedAppContext();
                if (channel != null) {
                    channel.close();
                }
                channel = p2pManager.initialize(context, context.getMainLooper(), null);
            }
        }
    }

    private int getGlobalInt(Context context, String name, int defVal) {
        return Settings.Global.getInt(context.getContentResolver(), name, defVal);
    }

    /**
     * Double-checked locking: the first read avoids locking once the instance exists, and the
     * second check inside the lock stops two threads from both constructing one.
     */
    public static MiracastAdmin getInstance() {
        if (instance == null) {
            synchronized (MiracastAdmin.class) {
                if (instance == null)
                    instance = new MiracastAdmin();
            }
        }
        return instance;
    }

    /**
     * Registers a new Binder token with the display proxy when one is available; a null proxy is
     * skipped without logging.
     */
    private void attachBinder() {
        DisplayManagerProxy dmp = this.binderProvider.getDisplayProxy();
        if (dmp != null) {
            dmp.registerBinder(new Binder());
        }
    }

    private void registerDisplayListener() {
        displayManager.registerDisplayListener(displayListener, handler);
    }

    private boolean putGlobalInt(Context context, String name, int value) {
        return Settings.Global.putInt(context.getContentResolver(), name, value);
    }

    /**
     * First cancels any earlier attempt by clearing its flag and waiting up to 500 ms. That is a
     * little over one 400 ms poll sleep, so an old thread sleeping between polls can see the flag
     * before the new one starts. The wait is not repeated if the old thread runs longer.
     */
    public void startConnect(String deviceName, String p2pMac, String wifiMac) {
        if (connectThread != null) {
            connectThread.setRunFlag(false);
            try {
                connectThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        connectThread = new WfdConnectThread();
        connectThread.setRunFlag(true);
        connectThread.setConnectParameter(deviceName, p2pMac, wifiMac);
        connectThread.start();
    }

    /**
     * Returns true once the connect request reaches the platform without throwing, not when the
     * link is up; progress arrives later as WIFI_DISPLAY_STATUS_CHANGED broadcasts.
     */
    public boolean connectDevice(String address) {
        try {
            DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "connect", 1);
            WifiDisplayHelper.connectWifiDisplay(displayManager, address);
            return true;
        } catch (Exception | LinkageError e) {
            DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "catch connect error: " + e.getMessage(), 1);
            return false;
        }
    }

    public boolean disconnectDevice() {
        try {
            DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "disconnect", 1);
            WifiDisplayHelper.disconnectWifiDisplay(displayManager);
            return true;
        } catch (Exception | LinkageError e) {
            DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "catch disconnect error: " + e.getMessage(), 1);
            return false;
        }
    }

    /**
     * Returns a device address, or null when there is no match or an error. An available display
     * whose address equals address wins and ends the loop. Otherwise the last qualifying fallback
     * match is kept.
     */
    public String findTargetDevice(String name, String address, String wifiDeviceAddress) {
        String deviceName = null;
        if (displayManager != null) {
            try {
                // getDisplays2 already keeps only available, connectable displays, and returns
                // null instead of an empty array.
                WifiDisplay[] displays = getDisplays2();
                if (displays != null) {
                    for (WifiDisplay display : displays) {
                        // fallback: a display whose address is close to the wifi address
                        if (display.isAvailable()
                                && name != null && display.getDeviceName() != null) {
                            // The fallback needs name to be non-null but never compares it. A
                            // later qualifying display overwrites an earlier one, and an exact
                            // match found later still replaces it.
                            if (CommonUtil2.countMatchingChars(wifiDeviceAddress, display.getDeviceAddress()) > 10) {
                                deviceName = display.getDeviceAddress();
                            }
                        }
                        String deviceAddress = display.getDeviceAddress();
                        // An exact P2P address match takes priority over any fallback and ends the
                        // search.
                        if (TextUtils.equals(deviceAddress, address)
                                && display.isAvailable()) {
                            deviceName = display.getDeviceAddress();
                            break;
                        }
                    }
                }
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithThrowable("ML::MiracastAdmin", "findTargetDevice error: ", e);
            }
        }
        // Logs only whether a match was found, so the address never reaches the log.
        DrariRoLog.logInfoWithTag("ML::MiracastAdmin", "findTargetDevice: " + (deviceName != null));
        return deviceName;
    }

    public WifiDisplay getActiveDisplay2() {
        WifiDisplay activeDisplay = null;
        if (displayManager != null) {
            try {
                WifiDisplayStatus status = WifiDisplayHelper.getWifiDisplayStatus(displayManager);
                activeDisplay = status.getActiveDisplay();
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithThrowable("ML::MiracastAdmin", "getActiveDisplay: null, with error: ", e);
            }
        }
        return activeDisplay;
    }

    public int getActiveDisplayState2() {
        // -1 is returned when the status can't be read; it matches none of the DISPLAY_STATE
        // constants, so isDisplayConnecting and isDisplayConnected both report false.
        int state = -1;
        if (displayManager != null) {
            try {
                WifiDisplayStatus status = WifiDisplayHelper.getWifiDisplayStatus(displayManager);
                state = status.getActiveDisplayState();
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithThrowable("ML::MiracastAdmin", "getActiveDisplayState: -1, with error: ", e);
            }
        }
        return state;
    }

    public WifiDisplay[] getDisplays2() {
        final List<WifiDisplay> devices = new ArrayList<>();
        if (displayManager != null) {
            try {
                WifiDisplayStatus status = WifiDisplayHelper.getWifiDisplayStatus(displayManager);
                for (WifiDisplay wifiDisplay : status.getDisplays()) {
                    if (wifiDisplay.isAvailable() && wifiDisplay.canConnect()) {
                        devices.add(wifiDisplay);
                    }
                }
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithThrowable("ML::MiracastAdmin", "getDisplays: null, with error: ", e);
            }
        }
        // Returns null instead of an empty array, also after an error, so callers must check for
        // null.
        return !devices.isEmpty() ? devices.toArray(new WifiDisplay[0]) : null;
    }

    public int getScanState2() {
        // Same -1 fallback as getActiveDisplayState2; MiracastReceiver treats only 1 as scanning.
        int state = -1;
        if (displayManager != null) {
            try {
                WifiDisplayStatus status = WifiDisplayHelper.getWifiDisplayStatus(displayManager);
                state = status.getScanState();
            } catch (Exception | LinkageError e) {
                DrariRoLog.logErrorWithThrowable("ML::MiracastAdmin", "getScanState: -1, with error: ", e);
            }
        }
        return state;
    }

    public boolean isDisplayConnecting() {
        int state = getActiveDisplayState2();
        return state == WifiDisplayStatus.DISPLAY_STATE_CONNECTING;
    }

    public boolean isDisplayConnected() {
        int state = getActiveDisplayState2();
        return state == WifiDisplayStatus.DISPLAY_STATE_CONNECTED;
    }

    /**
     * The setting key comes from WifiDisplayHelper; an empty key, or a stored value of 0 (also the
     * default when unset), means off.
     */
    public boolean isWifiDisplayOn() {
        boolean on = false;
        try {
            String wifiDisplaySetting = WifiDisplayHelper.getWifiDisplaySetting();
            if ((!TextUtils.isEmpty(wifiDisplaySetting))
                    && getGlobalInt(DrariRoApplication.getSharedAppContext(), wifiDisplaySetting, 0) != 0) {
                on = true;
            }
        } catch (Exception | LinkageError e) {
            DrariRoLog.logErrorWithThrowable("ML::MiracastAdmin", "isWifiDisplayOn: false, with error: ", e);
        }

        DrariRoLog.logDebug("ML::MiracastAdmin", "isWifiDisplayOn: " + on);
        return on;
    }

    /**
     * Writes 1 under the helper's setting key. Returns false when the key is empty, the write
     * fails or anything throws.
     */
    public boolean openWifiDisplay() {
        boolean opened = false;
        try {
            String wifiDisplaySetting = WifiDisplayHelper.getWifiDisplaySetting();

            if ((!TextUtils.isEmpty(wifiDisplaySetting))) {
                opened = putGlobalInt(DrariRoApplication.getSharedAppContext(), wifiDisplaySetting, 1);
            }
        } catch (Exception | LinkageError e) {
            DrariRoLog.logErrorWithThrowable("ML::MiracastAdmin", "openWifiDisplay: false, with error: ", e);
            return false;
        }
        DrariRoLog.logInfoWithTag("ML::MiracastAdmin", "openWifiDisplay: " + opened);
        return opened;
    }

    /**
     * Recreates the P2P channel before asking the platform to scan; errors are logged, not thrown.
     */
    public void startScan() {
        ensureP2pEnable();
        if (displayManager != null) {
            try {
                DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "startScan", 1);
                WifiDisplayHelper.startWifiDisplayScan(displayManager);
            } catch (Exception | LinkageError e) {
                DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "catch startScan error: " + e.getMessage(), 1);
            }
        }
    }

    /**
     * Works like startScan, but also registers displayListener and sets scanForScanner so that
     * stopScanForScanner knows to unregister it.
     */
    public void startScanForScanner() {
        scanForScanner = true;
        ensureP2pEnable();
        registerDisplayListener();
        DrariRoLog.logInfoWithTag("ML::MiracastAdmin", "startScanForScanner");
        if (displayManager != null) {
            try {
                DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "startScan", 1);
                WifiDisplayHelper.startWifiDisplayScan(displayManager);
            } catch (Exception | LinkageError e) {
                DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "catch startScan error: " + e.getMessage(), 1);
            }
        }
    }

    /**
     * Uses the same clear-flag-and-wait-500-ms cancel as startConnect, but leaves connectThread
     * pointing at the old thread.
     */
    public void stopConnectThread() {
        if (connectThread != null) {
            connectThread.setRunFlag(false);
            try {
                connectThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the scan without the P2P reset, then unregisters the listener only if
     * startScanForScanner registered it.
     */
    public void stopScanForScanner() {
        stopScan(false);
        if (scanForScanner) {
            scanForScanner = false;
            displayManager.unregisterDisplayListener(displayListener);
        }
    }

    /**
     * resetConfig also removes the P2P group. After stopping the scan, it cancels any pending
     * connect thread. If a connection is still in the connecting state, it disconnects to abort
     * it; an established connection is left alone.
     */
    public void stopScan(boolean resetConfig) {
        if (resetConfig) {
            ensureP2pDisable();
        }
        if (displayManager != null) {
            try {
                DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "stopScan", 1);
                WifiDisplayHelper.stopWifiDisplayScan(displayManager);
            } catch (Exception | LinkageError e) {
                DrariRoLog.logRemoteWithLevel("ML::MiracastAdmin", "catch stopScan error: " + e.getMessage(), 1);
            }

            stopConnectThread();

            if (isDisplayConnecting())
                disconnectDevice();
        }
    }

}
