/*
 * Receives continuity notifications and handles them off the calling thread. onNotify hands each
 * intent to a process-wide single-thread executor created on first use, so intents are processed
 * one at a time. handleIntent then branches on the action. Service-online events are only logged.
 * Connection requests and topic subscriptions start AppHandoffService, and topic subscriptions
 * also pass the device id, topic name and message data to HandoffMessenger.
 */
package com.xiaomi.dist.handoff;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.utils.Schedulers;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import app.handoff.ExecutorHolder;
import app.handoff.Logger2;
import app.handoff.ServiceLocator;

public class HandoffContinuityService extends ContinuityListenerService {
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Logger2.info("ho_HandoffService", "receive action %s", action);
        Bundle extras = intent.getExtras();
        // Every branch reads extras, so an intent without extras is logged and dropped whatever
        // its action.
        if (extras == null) {
            Log.e("ho_HandoffService", "extra is null", null);
        } else if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(action)) {
            TrustedDeviceInfo deviceInfo = extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO");
            BusinessServiceInfo serviceInfo = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_INFO");
            if (deviceInfo != null && serviceInfo != null) {
                Logger2.info("ho_HandoffService", "online:%S, %s", deviceInfo.getDeviceName(), serviceInfo.getServiceName());
            } else {
                Log.e("ho_HandoffService", "online info is null", null);
            }
        } else if ("com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(action)) {
            com.xiaomi.continuity.ServiceName serviceName = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_NAME");
            if (serviceName == null) {
                Log.e("ho_HandoffService", "request service name is null", null);
            } else {
                Logger2.info("ho_HandoffService", "request:%S", serviceName.toMergeString());
                // Starting AppHandoffService runs its onStartCommand, which puts it in the
                // foreground and restarts its ten-minute stop timer.
                startService(new Intent(this, AppHandoffService.class));
            }
        } else if ("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE".equals(action)) {
            // The service is started before the message is forwarded, whether or not the extras
            // below are present.
            startService(new Intent(this, AppHandoffService.class));
            String deviceId = extras.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID");
            String TOPIC_NAME = extras.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME");
            MessageData data = extras.getParcelable("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA");
            // HandoffMessenger is looked up through the service locator on each subscription
            // instead of being held in a field.
            HandoffMessenger messet = ServiceLocator.getComponent(this,HandoffMessenger.class);

            messet.sendNotification(deviceId,TOPIC_NAME,data);//发送消息通知

        }
    }

    @Override
    public void onNotify(@NonNull Intent intent) {
        super.onNotify(intent);
        Logger2.info("ho_HandoffService", "onNotify, action %s", intent.getAction());
        // intents are handled one by one on a lazily created single-thread executor
        if (ExecutorHolder.singleThreadExecutor == null) {
            Logger2.info("ho_ThreadPoolExecutorUtils", "getSingleThreadExecutor,action newExecutor", null);
            // With the fair 128-slot queue and DiscardOldestPolicy given here, a full queue drops
            // the oldest waiting intent to admit the new one.
            ExecutorHolder.singleThreadExecutor = Schedulers.newExecutor("single_thread", 1,
                    new ThreadPoolExecutor.DiscardOldestPolicy(), new ArrayBlockingQueue<>(128, true));
        }
        ExecutorHolder.singleThreadExecutor.execute(() -> handleIntent(intent));
    }
}
