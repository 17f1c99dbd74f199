/*
 * Receives continuity notifications, calls register on the shared manager while its listener is
 * not in place, and forwards the topic message in the intent's extras to
 * WearSpecModule.handleMessage.
 */
package com.xiaomi.iotsubsystem.miwearspecmodule.packaged;

import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.messagecenter.MessageData;

import app.device4.AppLogger;
import com.xiaomi.iotsubsystem.miwearspecmodule.WearSpecModule;

/**
 * Continuity entry point. It makes sure register has run, then forwards any topic message carried
 * in the intent to WearSpecModule.
 */
public class IotContinuityService extends ContinuityListenerService {


    /**
     * Static, so it holds across instances of this service for the life of the process.
     */
    private static boolean started = false;

    @Override
    public void onNotify(Intent intent) {
        super.onNotify(intent);
        AppLogger.INSTANCE.info("IotSpec", "IotContinuityService onNotify: " + intent.getAction());
        // The same test register uses: 0 or 1301000 means the listener is already added, and
        // anything else means register runs now.
        boolean register = (CommunicationWithWearDeviceManager.getInstance().getListenerResult() == 0 || CommunicationWithWearDeviceManager.getInstance().getListenerResult() == 1301000) ? false : true;
        if (register) {
            CommunicationWithWearDeviceManager.getInstance().register();
        }

        // After the first notification, later ones forward their message only when register ran
        // this time. For example, a second notification with listenerResult 0 returns here without
        // reading the extras.
        if (started && !register) {
            return;
        }

        started = true;
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            try {
                MessageData data = (MessageData) bundle.get("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA");
                if (null != data) {
                    AppLogger.INSTANCE.debug("IotSpec", "IotContinuityService pendingdata: " + new String(data.getExtendData()));
                }
                // Called even when data is null. Any exception here is logged.
                WearSpecModule.getInstance().handleMessage(data);
            } catch (Exception e) {
                AppLogger.INSTANCE.info("IotSpec", "IotContinuityService handle message failed: " + e);
            }
        }
    }
}
