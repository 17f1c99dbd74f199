/*
 * Bound Android service that hands clients a ControlBinder and keeps the state it shares with that
 * binder and with DeviceFindListener. That state is the car controller, the connection and session
 * flags, a one-entry payload cache, and a main-thread handler with a timeout task. The service
 * itself is passed as the callback for the car channel, and handleFinish turns finish codes into
 * connection state, sending any cached payload once connected. Send results, timeouts and channel
 * failures all end in notifyControlFinish, which reports 200 or -1. onCreate sets up the client,
 * controller and discovery, and onDestroy tears them down.
 */
package com.miui.circulate.api.protocol.car.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.miui.circulate.api.protocol.car.CarClient;
import com.miui.circulate.api.protocol.car.ICarControl;
import com.miui.circulate.api.protocol.car.ICarControlCallback;
import com.miui.circulate.api.protocol.car.ICarDeviceFindCallback;
import com.miui.circulate.api.protocol.car.bean.CarInfo;
import com.miui.circulate.api.protocol.car.CarController;
import com.miui.circulate.api.protocol.car.DataCallback;
import com.miui.circulate.api.protocol.car.EventCallback;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import circulate.logutil.CirculateLog;

public class MisCarService extends Service implements EventCallback, DataCallback {
    private static final String TAG = "MisCarService";
    private static final String CAR_GUIDE_CHANNEL = "car_guide_info";
    /**
     * Posted with a 3000 ms delay for each pending send. While it is still queued,
     * hasCallbacks(timeoutTask) tells result handlers that the request has not timed out yet.
     */
    final Runnable timeoutTask = this::onTimeout;
    private CarClient carClient = new CarClient();
    CarController carController = null;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MiuiSynergySdk synergySdk;
    private ICarControlCallback controlCallback = null;
    ICarDeviceFindCallback deviceFindCallback = null;
    final AtomicBoolean carConnected = new AtomicBoolean(false);
    final AtomicBoolean sessionFinished = new AtomicBoolean(false);
    /**
     * Holds at most one pending send under the keys pkgName, versionCode and data. An empty map
     * means nothing is waiting.
     */
    final Map cachedData = new ConcurrentHashMap();
    private final ICarControl.Stub controlBinder = new ControlBinder(this);

    /**
     * Returns true at the first remote device whose platform equals AndroidPadCar, and false for a
     * null or empty list. It relies on synergySdk, which is set in onCreate.
     */
    final boolean hasPadCarDevice() {
        List<RemoteDeviceInfo> deviceInfos = synergySdk
                .queryAllRemoteDevices(this, false);
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            Iterator iterator = deviceInfos.iterator();
            while (iterator.hasNext()) {
                RemoteDeviceInfo device = (RemoteDeviceInfo) iterator.next();
                if (device.getPlatform().equals("AndroidPadCar")) {
                    CirculateLog.logDebug(TAG, "hasSelmeLinCar ture");
                    return true;
                }
            }
        }
        CirculateLog.logDebug(TAG, "hasSelmeLinCar false");
        return false;
    }

    private void onTimeout() {
        this.notifyControlFinish(false);
    }

    /**
     * The cached-send result may arrive off the main thread, so the check and the notify are
     * posted to mainHandler, the same thread that runs timeoutTask.
     */
    private void onCachedDataSent(int code, String data) {
        CirculateLog.logDebug(TAG, "send cachedData finishCode: " + code + " json: " + data);
        this.mainHandler.post(() -> {
            // Drop a result that comes after the timeout has already reported failure.
            if (this.mainHandler.hasCallbacks(this.timeoutTask)) {
                this.notifyControlFinish(code == 0);
            }
        });
    }

    /**
     * Builds an android.resource URI from the package, type and entry names of one fixed resource
     * id. The string form is passed to the device-find callback when a device is found.
     */
    final Uri getResourceUri(Context context) {
        Resources resources = context.getResources();
        Uri uri = Uri.parse("android.resource://" + resources.getResourcePackageName(2131232541) +
                "/" + resources.getResourceTypeName(2131232541) +
                "/" + resources.getResourceEntryName(2131232541));
        CirculateLog.logDebug(TAG, "resourceToUri uri: " + uri.toString());
        return uri;
    }

    final void setControlCallback(ICarControlCallback callback) {
        CirculateLog.logDebug(TAG, "setICarControlCallback");
        this.controlCallback = callback;
    }

    final void setDeviceFindCallback(ICarDeviceFindCallback callback) {
        CirculateLog.logDebug(TAG, "setICarDeviceFindCallback");
        this.deviceFindCallback = callback;
    }

    /**
     * Common end of a send: it maps true to 200 and false to -1, cancels the timeout and drops
     * cached data so nothing is sent later. It does nothing at all, not even clearing the cache,
     * when no control callback is set.
     */
    final void notifyControlFinish(boolean result) {
        if (this.controlCallback != null) {
            CirculateLog.logDebug(TAG, "updateICarControlCallbackCode: " + result);
            this.mainHandler.removeCallbacks(this.timeoutTask);
            this.cachedData.clear();

            try {
                this.controlCallback.onFinish(result ? 200 : -1);
            } catch (Exception e) {
                CirculateLog.logVerbose(TAG, "iCarControlCallback onFinish catch: " + e.getMessage());
            }
        }
    }

    @Override
    public void onData(int finishCode, Object json) {
        this.handleFinish(finishCode, (String) json);
    }

    @Override
    public void onEvent(int reportCode, Object carInfoObj) {
        this.handleReport(reportCode, (CarInfo) carInfoObj);
    }

    @Override
    public IBinder onBind(Intent intent) {
        CirculateLog.logDebug(TAG, "onBind");
        return this.controlBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CirculateLog.logDebug(TAG, "onCreate");
        this.carClient.clientInstall(this, null, null);
        this.carClient.init();
        // The client is installed and initialised before the controller is requested. If the
        // request throws or yields nothing, carController stays null, and sendDataToCar,
        // handleFinish and handleReport then return early.
        if (this.carController == null) {
            try {
                this.carController =
                        (CarController) this.carClient.getServiceController(851968);
            } catch (Exception e) {
                CirculateLog.logVerbose(TAG, "mController init fail: " + e.getMessage());
            }
        }

        if (this.carController != null) {
            this.carController.initMdns();
        }
        this.synergySdk = MiuiSynergySdk.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CirculateLog.logDebug(TAG, "onDestroy");
        // Pending timeouts and posted results are removed first, so none fires after the callbacks
        // are cleared and the client is released.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.carController != null) {
            this.carController.destroyChannel(CAR_GUIDE_CHANNEL);
            this.carController.unInitMdns();
        }
        this.controlCallback = null;
        this.deviceFindCallback = null;
        this.stopSelf();
        this.carClient.release();
        this.carClient.unInit();
        this.carClient = null;
        this.synergySdk = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CirculateLog.logDebug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CirculateLog.logDebug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    public void handleFinish(int code, String json) {
        if (this.carController == null) {
            return;
        }
        CirculateLog.logDebug(TAG, "MisCarService onFinish code: " + code + " data: " + json);
        // Example: a send was cached while connecting. Code 2 marks the car connected and sends
        // the cache, whose result goes to onCachedDataSent. Code -1 marks the car disconnected and
        // fails the pending send at once, while code 0 only marks it disconnected. Other codes
        // change just the session flag.
        switch (code) {
            case -1:
                this.carConnected.set(false);
                this.notifyControlFinish(false);
                break;
            case 0:
                this.carConnected.set(false);
                break;
            case 2:
                this.carConnected.set(true);
                if (!this.cachedData.isEmpty()) {
                    CirculateLog.logDebug(TAG, "!cachedData.isEmpty()");
                    this.carController.sendLocationData(
                            (String) this.cachedData.get("pkgName"),
                            (String) this.cachedData.get("versionCode"),
                            (String) this.cachedData.get("data"),
                            (finishCode, result) -> {
                                this.onCachedDataSent(finishCode, (String) result);
                            }
                    );
                    // Cleared right after the send, so a repeated code 2 does not send the same
                    // payload twice.
                    this.cachedData.clear();
                }
        }

        // Any code ends the session, so a later unconnected sendDataToCar fails at once until
        // getSearchResult reopens the session.
        this.sessionFinished.set(true);
    }

    /**
     * Only logs the report, and only when a controller exists.
     */
    public void handleReport(int reportCode, CarInfo carInfo) {
        if (this.carController == null) {
            return;
        }

        CirculateLog.logDebug(TAG, "MisCarService report code: " + reportCode + " carInfo: " + carInfo);
    }
}
