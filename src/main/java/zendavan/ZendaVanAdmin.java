/*
 * Process-wide singleton that watches the secure setting key_invisible_mode_state and passes its
 * current enabled value to each registered callback on every change. The observer is registered
 * once, in the private constructor, with the shared app context. It stays registered until
 * unregister is called. unregister clears neither the listeners nor the instance, so getInstance
 * afterwards returns an object that no longer hears changes. isZendaVanEnabled reads the setting
 * directly each time.
 */
package zendavan;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.ZendaVanActivity;
import com.drariro.util.DrariRoLog;
import com.drariro.util.ZendaVan.ZendaVanCallback;

import java.util.ArrayList;
import java.util.List;

public class ZendaVanAdmin {
    private final String TAG = "ML::ZendaVanAdmin";
    Context context;
    private Uri stateUri;
    private ContentObserver observer;
    List<ZendaVanCallback> listeners = new ArrayList<>();
    private static volatile ZendaVanAdmin INSTANCE;

    private ZendaVanAdmin(Context context) {
        this.context = context;
        stateUri = Settings.Secure.getUriFor("key_invisible_mode_state");
        observer =
                new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        // Registration includes descendant URIs, so this check limits
                        // notifications to the watched setting itself.
                        if (stateUri.equals(uri)) {
                            DrariRoLog.logInfoWithTag("ML::ZendaVanAdmin", "invisible mode status changed");
                            for (ZendaVanCallback listener : listeners) {
                                // Each listener gets a fresh read of the setting, not a value
                                // carried by the change notification.
                                listener.onZendaVanStatusChanged(ZendaVanStatus.isEnabled(ZendaVanAdmin.this.context));
                            }
                        }
                    }
                };
        context.getContentResolver()
                .registerContentObserver(stateUri, true, observer);
    }

    public static ZendaVanAdmin getInstance() {
        if (INSTANCE == null) {
            synchronized (ZendaVanAdmin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZendaVanAdmin(DrariRoApplication.getSharedAppContext());
                }
            }
        }
        return INSTANCE;
    }

    public void addListener(ZendaVanCallback listener) {
        // contains uses equals, so a listener equal to one already added is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public boolean isZendaVanEnabled() {
        return ZendaVanStatus.isEnabled(context);
    }

    /**
     * Starts the activity with the context passed in, not the stored one, and sends the flag
     * customize=true along with title and content.
     */
    public void showDialog(Context context, String title, String content) {
        Bundle extras = new Bundle();
        extras.putBoolean("customize", true);
        extras.putString("title", title);
        extras.putString("content", content);
        ZendaVanActivity.startWithExtras(context, extras);
    }
}
