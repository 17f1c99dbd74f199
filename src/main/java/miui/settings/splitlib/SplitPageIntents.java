/*
 * Builds an android.settings.SETTINGS intent that carries the given intent and page tag as a
 * SplitPageIntent under the split_page_intent extra, adding FLAG_ACTIVITY_NEW_TASK only when
 * newTask is true.
 */
package miui.settings.splitlib;

import android.content.Context;
import android.content.Intent;

public abstract class SplitPageIntents {
    public static Intent createSplitIntent(Context context, Intent intent, String pageTag, boolean newTask) {
        Intent settingsIntent = new Intent("android.settings.SETTINGS");
        if (newTask) {
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        settingsIntent.putExtra("split_page_intent", new SplitPageIntent(intent, pageTag));
        return settingsIntent;
    }
}
