/*
 * Runs the universal clipboard as an Android started service: onCreate initializes the publisher,
 * receiver, server, client and thumbnail modules, and onDestroy tears them down again. It
 * registers two NetworkingManager listeners, one for the Android peer service name and one for the
 * Windows peer service name. The Windows listener forwards to the same handlers, so both kinds of
 * peer share the online and offline logic. onStartCommand moves the service to the foreground and
 * retries any listener registration that failed. It also hands a message carried in the start
 * intent's extras to the receiver. The foreground state ends on destroy or when no trusted device
 * remains after a peer goes offline.
 */
package com.xiaomi.dist.universalclipboardservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.client.Client;
import com.xiaomi.dist.universalclipboardservice.constant.ContinuityConstant;
import com.xiaomi.dist.universalclipboardservice.server.Server;
import com.xiaomi.dist.universalclipboardservice.thumbnail.RemoteThumbnailListSyncController;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import miui.os.Build;
import com.xiaomi.dist.universalclipboardservice.utils.PrivacyUtils;

import java.util.List;

public class UniversalClipboardService extends Service implements ServiceListener
{
    public static final String TAG = "UniversalClipboardService";

    /**
     * Last return code from registering this service as the Android-peer listener. It is -1 before
     * any attempt and 0 once registered. Any nonzero value makes addServiceListener try again.
     */
    private int addServiceFilterResult = -1;
    /**
     * Same as addServiceFilterResult, but for the Windows-peer listener serviceListenerPC.
     */
    private int addServiceFilterPCResult = -1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding yields no interface; work reaches this service through onStartCommand instead.
        return null;
    }

    @Override
    public void onCreate()
    {
        Logger.i(TAG, "onCreate enter");
        UniversalClipDataPublisher.getInstance(getApplicationContext()).init();
        UniversalClipDataReceiver.getInstance(getApplicationContext()).init();
        Server.getInstance(getApplicationContext()).init();
        Client.getInstance(getApplicationContext()).init();
        ThumbnailManager.getInstance().init(getApplicationContext());
        // Registration comes after the modules are initialized, so callbacks that reach
        // ThumbnailManager find it ready.
        addServiceListener();
        // The observer is registered only on international builds; onDestroy unregisters under the
        // same check, so the two calls stay paired.
        if (Build.IS_INTERNATIONAL_BUILD) {
            PrivacyUtils.registerUserExperienceObserver(getApplicationContext());
        }
    }

    @Override
    public void onDestroy()
    {
        Logger.e(TAG, "onDestroy enter, destroy modules");
        UniversalClipDataPublisher.getInstance(getApplicationContext()).destroy();
        UniversalClipDataReceiver.getInstance(getApplicationContext()).destroy();
        Server.getInstance(getApplicationContext()).destroy();
        Client.getInstance(getApplicationContext()).destroy();
        ThumbnailManager.getInstance().destroy();
        if (Build.IS_INTERNATIONAL_BUILD) {
            PrivacyUtils.unRegisterUserExperienceObserver(getApplicationContext());
        }
        ForegroundServiceHelper.stopForeground(this);
        RemoteThumbnailListSyncController.getInstance().release();
        NetworkingManager networkingManager = NetworkingManager.getInstance(getApplicationContext());
        if (networkingManager != null) {
            // Only listeners whose registration returned 0 are removed. A failed or
            // never-attempted registration, still nonzero, is skipped.
            if (addServiceFilterResult == 0) {
                networkingManager.removeServiceListener(UniversalClipboardService.this);
            }
            if (addServiceFilterPCResult == 0) {
                networkingManager.removeServiceListener(serviceListenerPC);
            }
        }
        super.onDestroy();
    }

    private void addServiceListener()
    {
        Logger.i(TAG, "addServiceListener enter");
        NetworkingManager networkingManager = NetworkingManager.getInstance(getApplicationContext());
        if (networkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            return;
        }
        // Skipped once registration succeeded, so repeated start commands do not register twice.
        // After a nonzero result, the next call to addServiceListener tries again, and it stops
        // retrying once a call returns 0.
        if (addServiceFilterResult != 0) {
            ServiceFilter filter = new ServiceFilter();
            filter.setServiceFilter(ContinuityConstant.SERVICE_NAME_ANDROID);
            int ret = networkingManager.addServiceListener(filter, UniversalClipboardService.this);
            if (ret != 0) {
                Logger.e(TAG, "addServiceListener failed, ret: " + ret);
            } else {
                Logger.i(TAG, "addServiceListener success");
            }
            addServiceFilterResult = ret;
        }
        if (addServiceFilterPCResult != 0) {
            ServiceFilter filter = new ServiceFilter();
            filter.setServiceFilter(ContinuityConstant.SERVICE_NAME_WINDOWS);
            // The Windows filter gets its own listener object rather than this, so onDestroy can
            // remove each registration separately.
            int ret = networkingManager.addServiceListener(filter, serviceListenerPC);
            if (ret != 0) {
                Logger.e(TAG, "addServiceListener failed, ret: " + ret);
            } else {
                Logger.i(TAG, "addServiceListener success");
            }
            addServiceFilterPCResult = ret;
        }
    }

    @Override
    public void onDeviceChanged(TrustedDeviceInfo trustedDeviceInfo)
    {
    }

    @Override
    public void onServiceChanged(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo)
    {
    }

    @Override
    public void onServiceOffline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo, int i)
    {
        // Reached for both Android and Windows peers, because serviceListenerPC forwards here.
        Logger.i(TAG, "service offline enter " + trustedDeviceInfo.getDeviceId());
        ThumbnailManager.getInstance().handleDeviceOffline(businessServiceInfo, trustedDeviceInfo);
        NetworkingManager networkingManager = NetworkingManager.getInstance(getApplicationContext());
        if (networkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            return;
        }
        // The foreground state is dropped only when the trusted device list is null or empty;
        // while any trusted device remains, the service stays in the foreground.
        List<TrustedDeviceInfo> trustedDeviceList = networkingManager.getTrustedDeviceList();
        if (trustedDeviceList == null || trustedDeviceList.isEmpty()) {
            Logger.i(TAG, "there is no networking device here, stop foreground");
            ForegroundServiceHelper.stopForeground(UniversalClipboardService.this);
        }
    }

    @Override
    public void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo)
    {
        Logger.i(TAG, "service online enter " + trustedDeviceInfo.getDeviceId());
        ThumbnailManager.getInstance().handleDeviceOnline(
                this, businessServiceInfo, trustedDeviceInfo);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.i(TAG, "onStartCommand enter");
        // Every start command re-enters the foreground and rechecks listener registration, so a
        // registration that failed in onCreate is retried here.
        ForegroundServiceHelper.startForeground(this);
        addServiceListener();
        Server.getInstance(getApplicationContext()).checkAndRegisterChannelListenerAsync();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String deviceId = bundle.getString("com.xiaomi.continuity.EXTRA_DEVICE_ID");
                String eventName = bundle.getString("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME");
                MessageData messageData = bundle.getParcelable("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA");
                // A message is forwarded only when both the device id and the MessageData are
                // present; eventName may be null and is passed on as is.
                if (!TextUtils.isEmpty(deviceId) && messageData != null) {
                    UniversalClipDataReceiver.getInstance(getApplicationContext()).onSubscribe(
                            deviceId, eventName, messageData);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Forwards every callback to the outer service's own handlers. Being an instance field, it
     * already exists when onCreate calls addServiceListener.
     */
    private ServiceListener serviceListenerPC = new ServiceListener() {
        @Override
        public void onDeviceChanged(TrustedDeviceInfo trustedDeviceInfo)
        {
            UniversalClipboardService.this.onDeviceChanged(trustedDeviceInfo);
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo)
        {
            UniversalClipboardService.this.onServiceChanged(businessServiceInfo, trustedDeviceInfo);
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo, int i)
        {
            UniversalClipboardService.this.onServiceOffline(businessServiceInfo, trustedDeviceInfo, i);
        }

        @Override
        public void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo)
        {
            UniversalClipboardService.this.onServiceOnline(businessServiceInfo, trustedDeviceInfo);
        }
    };
}
