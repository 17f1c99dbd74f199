/*
 * On every continuity notification, calls register on the shared manager if its listener result is
 * neither 0 nor 1301000. Beyond logging and that call, it takes no action for any intent action.
 */
package com.xiaomi.iotsubsystem.miwearspecmodule.packaged;

import android.content.Intent;

import com.xiaomi.continuity.ContinuityListenerService;

import app.device4.AppLogger;

public class StaticConfigService extends ContinuityListenerService {
    @Override
    public void onNotify(Intent intent) {
        super.onNotify(intent);
        AppLogger.INSTANCE.info("IotSpec", "StaticConfigService onNotify: " + intent.getAction());
        // The same check as in IotContinuityService, so either service can start the registration.
        boolean register = (CommunicationWithWearDeviceManager.getInstance().getListenerResult() == 0 || CommunicationWithWearDeviceManager.getInstance().getListenerResult() == 1301000) ? false : true;
        if (register) {
            CommunicationWithWearDeviceManager.getInstance().register();
        }

        if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(intent.getAction())) {
        } else if ("com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(intent.getAction())) {

        }
    }
}
