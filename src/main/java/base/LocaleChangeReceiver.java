package base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by an activity for ACTION_LOCALE_CHANGED; finishes that activity when the locale
 * changes.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
    private final Activity activity;

    public LocaleChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
