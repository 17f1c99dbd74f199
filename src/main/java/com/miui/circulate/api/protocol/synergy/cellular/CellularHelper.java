/*
 * Binds to an external tethering service, found by intent action inside a fixed package, and keeps
 * its binder interface once the connection arrives. On connect it registers a callback that passes
 * cellular tether state changes to a single listener. Connect, disconnect and state queries go
 * through SafeBinderCall, and they do nothing (or report unavailable) until the service interface
 * is set. Callers are expected to call setListener and bindService first and unBindService last.
 * unBindService unregisters the callback before it drops the binding.
 */
package com.miui.circulate.api.protocol.synergy.cellular;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import circulate.logutil.CirculateLog;

import com.android.bluetooth.ble.app.EasyTetherHotspotEntry;
import com.android.bluetooth.ble.app.IEasyTetherCoreCallback;
import com.android.bluetooth.ble.app.IMiuiNearbyApiService;

import java.lang.ref.WeakReference;
import java.util.Map;

import session.SafeBinderCall;

public class CellularHelper {

    private static final String ACTION = "miui.bluetooth.mible.EasyTetherCoreService";

    private static final String PACKAGE_NAME = "com.xiaomi.bluetooth";
    private static final String TAG = "CellularHelper";

    /**
     * Tether state codes returned by getCellularTetherState and passed to
     * onCelluarTetherStateChanged; CellularSynergyManager turns them into synergy states.
     */
    public static final int STATE_AVAILABLE = 1;
    public static final int STATE_CONNECTERROR = 5;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_TETHERED_CELLULAR = 3;
    public static final int STATE_TETHERED_WIFI = 4;
    public static final int STATE_UNAVAILABLE = 0;
    private final SafeBinderCall mBinderCall = new SafeBinderCall();
    /**
     * Non-null from the moment bindService creates it until unBindService, whether or not the
     * service is actually connected; isConnect reports only this.
     */
    private ServiceConnection mConnection;
    private IEasyTetherCoreCallback mEasyTetherCoreCallback = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null every
     * service call below is skipped.
     */
    private IMiuiNearbyApiService mEasyTetherCoreService = null;
    private CellularListener listener;

    public interface CellularListener {
        void onCellularStateChange(String deviceId, int state);
    }

    @SuppressLint("NewApi")
    public void bindService(Context context) {
        try {
            // A second bindService call while a connection object exists does nothing, so the
            // service is never bound twice by one helper.
            if (this.mConnection == null) {
                this.mConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        CirculateLog.logDebug(CellularHelper.TAG, "onServiceConnected");
                        try {
                            // Stub.asInterface returns null for a null binder, which the next
                            // check turns into an early return without registering.
                            CellularHelper.this.mEasyTetherCoreService = IMiuiNearbyApiService.Stub.asInterface(service);
                            if (CellularHelper.this.mEasyTetherCoreService == null) {
                                CirculateLog.logWarning(CellularHelper.TAG, "mEasyTetherCoreService is null");
                                return;
                            }
                            CirculateLog.logWarning(CellularHelper.TAG, "VersionCode() " + CellularHelper.this.mEasyTetherCoreService.getVersionCode());
                            // A fresh callback is made on every connect, so a reconnect after
                            // onServiceDisconnected registers a new one and replaces the stored
                            // reference.
                            CellularHelper.this.mEasyTetherCoreCallback = CellularHelper.this.new EasyTetherCoreCallback(CellularHelper.this);
                            CellularHelper.this.mBinderCall.callVoid(CellularHelper.TAG, "EasyTetherCoreService.register", () -> CellularHelper.this.mEasyTetherCoreService.register(CellularHelper.this.mEasyTetherCoreCallback));
                        } catch (Exception exception) {
                            CirculateLog.logError(CellularHelper.TAG, "bindService fail", exception);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        CirculateLog.logDebug(CellularHelper.TAG, "onServiceDisconnected");
                        // Only the service reference is cleared; mConnection stays set, so
                        // isConnect still returns true and the system may reconnect through the
                        // same object.
                        CellularHelper.this.mEasyTetherCoreService = null;
                    }
                };
                CirculateLog.logDebug(TAG, "bindService");
                Intent intent = new Intent(ACTION);
                intent.setPackage(PACKAGE_NAME);
                // Flag value 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
                // already running; any exception here is logged and the connection object stays
                // set.
                context.bindServiceAsUser(intent, this.mConnection, 1, Process.myUserHandle());
            }
        } catch (Exception exception) {
            CirculateLog.logError(TAG, "bindService fail ", exception);
        }
    }

    public void connectCellularTether(String id) {
        mBinderCall.callVoid(TAG, "connectCellularTether", () -> {
            if (this.mEasyTetherCoreService == null) {
                CirculateLog.logDebug(TAG, "mEasyTetherCoreService is not ready");
                return;
            }
            CirculateLog.logDebug(TAG, "connectCellularTether with " + CirculateLog.sanitize(id));
            this.mEasyTetherCoreService.connectHotspotForEasyTether(id, 6);
        });
    }

    public void disconnectCellularTether(String id) {
        mBinderCall.callVoid(TAG, "disconnectCellularTether", () -> {
            if (this.mEasyTetherCoreService == null) {
                CirculateLog.logDebug(TAG, "mEasyTetherCoreService is not ready");
                return;
            }
            CirculateLog.logDebug(TAG, "disconnectCellularTether with " + CirculateLog.sanitize(id));
            this.mEasyTetherCoreService.disconnectCelluarTether(id);
        });
    }

    public int getCellularTetherState(String id) {
        // Returns STATE_UNAVAILABLE (0) both when the service is not ready and when the binder
        // call falls back to its default, so callers cannot tell those cases apart.
        return (Integer) mBinderCall.callWithDefault(TAG, "getCellularTetherState", STATE_UNAVAILABLE, () -> {
            if (this.mEasyTetherCoreService == null) {
                CirculateLog.logDebug(TAG, "mEasyTetherCoreService is not ready");
                return 0;
            }
            int state = this.mEasyTetherCoreService.getCelluarTetherState(id);
            CirculateLog.logDebug(TAG, "getCellularTetherState with " + CirculateLog.sanitize(id) + " " + state);
            return state;
        });
    }

    /**
     * True right after bindService, even before onServiceConnected has run, and false only before
     * the first bind or after unBindService.
     */
    public boolean isConnect() {
        boolean result = false;
        if (this.mConnection != null) {
            result = true;
        }
        CirculateLog.logDebug(TAG, "isConnect : result " + result);
        return result;
    }

    public void setListener(CellularListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is unregistered while the service reference is still usable, then the binding
     * is released and mConnection is reset so a later bindService binds again;
     * mEasyTetherCoreService is left as it is.
     */
    public void unBindService(Context context) {
        try {
            CirculateLog.logDebug(TAG, "unBindService");
            if (this.mEasyTetherCoreService != null) {
                try {
                    this.mEasyTetherCoreService.unregister(this.mEasyTetherCoreCallback);
                } catch (Exception exception) {
                    CirculateLog.logError(TAG, "mService.unregister fail ", exception);
                }
            }
            if (this.mConnection != null) {
                context.unbindService(this.mConnection);
                this.mConnection = null;
            }
        } catch (Exception exception) {
            CirculateLog.logError(TAG, "mService.unregister fail ", exception);
        }
    }

    /**
     * Binder stub that receives events from the service; its state handler reads the outer
     * helper's connection and listener fields.
     */
    private class EasyTetherCoreCallback extends IEasyTetherCoreCallback.Stub {
        private WeakReference<CellularHelper> mCellularHelperRef;

        public EasyTetherCoreCallback(CellularHelper cellularHelper) {
            this.mCellularHelperRef = new WeakReference<>(cellularHelper);
        }

        @Override
        public void onApConnectFail(String deviceId) throws RemoteException {
            CirculateLog.logDebug(CellularHelper.TAG, "onApConnectFail deviceId:" + CirculateLog.sanitize(deviceId));
        }

        @Override
        public void onApInfoUpdate(Map ap) throws RemoteException {
            CirculateLog.logDebug(CellularHelper.TAG, "onApInfoUpdate ap:" + ap + ",ap.size():" + ap.size());
        }

        @Override
        public void onApSupportAutoConnect(EasyTetherHotspotEntry easyTetherHotspotEntry, int deviceMajor) throws RemoteException {
            CirculateLog.logDebug(CellularHelper.TAG, "onApSupportAutoConnect easyTetherHotspotEntry:" + easyTetherHotspotEntry);
        }

        @Override
        public void onCelluarTetherStateChanged(String deviceId, int state) throws RemoteException {
            CirculateLog.logDebug(CellularHelper.TAG, "onCellularTetherStateChanged mConnection:" + String.valueOf(CellularHelper.this.mConnection) + " listener:" + String.valueOf(CellularHelper.this.listener));
            // Events are dropped after unBindService (mConnection null) or before setListener, so
            // the listener only sees changes while bound.
            if (CellularHelper.this.mConnection != null && CellularHelper.this.listener != null) {
                CirculateLog.logDebug(CellularHelper.TAG, "onCellularTetherStateChanged with " + CirculateLog.sanitize(deviceId) + " " + state);
                CellularHelper.this.listener.onCellularStateChange(deviceId, state);
            }
        }
    }
}
