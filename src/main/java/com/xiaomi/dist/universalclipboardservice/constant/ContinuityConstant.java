/*
 * Shared constants for continuity channels: integer codes for channel-creation outcomes, -1 for a
 * channel id that does not exist, and the ServiceName values for the clipboard service under an
 * Android package and a Windows package.
 */
package com.xiaomi.dist.universalclipboardservice.constant;

import com.xiaomi.continuity.ServiceName;

public class ContinuityConstant {

    /**
     * Same value as the initial mChannelId in AsyncRequest.
     */
    public static final int CHANNEL_ID_NOT_EXIST = -1;

    public static final int CHANNEL_CREATE_LOCAL_WIFI_AP_IN_USED = 26013;

    public static final int CHANNEL_CREATE_REMOTE_WIFI_AP_IN_USED = 26015;

    public static final int CHANNEL_CREATE_P2P_CONFLICT_REFUSE = 2;

    public static final int CHANNEL_CREATE_P2P_CONFLICT_LOCAL = 15035;

    /**
     * Wlan关闭
     */
    public static final int CHANNEL_CREATE_P2P_WLAN_CLOSED = 999;
    public static final ServiceName SERVICE_NAME_ANDROID;
    public static final ServiceName SERVICE_NAME_WINDOWS;

    public static final String PACKAGE_NAME_ANDROID = "com.drariro.service";
    public static final String PACKAGE_NAME_WINDOWS = "pcmanager";

    public static final String SERVICE_NAME = "universalClipboard";
    public static final String TOPIC_ID = "topic.name:universalClipboard";

    static {
        // Both service names share the name universalClipboard and differ only in package name.
        SERVICE_NAME_ANDROID = new ServiceName.Builder()
                .setPackageName(PACKAGE_NAME_ANDROID)
                .setName(SERVICE_NAME)
                .build();

        SERVICE_NAME_WINDOWS = new ServiceName.Builder()
                .setPackageName(PACKAGE_NAME_WINDOWS)
                .setName(SERVICE_NAME)
                .build();
    }
}
