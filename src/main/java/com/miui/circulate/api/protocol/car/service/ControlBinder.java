/*
 * Implements the binder interface that clients call to start car discovery, to ask whether a car
 * link is possible and to send location data. It shares the owning service's state directly: the
 * car controller, the connection and session flags, the payload cache, the main-thread handler and
 * its timeout task. A send goes straight to the car when connected. It is cached for the channel
 * step when a discovery session is still open, and otherwise fails at once. Pending sends are
 * bounded by a 3000 ms timeout that ends in notifyControlFinish.
 */
package com.miui.circulate.api.protocol.car.service;

import com.miui.circulate.api.protocol.car.ICarControl;
import com.miui.circulate.api.protocol.car.ICarControlCallback;
import com.miui.circulate.api.protocol.car.ICarDeviceFindCallback;

import java.util.concurrent.atomic.AtomicInteger;

import circulate.logutil.CirculateLog;

import app.car.util.SoftApUtil;

class ControlBinder extends ICarControl.Stub {
    private static final String TAG = "MisCarService";
    final MisCarService service;
    /**
     * Each sendDataToCar takes the next value, so a late result can tell that a newer send has
     * started since.
     */
    private final AtomicInteger sendSeq = new AtomicInteger();

    ControlBinder(MisCarService service) {
        this.service = service;
    }

    @Override
    public void getSearchResult(ICarDeviceFindCallback callback) {
        CirculateLog.logDebug(TAG, "getSearchResult");
        if (callback == null) {
            return;
        }
        // Reopens the session so that sendDataToCar caches data until handleFinish reports an
        // outcome; the new DeviceFindListener also starts with no device found.
        this.service.sessionFinished.set(false);
        this.service.setDeviceFindCallback(callback);
        this.service.carController.startMisDiscovery(new DeviceFindListener(this));
    }

    @Override
    public boolean hasCarConnect() {
        CirculateLog.logDebug(TAG, "hasCarConnect");
        // The checks short-circuit, so the remote-device query in hasPadCarDevice runs only when
        // the earlier checks leave the answer open.
        return SoftApUtil.isInterconnectionCtaAgreed(this.service.getContentResolver()) &&
                SoftApUtil.isMisInstalled(this.service) &&
                (SoftApUtil.isMiuiCarSoftAp(this.service) ||
                        SoftApUtil.hasP2pCarCache(this.service.getContentResolver()) ||
                        this.service.hasPadCarDevice());
    }

    @Override
    public void sendDataToCar(String pkgName, String versionCode, String data,
                              ICarControlCallback callback) {
        if (this.service.carController == null) {
            return;
        }
        CirculateLog.logDebug(TAG, "sendDataToCar pkgName: " + pkgName + " versionCode: " + versionCode + " data: " + data);
        if (callback == null) {
            return;
        }
        // Replaces any earlier callback, so results reported from here on go to the latest caller.
        this.service.setControlCallback(callback);
        final int seq = this.sendSeq.incrementAndGet();
        if (this.service.carConnected.get()) {
            // Clearing the cache stops a later connection report from sending an older cached
            // payload on top of this direct send.
            this.service.cachedData.clear();
            this.service.mainHandler.removeCallbacks(this.service.timeoutTask);
            // Restarts the 3000 ms window. If it expires first, onTimeout reports failure, and the
            // check below then finds no pending timeout and drops the late result.
            this.service.mainHandler.postDelayed(this.service.timeoutTask, 3000L);
            this.service.carController.sendLocationData(pkgName,
                    versionCode, data, (code, msg) -> {
                        CirculateLog.logDebug(TAG, "send Data finishCode: " + code + " json: " + (String) msg);
                        this.service.mainHandler.post(() -> {
                            // Drop a result that comes after the timeout or after a newer send.
                            if (seq != this.sendSeq.get()
                                    || !this.service.mainHandler.hasCallbacks(this.service.timeoutTask)) {
                                return;
                            }
                            this.service.mainHandler.removeCallbacks(this.service.timeoutTask);
                            this.service.notifyControlFinish(code == 0);
                        });
                    });
        } else if (!this.service.sessionFinished.get()) {
            this.service.cachedData.put("pkgName", pkgName);
            this.service.cachedData.put("versionCode", versionCode);
            this.service.cachedData.put("data", data);
            this.service.mainHandler.removeCallbacks(this.service.timeoutTask);
            this.service.mainHandler.postDelayed(this.service.timeoutTask, 3000L);
        } else {
            // The session has finished without a connection, so the send fails at once with no
            // timeout.
            this.service.notifyControlFinish(false);
        }
    }
}
