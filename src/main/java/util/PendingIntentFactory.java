package util;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Builds the intent a pushed notification opens when tapped.
 */
public class PendingIntentFactory {
    /** The app's launch intent in a new task, with the pushed message as its "data" extra. */
    public static Intent create(Context context, JSONObject json) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent().setPackage(context.getPackageName());
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("data", json.toString());
    }
}
