/*
 * A single shared CastPrepare runs cast preparation as a numbered state machine. start stores the
 * pending action and extras, then startStep(0) dispatches state 1. Each state either calls
 * startStep(n), which dispatches n+1, or opens a guide or permission screen and stops, leaving a
 * later startStep call to resume the chain. State 6 performs the pending action: 1 and 512 open
 * screens, and 514 reports through PrepareCallback, possibly after waiting for a Wi-Fi network via
 * ConnectivityMonitor. All states share the pending action, the Wi-Fi wait flag and the monitor.
 */
package com.drariro.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.BroadcastLoadingActivity;
import com.drariro.ui.activity.DisplayDialogActivity;
import com.drariro.ui.activity.DualWifiActivity;
import com.drariro.ui.activity.OpenWifiBleActivity;
import com.drariro.ui.activity.PermissionActivity;
import com.drariro.ui.activity.RequirePermissionActivity;
import com.drariro.ui.activity.TetheringActivity;
import com.drariro.ui.floating.FloatPermissions;

/**
 * 投射准备工作：按步骤检查隐私授权、权限、Wifi/蓝牙、双Wifi及热点状态，必要时开启引导页，最后通知回调
 */
public class CastPrepare {
    /**
     * Only the 514 action reaches it, through onPrepareFailed, handlePendingAction or the
     * connectivity listener.
     */
    private PrepareCallback callback;
    private volatile static CastPrepare instance;
    /**
     * The last step passed. startStep(n) stores n and runs step n+1.
     */
    private int currentState = 0;
    /**
     * 0 means none. handlePendingAction knows 1, 512 and 514, and clears this back to 0 after
     * running.
     */
    private int pendingAction;
    private Bundle pendingExtras;
    /**
     * Set in step 3 when action 514 starts with Wi-Fi off. Step 6 then waits for a Wi-Fi network
     * before reporting ready.
     */
    private boolean awaitingWifiBle = false;
    /**
     * Unregistered and dropped before a new monitor replaces it, and also after a result is
     * dispatched while the wait flag is set.
     */
    private ConnectivityMonitor connectionTask = null;

    private CastPrepare() {

    }

    /**
     * Only the 514 action reports failure. Other actions are left pending silently.
     * dispatchStartState(-1), reached through startStep(-2), lands here.
     */
    public void onPrepareFailed() {
        if (pendingAction == 514) {
            dispatchPrepareResult(false);
        }
    }

    /**
     * Steps chain through recursion. When every check passes, start(…) runs startStep(0) and then
     * dispatches states 1 through 6 on one call stack. A caller resuming after a guide screen
     * passes the step it just cleared, for example startStep(2) to run the Wi-Fi and Bluetooth
     * step.
     */
    public void startStep(int init) {
        currentState = init;
        dispatchStartState(currentState + 1);
    }

    /**
     * Leaves awaitingWifiBle, connectionTask and callback as they are.
     */
    public void reset() {
        currentState = 0;
        pendingAction = 0;
        pendingExtras = null;
    }

    private void dispatchStartState(int nextState) {
        DrariRoLog.logInfoWithTag("ML::CastPrepare", "cast start state: " + nextState);
        switch (nextState) {
            case -1:
                onPrepareFailed();
                break;
            case 1:
                // False means the consent screen was launched, so the chain stops here until
                // resumed.
                if (CastCondition.requestCta()) {
                    startStep(1);
                }
                break;
            case 2:
                final Context context = DrariRoApplication.getSharedAppContext();
                // Repeats the SDK-range and permission tests of the CastCondition helpers, so a
                // request is made only when one is needed. Otherwise the chain moves on directly.
                if (MiuiSdkHelper.isSdkAbove29() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !FloatPermissions.hasLocationPermissions(context)) {
                    CastCondition.checkOverlayPermissionBelow33(new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                startStep(2);
                            } else {
                                // Clearing the pending action first means a later resume cannot
                                // run the stale action. The user is then sent to the screen
                                // explaining the required permission.
                                reset();
                                RequirePermissionActivity.start(context);
                            }
                        }
                    });
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !FloatPermissions.hasNearbyWifiPermission(context)) {
                    CastCondition.checkOverlayPermissionFrom33(new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                startStep(2);
                            } else {
                                reset();
                                RequirePermissionActivity.start(context);
                            }
                        }
                    });
                } else {
                    startStep(2);
                }
                break;
            case 3:
                final Context ctx = DrariRoApplication.getSharedAppContext();
                boolean needWifi = !WifiUtils.isWifiEnabled(ctx);
                boolean needBle = !WifiUtils.isWifiEnabled(ctx) || !BluetoothUtil.isBluetoothAvailable();
                boolean needGps = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && MiuiSdkHelper.isInternationalBuild()
                        && !LocationUtil.isLocationEnabled2(ctx);

                // Non-international builds need both Wi-Fi and Bluetooth. International builds
                // need location on SDK 29 or later, plus Wi-Fi. For example, an international
                // build with location on and Wi-Fi off takes the second branch. Either branch
                // opens OpenWifiBleActivity and stops.
                if ((!MiuiSdkHelper.isInternationalBuild() && needBle) || needGps) {
                    // Wi-Fi switched on from the guide may not have a network yet. This flag makes
                    // step 6 wait for one before reporting ready.
                    if (pendingAction == 514 && needWifi) {
                        awaitingWifiBle = true;
                    }
                    OpenWifiBleActivity.start(ctx);
                } else if (MiuiSdkHelper.isInternationalBuild() && !WifiUtils.isWifiEnabled(ctx)) {
                    OpenWifiBleActivity.start(ctx);
                } else {
                    // Nothing needed guiding, so any earlier wait is dropped.
                    if (pendingAction == 514) {
                        awaitingWifiBle = false;
                    }
                    startStep(3);
                }
                break;
            case 4:
                final Context context2 = DrariRoApplication.getSharedAppContext();
                // If Wi-Fi is on for the mode that getWifiMode reports, the dual Wi-Fi screen
                // opens and the chain stops there.
                boolean isWifiOn = WifiUtils.isWifiEnabledByType(context2, WifiUtils.getWifiMode(context2));
                if (isWifiOn) {
                    DualWifiActivity.start(context2);
                } else {
                    startStep(4);
                }
                break;
            case 5:
                final Context context3 = DrariRoApplication.getSharedAppContext();
                // An active hotspot sends the user to the tethering screen instead of continuing.
                if (WifiUtils.isWifiApOn(context3)) {
                    TetheringActivity.start(context3);
                } else {
                    startStep(5);
                }
                break;
            case 6:
                handlePendingAction();
                break;
            default:
                break;
        }
    }

    /**
     * Double-checked creation. The volatile field lets the first check, made outside the lock, see
     * a fully constructed instance.
     */
    public static CastPrepare getInstance() {
        if (instance == null) {
            synchronized (CastPrepare.class) {
                if (instance == null) {
                    instance = new CastPrepare();
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions from the callback are caught so that the monitor cleanup below still runs.
     * Cleanup happens only when a Wi-Fi wait was armed.
     */
    private void dispatchPrepareResult(boolean isReady) {
        DrariRoLog.logInfoWithTag("ML::CastPrepare", "isReady: " + isReady);
        try {
            if (callback != null) {
                callback.onPrepareResult(isReady);
            }
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::CastPrepare", "catch onPrepareResult exception: ", e);
        }
        if (awaitingWifiBle) {
            if (connectionTask != null) {
                connectionTask.unregisterNetworkCallback();
                connectionTask = null;
            }
            awaitingWifiBle = false;
        }
    }

    /**
     * Runs once per prepared action. Afterwards the action and extras are cleared, so running this
     * again does nothing until a new action is set.
     */
    private void handlePendingAction() {
        final Context context = DrariRoApplication.getSharedAppContext();
        switch (pendingAction) {
            case 1:
                DisplayDialogActivity.start(context, pendingExtras);
                break;
            case 512:
                if (pendingExtras != null) {
                    // This action needs its extras. Without them it is only logged and nothing
                    // opens.
                    BroadcastLoadingActivity.start(context, pendingExtras);
                } else {
                    DrariRoLog.logErrorWithTag("ML::CastPrepare", "pending nfc with empty bundle");
                }
                break;
            case 514:
                // A fresh monitor replaces any old one. An available Wi-Fi network reports ready
                // at once. Otherwise the monitor registers a callback, and connectionListener
                // reports ready when a network arrives.
                if (awaitingWifiBle) {
                    if (connectionTask != null) {
                        connectionTask.unregisterNetworkCallback();
                        connectionTask = null;
                    }
                    connectionTask = new ConnectivityMonitor(context, connectionListener);
                    if (connectionTask.isWifiNetworkAvailable()) {
                        dispatchPrepareResult(true);
                    } else {
                        connectionTask.registerNetworkCallback();
                    }
                } else {
                    dispatchPrepareResult(true);
                }
                break;
            default:
                break;
        }
        pendingAction = 0;
        pendingExtras = null;
    }


    /**
     * Stores the action without starting the chain. The next startStep call eventually runs it at
     * step 6.
     */
    public void setPendingAction(int action, Bundle extras) {
        pendingAction = action;
        pendingExtras = extras;
    }

    public void setPrepareCallback(PrepareCallback prepareCallback) {
        callback = prepareCallback;
    }

    /**
     * Entry point. It replaces any earlier pending action and always restarts from step 1.
     */
    public void start(int action, Bundle extras) {
        pendingAction = action;
        pendingExtras = extras;
        startStep(0);
    }

    /**
     * Initialized with the instance, so the listener always reports into this singleton.
     */
    private final ConnectivityMonitor.ConnectivityListener connectionListener = new ConnectivityMonitor.ConnectivityListener() {
        @Override
        public void onNetworkAvailable() {
            dispatchPrepareResult(true);
        }
    };

    public interface PrepareCallback {
        void onPrepareResult(boolean isReady);
    }
}
