package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.mediarouter.media.MediaRouter;

import com.xiaomi.cast.R;

/**
 * The status-bar notification telling which cast device the phone's audio plays on.
 */
public class CastNotificationHelper {
    private static final String CHANNEL_ID = "cast_device_status";
    private static final int NOTIFICATION_ID = 2;

    private final Context context;
    private final NotificationManager notificationManager;

    public CastNotificationHelper(Context context) {
        this.context = context;
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    /**
     * The icon of a route's device type: a TV, a speaker, or the app icon for any other.
     */
    public static int getIconRes(int deviceType) {
        switch (deviceType) {
            case MediaRouter.RouteInfo.DEVICE_TYPE_TV:
                return R.drawable.circulate_tv_source_icon_tv;
            case MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER:
                return R.drawable.circulate_device_speaker;
            default:
                return R.drawable.ic_launcher_foreground;
        }
    }

    public void show(DeviceStatus status, boolean ongoing) {
        if (notificationManager == null) {
            return;
        }
        notificationManager.createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, context.getPackageName(), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(status.deviceName)
                .setSmallIcon(status.iconRes)
                .setOngoing(ongoing)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancel() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public void release() {
        cancel();
    }

    public static class DeviceStatus {
        public final String deviceId;
        public final String deviceName;
        public final int iconRes;

        public DeviceStatus(String deviceId, String deviceName, int iconRes) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.iconRes = iconRes;
        }
    }
}
