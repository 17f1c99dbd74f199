/*
 * Relays incoming channel broadcasts to TvRemoteService as foreground-service start intents.
 * onReceive ignores intents without categories, picks one category by a fixed priority, then takes
 * the first matching route. An image name forwards the image fields, tv_lost forwards only the
 * device ID, and otherwise a non-empty data payload is forwarded with the device's network fields.
 * Each route copies values from the incoming extra keys to the keys the service reads.
 */
package com.drariro.tvremote.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import circulate.logutil.CirculateLog;

import java.util.Set;

public class TvRemoteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            CirculateLog.info("TvRemoteReceiver", "onReceive null intent");
            return;
        }
        // Categories select the route; an intent without any is dropped without a log line.
        Set<String> categorySet = intent.getCategories();
        if (categorySet != null) {
            String deviceId = intent.getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID");
            String wifiMac = intent.getStringExtra("com.miui.circulate.netbus.extra.EXTRA_TV_WLAN_MAC");
            String p2pMac = intent.getStringExtra("com.miui.circulate.netbus.extra.EXTRA_TV_P2P_MAC");
            String tvIP = intent.getStringExtra("com.miui.circulate.netbus.extra.EXTRA_TV_IP");
            String tvName = intent.getStringExtra("com.miui.circulate.netbus.extra.EXTRA_NAME");
            intent.getIntExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_ID", 0);
            byte[] byteArray = intent.getByteArrayExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DATA");
            String imageName = intent.getStringExtra("tv_image_name");

            // getCategory never returns null, so the equals check below cannot throw; a set with
            // no known category gives "".
            String category = getCategory(categorySet);
            // The image route is checked first, so an image intent is forwarded even when its
            // category is tv_lost or it also carries a payload.
            if (!TextUtils.isEmpty(imageName)) {
                forwardImage(context, intent, category);
                return;
            }
            if (category.equals("tv_lost")) {
                forwardTvLost(context, deviceId, category);
                return;
            }
            // A missing or zero-length payload is only logged; the service's dealResponse would
            // reject it as well.
            if (byteArray != null && byteArray.length != 0) {
                Intent transmitIntent = buildTransmitService(deviceId, byteArray, category, wifiMac, p2pMac, tvIP, tvName);
                startService(context, transmitIntent);
            } else CirculateLog.info("TvRemoteReceiver", "receive error info");
        }
    }

    private void forwardImage(Context context, Intent intent, String category) {

        // The image URI and name keep their original keys, which is where onStartCommand looks for
        // them.
        String imageUri = intent.getStringExtra("tv_image_uri");
        String imageName = intent.getStringExtra("tv_image_name");
        String deviceId = intent.getStringExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID");
        CirculateLog.info("TvRemoteReceiver", "Image Uri: " + imageUri + ", Name: " + imageName);

        Intent imageIntent = new Intent();
        imageIntent.setClassName("com.drariro.service", "com.drariro.tvremote.channel.TvRemoteService");
        imageIntent.putExtra("tv_image_uri", imageUri);
        imageIntent.putExtra("tv_image_name", imageName);
        imageIntent.putExtra("com.drariro.service.extra.CATEGORY", category);
        imageIntent.putExtra("com.drariro.service.extra.DEVICE_ID", deviceId);

        startService(context, imageIntent);
    }

    private void forwardTvLost(Context context, String deviceId, String category) {
        CirculateLog.info("TvRemoteReceiver", "buildTvLostIntent");

        Intent transmitIntent = new Intent();
        transmitIntent.setClassName("com.drariro.service", "com.drariro.tvremote.channel.TvRemoteService");
        transmitIntent.putExtra("com.drariro.service.extra.DEVICE_ID", deviceId);
        transmitIntent.putExtra("com.drariro.service.extra.CATEGORY", category);

        startService(context, transmitIntent);
    }

    // First known category found in the set, checked in priority order
    private static String getCategory(Set<String> categorySet) {
        // When several categories are present the earliest check wins: a set holding both tv_lost
        // and get_tv_state yields get_tv_state, so the tv_lost route is not taken.
        if (categorySet.contains("set_tv_response")) {
            return "set_tv_response";
        }
        if (categorySet.contains("get_tv_response")) {
            return "get_tv_response";
        }
        if (categorySet.contains("get_tv_state")) {
            return "get_tv_state";
        }
        if (categorySet.contains("check_authority_ret")) {
            return "check_authority_ret";
        }
        if (categorySet.contains("check_code_ret")) {
            return "check_code_ret";
        }
        if (categorySet.contains("remote_control_response")) {
            return "remote_control_response";
        }
        if (categorySet.contains("tv_lost")) {
            return "tv_lost";
        }
        // With a payload, this empty category reaches the default branch of the service's category
        // switch, which matches pending set requests.
        return "";
    }

    private Intent buildTransmitService(String deviceId, byte[] byteArray, String category,
                                        String wlanMac, String p2pMac, String tvIp, String tvName) {
        // The explicit component means only TvRemoteService receives this intent; the MAC, IP and
        // name extras are null when the broadcast lacked them.
        Intent intent = new Intent();
        intent.setClassName("com.drariro.service", "com.drariro.tvremote.channel.TvRemoteService");
        intent.putExtra("com.drariro.service.extra.DEVICE_ID", deviceId);
        intent.putExtra("com.drariro.service.extra.DATA", byteArray);
        intent.putExtra("com.drariro.service.extra.CATEGORY", category);
        intent.putExtra("com.drariro.service.extra.WLAN_MAC", wlanMac);
        intent.putExtra("com.drariro.service.extra.P2P_MAC", p2pMac);
        intent.putExtra("com.drariro.service.extra.TV_IP", tvIp);
        intent.putExtra("com.drariro.service.extra.TV_NAME", tvName);
        return intent;
    }

    private void startService(Context context, Intent intent) {
        // A foreground start requires the service to call startForeground soon after starting,
        // which TvRemoteService does in onCreate.
        context.startForegroundService(intent);
    }
}
