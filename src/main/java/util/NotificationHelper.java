package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.account.hmind_drariro.R;

/**
 * Notification channels and the plain notifications of pushed messages.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "hyper_mind";
    private static final int VIDEO_NOTIFICATION_ID = 1;

    /** Creates the channel (high importance) inside its group; creating them again changes nothing. */
    public static void createChannel(NotificationManager manager, String channelId, String channelName,
                                     String groupId, String groupName) {
        manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH);
        channel.setGroup(groupId);
        manager.createNotificationChannel(channel);
    }

    /** Shows the description on the default channel; the video's uri travels in the extras as "uri". */
    public static void showNotification(Context context, String uri, String description) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        createChannel(manager, CHANNEL_ID, CHANNEL_ID, CHANNEL_ID, CHANNEL_ID);
        Bundle extras = new Bundle();
        extras.putString("uri", uri);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.hmind_notify_smicon)
                .setContentText(description)
                .setAutoCancel(true)
                .addExtras(extras)
                .build();
        manager.notify(VIDEO_NOTIFICATION_ID, notification);
    }
}
