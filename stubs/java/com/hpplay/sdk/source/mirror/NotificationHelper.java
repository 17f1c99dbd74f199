// Stand-in for the third-party cast SDK (com.hpplay): the mirror service's foreground notices, on
// the channels the service creates first.
package com.hpplay.sdk.source.mirror;

import android.app.Notification;
import android.content.Context;

public class NotificationHelper {
    private NotificationHelper() {}

    public static Notification buildTitledNotification(Context context, String appId, String deviceName) {
        return new Notification.Builder(context, "smart_cast_channel")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(deviceName)
                .build();
    }

    public static Notification buildConnectNotification(Context context, String icon) {
        int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        return new Notification.Builder(context, "com.drariro.service")
                .setSmallIcon(iconId != 0 ? iconId : context.getApplicationInfo().icon)
                .build();
    }
}
