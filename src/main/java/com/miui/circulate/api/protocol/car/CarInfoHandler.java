/*
 * Fills a car's UI config and icon for the protocol dispatcher in two phases. The synchronous
 * "getCarInfo" call loads both from the local cache, adjusts the client's needCarUiConfig and
 * needCarIcon flags, and returns true only when nothing is left to fetch. The asynchronous
 * "getCarInfoAsync" call then opens the "client_car_info" channel to the car's IP on the client's
 * executor. The car's info report and the channel's ready state (code 2) may arrive in either
 * order. hasReport and hasFinish let whichever comes second choose between the reported seat heat
 * config and a seat back position query, and the icon is fetched once the channel is ready.
 */
package com.miui.circulate.api.protocol.car;

import android.text.TextUtils;

import com.miui.circulate.api.protocol.car.bean.CarInfo;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.util.CarUtils;
import com.miui.circulate.device.api.DeviceIcon;

import circulate.logutil.CirculateLog;

import session.ProtocolDispatcher.ProtocolHandler;
import session.ProtocolDispatcher.ResultCallback;

class CarInfoHandler implements ProtocolHandler {
    final CarClient carClient;

    CarInfoHandler(CarClient clientBase) {
        this.carClient = clientBase;
    }

    // Fills the device info from the local cache; true when nothing has to be fetched from the car
    @Override
    public Object handle(String name, Object param) {
        // Another name, or a param that is not a CirculateDeviceInfo, returns null rather than a
        // Boolean, which separates "not handled" from false.
        if (!"getCarInfo".equals(name)) {
            return null;
        }
        CirculateLog.logDebug("CarClient", "getCarInfo.");
        CirculateDeviceInfo deviceInfo = param instanceof CirculateDeviceInfo ? (CirculateDeviceInfo) param : null;
        if (deviceInfo == null) {
            return null;
        }
        int uiConfig = CarUtils.getUiConfig(this.carClient.mContext, deviceInfo.id);
        // On -1 nothing is applied, and needCarUiConfig keeps whatever value it had.
        if (uiConfig != -1) {
            CarClient.setCarUiConfig(deviceInfo, uiConfig);
            this.carClient.needCarUiConfig = false;
        }
        DeviceIcon cachedIcon = CarUtils.getCachedIcon(this.carClient.mContext, deviceInfo.id);
        if (cachedIcon != null) {
            deviceInfo.icon = cachedIcon;
            this.carClient.needCarIcon = false;
        }
        String iconKey = CarUtils.getCacheKey("icon_" + deviceInfo.id);
        String iconPath = CarUtils.getCachedIconPath(this.carClient.mContext, iconKey);
        // This path check runs after the icon lookup and overrides it: an invalid cached path
        // forces needCarIcon back to true even when a cached icon was just applied.
        if (!CarUtils.isValidCache(iconPath)) {
            CirculateLog.logDebug("CarClient", "isValidCache: " + iconPath + " is valid");
            this.carClient.needCarIcon = true;
        }
        CirculateLog.logDebug("CarClient", "getCarInfo needCarUiConfig:" + this.carClient.needCarUiConfig + ",needCarIcon:" + this.carClient.needCarIcon);
        // For example, a cached config of 1 plus a cached icon with a valid path clears both flags
        // and returns true; a missing config returns false, and the caller then goes on to the
        // async fetch.
        if (this.carClient.needCarUiConfig || this.carClient.needCarIcon) {
            return false;
        }
        return true;
    }

    // Opens a channel to the car by its IP to fetch the missing icon and UI config
    @Override
    public void handleAsync(String name, Object param, ResultCallback callback) {
        if ("getCarInfoAsync".equals(name)) {
            CirculateDeviceInfo deviceInfo = param instanceof CirculateDeviceInfo ? (CirculateDeviceInfo) param : null;
            if (deviceInfo != null && deviceInfo.ipMap != null && !deviceInfo.ipMap.isEmpty()) {
                // Only the first IP in the map is used; an empty value ends the request without
                // calling back.
                String ip = deviceInfo.ipMap.values().iterator().next();
                CirculateLog.logDebug("CarClient", "getCarInfoByIp.");
                if (TextUtils.isEmpty(ip)) {
                    CirculateLog.logDebug("CarClient", "car ip is null");
                    return;
                }
                String iconKey = CarUtils.getCacheKey("icon_" + deviceInfo.id);
                String uiConfigKey = CarUtils.getCacheKey("ui_config_" + deviceInfo.id);
                CirculateLog.logDebug("CarClient", "runAsync for icon:" + this.carClient.needCarIcon + ", uiConfig:" + this.carClient.needCarUiConfig);
                // When the UI config is still needed, both gates are reset so that the report and
                // the ready state are awaited; otherwise they start set, and nothing waits for a
                // report that is not needed.
                if (this.carClient.needCarUiConfig) {
                    CarClient carClient = this.carClient;
                    carClient.hasFinish = false;
                    carClient.hasReport = false;
                } else {
                    CarClient carClient2 = this.carClient;
                    carClient2.hasFinish = true;
                    carClient2.hasReport = true;
                }
                // Once unInit has shut the executor down, the request is dropped and the callback
                // is never invoked.
                if (!this.carClient.mExecutorService.isShutdown()) {
                    this.carClient.mExecutorService.execute(() -> requestCarInfo(ip, deviceInfo, uiConfigKey, callback, iconKey));
                }
            }
        }
    }

    private void requestCarInfo(String ip, CirculateDeviceInfo deviceInfo, String uiConfigKey, ResultCallback callback, String iconKey) {
        if (this.carClient.mCarController != null) {
            // One listener receives the car's info report and the other receives channel states;
            // the two can fire in either order.
            this.carClient.mCarController.createChannel("client_car_info", ip,
                    (statusCode, carInfo) -> onCarInfoReport(deviceInfo, uiConfigKey, callback, statusCode, (CarInfo) carInfo),
                    (code, action) -> onChannelState(callback, iconKey, deviceInfo, uiConfigKey, code, (String) action), 3000L);
        }
    }

    private void onCarInfoReport(CirculateDeviceInfo deviceInfo, String uiConfigKey, ResultCallback callback, int statusCode, CarInfo carInfo) {
        // Set before anything else, even for a null report, so that onChannelState knows a report
        // has come.
        this.carClient.hasReport = true;
        CirculateLog.logDebug("CarClient", "createChannel data:" + carInfo);
        this.carClient.mCarInfo = carInfo;
        // A report whose seatHeatConfig is not 1 fixes the UI config at 0 without querying the
        // seat; a null report, or seatHeatConfig 1, leaves the choice to the seat back position
        // query.
        if (carInfo != null && carInfo.seatHeatConfig != 1) {
            // Remembers whether the config was still pending, so that the callback below fires
            // only when this report actually settled it.
            boolean uiConfigPending = this.carClient.needCarUiConfig;
            CarClient.setCarUiConfig(deviceInfo, 0);
            this.carClient.needCarUiConfig = false;
            if (!this.carClient.mExecutorService.isShutdown()) {
                this.carClient.mExecutorService.execute(() -> resetUiConfigCache(uiConfigKey));
                CirculateLog.logDebug("CarClient", "Model uiConfig:0,needCarIcon:" + this.carClient.needCarIcon);
                // If the icon is already done, this report is the last step and the channel
                // closes. "uiConfig" is reported here only if the channel was already ready;
                // otherwise onChannelState reports it later, when it finds both flags clear.
                if (!this.carClient.needCarIcon) {
                    this.carClient.mCarController.destroyChannel("client_car_info");
                    if (uiConfigPending && this.carClient.hasFinish) {
                        callback.onResult("uiConfig");
                    }
                }
            }
        } else {
            CirculateLog.logDebug("CarClient", "getCarUiConfig hasFinish:" + this.carClient.hasFinish);
            // The seat query starts here only if the channel is already ready; otherwise
            // onChannelState starts it, provided the reported seatHeatConfig is 1.
            if (this.carClient.needCarUiConfig && this.carClient.hasFinish) {
                this.carClient.getCarUiConfig(callback, deviceInfo, uiConfigKey);
            }
        }
    }

    private void resetUiConfigCache(String uiConfigKey) {
        // Persists the model-derived config as the string "0", the same string format that
        // handleUiConfigResult writes.
        CarUtils.saveUiConfig(this.carClient.mContext, uiConfigKey, "0");
    }

    // Channel state 2 means the channel is ready for further requests
    private void onChannelState(ResultCallback callback, String iconKey, CirculateDeviceInfo deviceInfo, String uiConfigKey, int code, String action) {
        // Any other state code is ignored.
        if (code == 2) {
            this.carClient.hasFinish = true;
            CirculateLog.logDebug("CarClient", "get carInfo for icon:" + this.carClient.needCarIcon + ", uiConfig:" + this.carClient.needCarUiConfig);
            // Both values are already known, so the channel is closed and the result is reported
            // at once, with no request to the car.
            if (!(this.carClient.needCarUiConfig || this.carClient.needCarIcon)) {
                this.carClient.mCarController.destroyChannel("client_car_info");
                callback.onResult("uiConfig");
            }
            if (this.carClient.needCarIcon) {
                this.carClient.getCarIcon(callback, iconKey, deviceInfo);
            }
            CirculateLog.logDebug("CarClient", "getCarUiConfig hasReport:" + this.carClient.hasReport + ", mCarInfo" + this.carClient.mCarInfo);
            // The seat query needs a report with seatHeatConfig 1. For example, if a report with
            // config 1 arrived first while hasFinish was still false, onCarInfoReport skipped the
            // query, so it starts here.
            if (this.carClient.needCarUiConfig && this.carClient.hasReport && this.carClient.mCarInfo != null && this.carClient.mCarInfo.seatHeatConfig == 1) {
                this.carClient.getCarUiConfig(callback, deviceInfo, uiConfigKey);
            }
        }
    }
}
