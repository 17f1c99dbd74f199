// Stand-in for the vendor framework's android.app.MiuiStatusBarManager: a status bar state is
// shown as an ongoing notification tagged with its key, and cleared by cancelling it.
package android.app;

import android.content.Context;

public class MiuiStatusBarManager {
    private static final String CHANNEL_ID = "status_bar_state";

    public static void applyState(Context context, MiuiStatusBarState state) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Status bar", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setOngoing(true)
                .setCustomContentView(state.standardView)
                .setCustomHeadsUpContentView(state.miniStateView)
                .build();
        manager.notify(state.key, 0, notification);
    }

    public static void clearState(Context context, String key) {
        context.getSystemService(NotificationManager.class).cancel(key, 0);
    }
}
