/*
 * Removes only the light-status-bar flag from the window's system UI visibility and keeps every
 * other bit, so the status bar icons leave the dark style.
 */
package com.xiaomi.dist.media;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

public final class StatusBarUtil2 {

    public static void clearLightStatusBar(@NonNull Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int systemUiVis = decorView.getSystemUiVisibility();
        systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(systemUiVis);
    }
}
