/*
 * Receives data arriving on the shared channel and dispatches on its first byte. A RESPONSE goes
 * to the proxy service registered through setProxy; a REQUEST starts DeviceProfileManagerService
 * in the foreground to reply, passing on the device id, channel id and raw bytes.
 */
package com.drariro.deviceprofile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.circulate.log.Logger2;
import com.miui.circulate.log.TagEncoder;

import java.lang.ref.WeakReference;

import protocol.MessageType;

public class SharedChannelReceiver extends BroadcastReceiver {

    /**
     * Static so any receiver instance can reach the proxy; null until the proxy's onCreate has
     * run, and replies arriving before then are dropped.
     */
    private static WeakReference<DeviceProfileManagerProxy> proxyRef;

    public static void setProxy(DeviceProfileManagerProxy proxy) {
        proxyRef = new WeakReference<>(proxy);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String deviceId = intent.getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID");
        Integer channelId = intent.getIntExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_ID", 0);
        byte[] data = intent.getByteArrayExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA");

        Logger2.info("SharedChannelReceiver", "onReveive " + TagEncoder.encodeTag(deviceId) + " " + channelId);

        // Only the first byte is needed to dispatch; length checks for the rest happen in the
        // handlers.
        if (data == null || data.length == 0) {
            Logger2.info("SharedChannelReceiver", "reveive error info");
            return;
        }
        // 是收到了设备信息还是别人向我们请求设备信息
        // 响应：收到了设备信息，交给 proxy 处理。
        if (data[0] == MessageType.RESPONSE.intValue()) {
            if (proxyRef == null || proxyRef.get() == null) { return; }
            try {
                // Exceptions from handling, including RemoteException from a client listener, are
                // logged so they don't escape onReceive.
                proxyRef.get().handleBatteryResponse(deviceId, channelId, data);
            } catch (Exception e) {
                Logger2.warn("SharedChannelReceiver", "catch exception with dealReceiveByteArray():" + e);
            }
        } else if (data[0] == MessageType.REQUEST.intValue()) {
            // 请求：对端向我们请求设备信息，拉起 service 回复。
            Intent service = new Intent();
            service.setClassName("com.drariro.service",
                    "com.drariro.deviceprofile.service.DeviceProfileManagerService");
            service.putExtra("com.drariro.service.extra.DEVICE_ID", deviceId);
            service.putExtra("com.drariro.service.extra.CHANNEL_ID", channelId);
            service.putExtra("com.drariro.service.extra.BYTE_DATA", data);
            // The service must call startForeground after this start, which it does in onCreate.
            context.startForegroundService(service);
        }
    }
}
