/*
 * Sets the boolean extra exempt_add_force_split_flag to true on the given intent, modifying it in
 * place.
 */
package app.settings.notify;

import android.content.Intent;

public abstract class ForceSplitExemption {
    public static void markExemptFromForceSplit(Intent intent) {
        intent.putExtra("exempt_add_force_split_flag", true);
    }
}
