/*
 * Drives Android Wi-Fi Display (Miracast) through hidden DisplayManager methods called by
 * reflection: it switches the global wifi-display setting, starts and stops scans, finds a display
 * by its P2P address and connects or disconnects it. Callers get the singleton, call
 * initWifiDisplay to bind a Context and DisplayManager, then pass in the addresses, listener and
 * service before calling openWifiDisplay and startWifiDisplayScan(true). openWifiDisplay registers
 * a status receiver, and startWifiDisplayScan(true) starts a thread that polls matchDevice until a
 * display connects. Each status broadcast updates displayState. A change from connected to not
 * connected notifies the listener, tears the cast down and unregisters the receiver.
 */
package com.xiaomi.melmeza.client.miracast;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.melmeza.client.App;
import com.xiaomi.melmeza.client.MelmeZaService;
import com.xiaomi.melmeza.client.utils.StatsUtils;
import com.xiaomi.melmeza.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * Process-wide singleton whose state is shared by the receiver, the scan thread and callers, and
 * which is reached only through getInstance.
 */
public class WifiDisplayAdmin {
    private static final String METHOD_GET_WIFIDISPLAY_STATUS = "getWifiDisplayStatus";
    private static final String WIFI_DISPLAY_ON_PROPERTY = "WIFI_DISPLAY_ON";
    private static String TAG = "MelmeZaQuickWifiDisplayAdmin";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WifiDisplayAdmin mWifiDisplayAdmin = null;

    public static final int DISPLAY_STATE_NOT_CONNECTED = 0;
    public static final int DISPLAY_STATE_CONNECTING = 1;
    public static final int DISPLAY_STATE_CONNECTED = 2;
    public static final int SCAN_STATE_NOT_SCANNING = 0;
    public static final int SCAN_STATE_SCANNING = 1;

    private Context mContext;
    private DisplayManager mDisplayManager;

    /**
     * Holds a value from getActiveDisplayState: 0 to 2 for the DISPLAY_STATE constants, or -1 when
     * the query fails. It is written by the receiver and reset by disconnectWifiDisplay.
     */
    private int displayState = DISPLAY_STATE_NOT_CONNECTED;
    /**
     * Set from displayState just before each refresh in the receiver, so the pair shows the change
     * that one broadcast reported.
     */
    private int preDisplayState = DISPLAY_STATE_NOT_CONNECTED;

    /**
     * Static weak reference, so holding it does not keep the listener object alive. Every use
     * checks both the reference and its target for null.
     */
    private static WeakReference<RemoteDisplayAdmin.Listener> sListener;
    /**
     * Non-null only while WifiDisplayReceiver is registered. registerBroadcast and
     * unregisterBroadcast use it as the registered flag.
     */
    private BroadcastReceiver mWifiDisplayReceiver = null;
    private String mMac;
    private String mP2pMac;
    private MelmeZaService mMelmeZaService;

    public static WifiDisplayAdmin getInstance() {
        if (mWifiDisplayAdmin == null) {
            synchronized (WifiDisplayAdmin.class) {
                if (mWifiDisplayAdmin == null) {
                    mWifiDisplayAdmin = new WifiDisplayAdmin();
                }
            }
        }
        return mWifiDisplayAdmin;
    }

    /**
     * Counts the character positions at which two 17-character addresses match, then subtracts 5.
     * For colon-separated MACs the five colons always match, so the result is the number of equal
     * hex digits, from 0 to 12. For example, 02:11:22:33:44:55 and 00:11:22:33:44:55 match at 16
     * positions, giving 11. A null input or any other length returns 0.
     */
    public static int getWifiAndP2pMacSimilarity(String wifiMac, String p2pMac) {
        int count = 0;

        if (wifiMac == null || p2pMac == null) {
            return 0;
        }

        if (wifiMac.length() != 17 || p2pMac.length() != 17) {
            return 0;
        }

        for (int i = 0; i < 17; i++) {
            if (wifiMac.charAt(i) == p2pMac.charAt(i)) {
                count++;
            }
        }
        count -= 5;
        return count;
    }

    private void logger(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Polls matchDevice on a new thread at most 500 times, sleeping 50 ms between tries, which is
     * roughly 25 seconds plus the time of each try. It stops at the first successful connect. An
     * interrupt is only printed and the loop keeps going.
     */
    private void startScanThread() {
        new Thread(() -> {
            logger("start scan");
            int mCount = 0;
            while (mCount < 500) {
                // Reads mP2pMac on every try, so setMac must have run before the scan starts.
                if (matchDevice(mP2pMac)) {
                    break;
                }
                mCount++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on each WIFI_DISPLAY_STATUS_CHANGED broadcast and compares the stored state with a
     * fresh query. A -1 from a failed query matches none of the branches.
     */
    private BroadcastReceiver WifiDisplayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: WFD state." + intent.toString());
            preDisplayState = displayState;
            displayState = getActiveDisplayState();
            Log.d(TAG, "onReceive: preDisplayState = " + preDisplayState + ", currentState = " + displayState);
            if (displayState == DISPLAY_STATE_CONNECTED) {
                StatsUtils.getInstance().stopTimer(3);
                if (sListener != null && sListener.get() != null) {
                    // The connected callback is always given null and zeros, because no display
                    // details are read here.
                    sListener.get().onDisplayConnected(null, 0, 0, 0, 0);
                }
                Log.d(TAG, "connected");
            } else if (displayState == DISPLAY_STATE_NOT_CONNECTED) {
                Log.d(TAG, "not connected");
            } else if (displayState == DISPLAY_STATE_CONNECTING) {
                Log.d(TAG, "connecting");
            }

            // Teardown happens only on a direct change from connected to not connected. A
            // connection that stops at connecting, or fails from there, leaves the receiver
            // registered.
            if (preDisplayState == DISPLAY_STATE_CONNECTED && displayState == DISPLAY_STATE_NOT_CONNECTED) {
                Log.d(TAG, "dis connect");
                if (sListener != null && sListener.get() != null) {
                    sListener.get().onDisplayDisconnected();
                }
                LogUtil.i(TAG, "mMelmeZaService:" + mMelmeZaService);
                if (mMelmeZaService != null) {
                    mMelmeZaService.disconnectCast();
                }
                new MiracastControlImpl().stop();
                // The receiver unregisters itself, so openWifiDisplay or registerBroadcast must
                // run again before later status changes are seen.
                unregisterBroadcast();
            }
        }
    };

    /**
     * Observes the wifi_display_on global setting and only logs its current value on each change.
     */
    private class MySettingsObserver extends ContentObserver {

        public MySettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "call back, wifi_display_on" + isWifiDisplayOn());
        }
    }

    /**
     * internalSetting : "Global.WIFI_DISPLAY_ON"
     * Sets the setting to 0; returns true when it could not be written.
     */
    public boolean closeWifiDisplay() {
        Log.d(TAG, "closeWifiDisplay");
        boolean isFailed;
        try {
            // Reads the setting key from the static field Settings.Global.WIFI_DISPLAY_ON by
            // reflection. If the field cannot be read, the exception makes the method return true.
            // The application context is used here, so this works even before initWifiDisplay.
            String wifiDisplaySettings = ReflectUtil.getStaticObjectField(Settings.Global.class,
                    WIFI_DISPLAY_ON_PROPERTY).toString();
            if (TextUtils.isEmpty(wifiDisplaySettings)
                    || !setGlobalSettingsInt(App.get().getApplicationContext(), wifiDisplaySettings, 0)) {
                isFailed = true;
            } else {
                isFailed = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "closeWifiDisplay error", e);
            isFailed = true;
        }
        return isFailed;
    }

    /**
     * Lowercases the address before the reflective DisplayManager.connectWifiDisplay call. A null
     * result from ReflectUtil counts as success and any other value as failure. A null address or
     * an exception returns false.
     */
    public boolean connectWifiDisplay(String MacAddr) {
        try {

            if (mDisplayManager == null) {
                return false;
            }
            LogUtil.d(TAG, "start connectWifiDisplay: " + MacAddr);
            LogUtil.d(TAG, "start connectWifiDisplay: " + MacAddr.toLowerCase());
            Object ret = ReflectUtil.callObjectMethod(mDisplayManager, "connectWifiDisplay"
                    , new Class[]{String.class}, new Object[]{MacAddr.toLowerCase()});
            if (ret == null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "connectWifiDisplay error", e);
            return false;
        }
    }

    public boolean disconnectWifiDisplay() {
        // Unregisters first so that this deliberate disconnect does not run the receiver's
        // teardown of the cast service and MiracastControlImpl.
        unregisterBroadcast();
        int state = getActiveDisplayState();
        // Only a state of 0 returns early. A -1 from a failed query still goes on to try the
        // disconnect.
        if (state == 0) {
            Log.d(TAG, "not connected");
            displayState = DISPLAY_STATE_NOT_CONNECTED;
            return false;
        }
        try {
            Object ret;
            if (mDisplayManager == null) {
                return false;
            }
            logger("disconnectWifiDisplay");
            displayState = DISPLAY_STATE_NOT_CONNECTED;
            ret = ReflectUtil.callObjectMethod(mDisplayManager, "disconnectWifiDisplay");
            if (ret == null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "disconnectWifiDisplay error", e);
            return false;
        }
    }

    /**
     * Calls getWifiDisplayStatus().getActiveDisplayState() by reflection and unboxes the result.
     * It returns -1 when there is no DisplayManager or when any step throws, which includes
     * unboxing a null result.
     */
    public int getActiveDisplayState() {
        try {
            Object ret;
            if (mDisplayManager == null) {
                return -1;
            }
            logger("getActiveDisplayState");
            ret = ReflectUtil.callObjectMethod(mDisplayManager,
                    METHOD_GET_WIFIDISPLAY_STATUS);
            ret = ReflectUtil.callObjectMethod(ret, "getActiveDisplayState");
            logger("getActiveDisplayState = " + (int) ret);
            return (int) ret;
        } catch (Exception e) {
            Log.e(TAG, "getActiveDisplayState error", e);
            Log.e(TAG, "no ActiveDisplayState");
            return -1;
        }
    }

    /**
     * Returns the array from getWifiDisplayStatus().getDisplays(), which matchDevice walks with
     * java.lang.reflect.Array. It returns null when there is no manager or on any error.
     */
    public Object getDisplays() {
        try {
            Object ret;
            if (mDisplayManager == null) {
                return null;
            }
            logger("getDisplays");
            ret = ReflectUtil.callObjectMethod(mDisplayManager, METHOD_GET_WIFIDISPLAY_STATUS);
            ret = ReflectUtil.callObjectMethod(ret, "getDisplays");
            return ret;
        } catch (Exception e) {
            Log.e(TAG, "check Display error", e);
            Log.e(TAG, "no displays");
            return null;
        }
    }

    public int getGlobalSettingsInt(Context context, String key, int defaultValue) {
        ContentResolver cr = context.getContentResolver();
        return Settings.Global.getInt(cr, key, defaultValue);
    }


    /**
     * Returns 0 or 1, matching the SCAN_STATE constants, from the status object. It returns -1
     * when there is no manager or on any error.
     */
    public int getScanState() {
        try {
            Object ret;
            if (mDisplayManager == null)
                return -1;
            logger("getScanState");
            ret = ReflectUtil.callObjectMethod(mDisplayManager,
                    METHOD_GET_WIFIDISPLAY_STATUS);
            ret = ReflectUtil.callObjectMethod(ret, "getScanState");
            return (int) ret;
        } catch (Exception e) {
            Log.e(TAG, "getScanState error", e);
            Log.e(TAG, "no ScanState");
            return -1;
        }
    }

    /**
     * Only the first call takes effect, because later calls see mContext already set. It must run
     * on a thread with a Looper, since new Handler() binds to the calling thread's looper.
     */
    public void initWifiDisplay(Context context) {
        if (mContext != null) return;
        mContext = context;
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (getActiveDisplayState() == DISPLAY_STATE_CONNECTED) {
            Log.d(TAG, "2");
        }
        Log.d(TAG, "init wifi_display_on"
                + " : " + isWifiDisplayOn());
        // The observer is never unregistered, so it lives as long as the context's ContentResolver
        // keeps it.
        MySettingsObserver myObserver = new MySettingsObserver(new Handler());
        context.getContentResolver().registerContentObserver(
                android.provider.Settings.Global.getUriFor("wifi_display_on"),
                false, myObserver);
    }

    public boolean isWifiDisplayOn() {
        boolean isFailed;
        try {
            // Returns true when the reflected key is empty or the setting reads as non-zero, with
            // 0 as the default. It returns false on any exception, including mContext being null
            // before initWifiDisplay.
            String wifiDisplaySettings = ReflectUtil.getStaticObjectField(Settings.Global.class,
                    WIFI_DISPLAY_ON_PROPERTY).toString();
            if (TextUtils.isEmpty(wifiDisplaySettings)
                    || getGlobalSettingsInt(mContext, wifiDisplaySettings, 0) != 0) {
                isFailed = true;
            } else {
                isFailed = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "isWifiDisplayOn error", e);
            isFailed = false;
        }
        return isFailed;
    }

    /*
     * Looks for an available display whose address equals p2pMac or
     * closely matches it, and connects to it.
     */
    public boolean matchDevice(String p2pMac) {
        LogUtil.d(TAG, "matchDevice  p2pMac = " + p2pMac);
        Object displays =  getDisplays();
        if (displays != null) {
            int length = Array.getLength(displays);
            for (int i = 0; i < length; i++) {
                Object display = Array.get(displays, i);
                if (display == null) {
                    Log.d(TAG, "display == null");
                    continue;
                }
                ReflectUtil.callObjectMethod(display, "getDeviceName");
                Object address =
                        ReflectUtil.callObjectMethod(display, "getDeviceAddress");
                boolean available = (boolean) ReflectUtil.callObjectMethod(display, "isAvailable");
                LogUtil.d(TAG, address.toString() + "," + available);

                // A display is accepted when it is available and its address either equals p2pMac
                // ignoring case or has a similarity score above 10, meaning at most one hex digit
                // differs. The first such display is connected and the loop ends there, so its
                // result is final.
                if (p2pMac != null && (p2pMac.equalsIgnoreCase(address.toString())
                        || getWifiAndP2pMacSimilarity(p2pMac, address.toString()) > 10)
                        && available) {
                    logger("find device:");
                    return connectWifiDisplay(address.toString());
                }
            }
        }
        return false;
    }

    /*
     * internalSetting : "Global.WIFI_DISPLAY_ON"
     * Registers the status receiver and sets the setting to 1;
     * returns true when it could not be written.
     */
    public boolean openWifiDisplay() {
        logger("openWifiDisplay");
        // The receiver is registered before the setting is written, so the status broadcasts that
        // follow are not missed.
        registerBroadcast();
        boolean isFailed;
        try {
            String wifiDisplaySettings = ReflectUtil.getStaticObjectField(Settings.Global.class,
                    WIFI_DISPLAY_ON_PROPERTY).toString();
            if (TextUtils.isEmpty(wifiDisplaySettings)
                    || !setGlobalSettingsInt(mContext, wifiDisplaySettings, 1)) {
                isFailed = true;
            } else {
                isFailed = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "openWifiDisplay error", e);
            isFailed = true;
        }
        return isFailed;
    }

    /**
     * Registers only when a Context exists and no receiver is already registered. Before
     * initWifiDisplay this does nothing.
     */
    public void registerBroadcast() {
        IntentFilter wifiDisplayChangeIntent = new IntentFilter();
        wifiDisplayChangeIntent.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
        if (mContext != null && mWifiDisplayReceiver == null) {
            mWifiDisplayReceiver = WifiDisplayReceiver;
            mContext.registerReceiver(mWifiDisplayReceiver, wifiDisplayChangeIntent);
        }
    }

    public boolean setGlobalSettingsInt(Context context, String key, int value) {
        ContentResolver cr = context.getContentResolver();
        return Settings.Global.putInt(cr, key, value);
    }

    /**
     * mP2pMac is the address that startScanThread passes to matchDevice.
     */
    public void setMac(String mac, String p2pMac) {
        mMac = mac;
        mP2pMac = p2pMac;
    }

    public void setMelmeZaService(MelmeZaService melmeZaService) {
        this.mMelmeZaService = melmeZaService;
    }

    /**
     * A null listener is ignored and the previous reference is kept.
     */
    public void setRemoteDisplayListener(RemoteDisplayAdmin.Listener listener) {
        if (listener != null) {
            sListener = new WeakReference<>(listener);
        }
    }

    /**
     * When isConnect is true, the polling thread starts before the scan request, so it can retry
     * matchDevice while displays are still being found.
     */
    public boolean startWifiDisplayScan(boolean isConnect) {
        Log.d(TAG, "startWifiDisplayScan : " + isConnect);
        if (mDisplayManager == null) return false;
        if (isConnect) {
            startScanThread();
        }
        Object ret = ReflectUtil.callObjectMethod(mDisplayManager, "startWifiDisplayScan");
        if (ret == null) return true;
        else return false;
    }

    public boolean stopWifiDisplayScan() {
        if (mDisplayManager == null) return false;
        Object ret = ReflectUtil.callObjectMethod(mDisplayManager, "stopWifiDisplayScan");
        if (ret == null) return true;
        else return false;
    }

    /**
     * Clears the flag after unregistering, so a second call does nothing and registerBroadcast can
     * register again.
     */
    public void unregisterBroadcast() {
        if (mContext != null && mWifiDisplayReceiver != null) {
            mContext.unregisterReceiver(mWifiDisplayReceiver);
            mWifiDisplayReceiver = null;
        }
    }
}
