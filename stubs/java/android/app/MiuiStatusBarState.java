// Stand-in for the vendor framework's android.app.MiuiStatusBarState: a keyed status bar state
// with a standard and a mini view, built as RemoteViews on the platform's list item layout.
package android.app;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

public class MiuiStatusBarState {
    public static final int PRIORITY_DEFAULT = 0;

    final String key;
    final RemoteViews standardView;
    final RemoteViews miniStateView;
    final int priority;

    public MiuiStatusBarState(String key, RemoteViews standardView, RemoteViews miniStateView, int priority) {
        this.key = key;
        this.standardView = standardView;
        this.miniStateView = miniStateView;
        this.priority = priority;
    }

    public static class StandardViewBuilder {
        private final Context context;
        private PendingIntent pendingIntent;
        private int appIcon;
        private int backgroundColor;
        private CharSequence title;

        public StandardViewBuilder(Context context) {
            this.context = context;
        }

        public StandardViewBuilder setPendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
            return this;
        }

        public StandardViewBuilder setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public StandardViewBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public StandardViewBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public RemoteViews build() {
            RemoteViews views = new RemoteViews("android", android.R.layout.activity_list_item);
            if (appIcon != 0) {
                views.setImageViewIcon(android.R.id.icon, Icon.createWithResource(context, appIcon));
            }
            views.setTextViewText(android.R.id.text1, title);
            views.setInt(android.R.id.text1, "setBackgroundColor", backgroundColor);
            if (pendingIntent != null) {
                views.setOnClickPendingIntent(android.R.id.text1, pendingIntent);
            }
            return views;
        }
    }

    /** The mini state: the same view without a title. */
    public static class MiniStateViewBuilder extends StandardViewBuilder {
        public MiniStateViewBuilder(Context context) {
            super(context);
        }
    }
}
