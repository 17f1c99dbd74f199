/*
 * Turns continuity-framework intents into start and stop calls for the media resource RPC service.
 * onNotify hands each intent to the computation scheduler, so handleIntent runs off the calling
 * thread. SERVICE_ONLINE starts the service and records the device ID in connectedDevices.
 * SERVICE_OFFLINE tells the manager the device left, drops its ID, and stops the service once the
 * set is empty. REQUEST_CONNECTION only starts the service. Starting is repeated for each online
 * event, and the manager reuses its existing instance when one is live.
 */
package com.xiaomi.dist.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.utils.Schedulers;

import java.util.HashSet;

public class MediaContinuityService extends ContinuityListenerService {
    private static final String TAG = "mrs_MediaContinuityService";
    /**
     * Holds the device IDs seen online. Because it is a set, a repeated online event for the same
     * device counts once, so one offline event is enough to bring the count back down.
     */
    public final HashSet connectedDevices = new HashSet();
    @Override
    public final void onNotify(@NonNull final Intent intent) {
        super.onNotify(intent);
        Runnable runnable = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                handleIntent(intent);
            }
        };
        Schedulers.computation().execute(runnable);
    }
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        MediaLogger.logInfo(TAG, "Lyra receive action %s", action);
        // Runs before the extras check, so app initialization happens even for intents that are
        // then ignored.
        MediaResourceApp.initIfNeeded(getApplicationContext());
        Bundle extras = intent.getExtras();
        // With no extras, no action is handled, not even REQUEST_CONNECTION, which reads nothing
        // from the bundle.
        if (extras == null) {
            Log.e(TAG, "extra is null");
        } else if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(action)) {
            Parcelable parcelable = extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO");
            Parcelable parcelable2 = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_INFO");
            if (parcelable != null) {
                TrustedDeviceInfo deviceInfo = (TrustedDeviceInfo) parcelable;
                String deviceId = deviceInfo.getDeviceId();
                // Both the device ID and the service info must be present; otherwise the event is
                // dropped without starting the service or recording the device.
                if (deviceId != null && parcelable2 != null) {
                    MediaLogger.logInfo(TAG, "online:%s, %s", deviceInfo.getDeviceName(), ((BusinessServiceInfo) parcelable2).getServiceName());
                    MediaResourceServiceManager.startMediaResourceService(getApplicationContext());
                    connectedDevices.add(deviceInfo.getDeviceId());
                    MediaLogger.logInfo(TAG, "online, current size %d", Integer.valueOf(connectedDevices.size()));
                }
            }
        } else {
            if ("com.xiaomi.continuity.action.SERVICE_OFFLINE".equals(action)) {
                Parcelable parcelable3 = extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO");
                Parcelable parcelable4 = extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_INFO");
                if (parcelable3 != null) {
                    TrustedDeviceInfo deviceInfo2 = (TrustedDeviceInfo) parcelable3;
                    String deviceId2 = deviceInfo2.getDeviceId();
                    if (deviceId2 != null && parcelable4 != null) {
                        MediaLogger.logInfo(TAG, "offline:%s, %s", deviceInfo2.getDeviceName(), ((BusinessServiceInfo) parcelable4).getServiceName());
                        // notifyDeviceOffline and the later stopMediaResourceService both queue on
                        // the manager's single-thread executor, so the per-device stop runs before
                        // any release.
                        MediaResourceServiceManager.notifyDeviceOffline(deviceInfo2.getDeviceId());
                        connectedDevices.remove(deviceInfo2.getDeviceId());
                        MediaLogger.logInfo(TAG, "offline, current size %d", Integer.valueOf(connectedDevices.size()));
                        // Example: with devices A and B online the size is 2. A going offline
                        // leaves 1 and the service stays up; B going offline leaves 0 and the
                        // service stops. An offline event for an ID never added leaves the size
                        // unchanged.
                        if (connectedDevices.size() == 0) {
                            MediaResourceServiceManager.stopMediaResourceService(getApplicationContext());
                        }
                    }
                }
            }
            else if ("com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(action)) {
                MediaLogger.logInfo(TAG, "request connection start service", (Object[]) null);
                MediaResourceServiceManager.startMediaResourceService(getApplicationContext());
            }
        }
    }
}
