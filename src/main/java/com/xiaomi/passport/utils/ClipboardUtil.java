/*
 * Puts plain text with a label on the system clipboard. On Android 13 and later it also sets the
 * description's sensitive-content extra to isSensitive. Earlier versions get the plain clip
 * without that flag.
 */
package com.xiaomi.passport.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

public abstract class ClipboardUtil {
    public static void copyToClipboard(Context context, CharSequence label, CharSequence value, boolean isSensitive) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label, value);
        // EXTRA_IS_SENSITIVE exists only from API 33, so older devices skip the extras bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PersistableBundle persitBundle = new PersistableBundle();
            persitBundle.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, isSensitive);
            clipData.getDescription().setExtras(persitBundle);
        }
        clipboard.setPrimaryClip(clipData);
    }

}
