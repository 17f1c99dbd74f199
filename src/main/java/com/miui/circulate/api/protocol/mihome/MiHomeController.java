/*
 * Wraps a VelvavioControl that is created in initController and released in unInitController. It
 * gives the client a login check and a way to sync a stored device into that control. The
 * controller is null until initController runs, so batchControl and loginStatusAsync depend on it
 * having run first. Both of those do their work on the ThreadPoolUtil executor, not on the
 * caller's thread.
 */
package com.miui.circulate.api.protocol.mihome;

import android.content.Context;
import android.provider.Settings;

import app.circulate.ServiceController;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;
import com.xiaomi.smarthome.control.VelvavioControl;
import ring.RingFindTask;
import session.ThreadPoolUtil;

public class MiHomeController implements ServiceController {

    private VelvavioControl controller;
    private final Context context;

    public MiHomeController(Context context) {
        this.context = context;
    }


    private Boolean isQuickControlAllDevices(Context context) {
        try {
            // Only a stored value of 1 counts as true. A setting that does not exist is logged and
            // treated as false.
            return Settings.Secure.getInt(context.getContentResolver(), "quick_control_all_devices") == 1;
        } catch (Settings.SettingNotFoundException e) {
            CirculateLog.logError("MiHomeController", "get 'quick_control_all_devices' value ", e);
            return false;
        }
    }

    private void syncDeviceInfo(CirculateDeviceInfo deviceInfo) {
        // Looks up the stored record by the circulate device id. Nothing is saved when the store
        // has no entry.
        DeviceInfo device = DeviceStore.load(
                context.getContentResolver(), deviceInfo.id);
        if (device != null) {
            controller.saveDevice("circulate_list", device);
        }
    }
    private Boolean isMiHomeLogin() {
        int result = controller.getLoginState("circulate_list");
        CirculateLog.logDebug("MiHomeController", "isMiHomeLogin " + result);
        // Only login state 0 counts as logged in; every other code returns false.
        return result == 0;
    }

    public void batchControl(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug("MiHomeController", "batchControl "+deviceInfo);
        ThreadPoolUtil.execute(() -> {
            syncDeviceInfo(deviceInfo);
        });
    }

    public void initController() {
        CirculateLog.logDebug("MiHomeController", "init");
        // The quick-control setting is read once, here. Later changes take effect only when
        // initController runs again.
        controller = VelvavioControl.FACTORY.create(context, isQuickControlAllDevices(context), "circulate");
    }

    public RingFindTask loginStatusAsync() {
        return RingFindTask.submit(
                () -> isMiHomeLogin(),
                ThreadPoolUtil.getExecutor());
    }

    public void unInitController() {
        CirculateLog.logDebug("MiHomeController", "unInit");
        // This check covers unInit running before init. The controller is not cleared afterwards.
        if (controller != null) {
            controller.release("circulate");
        }
    }
}
