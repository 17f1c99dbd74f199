/*
 * Builds a status-bar strong toast from an image resource, a text resource and a colour, shows it
 * through a StatusBarController for the given duration, and announces the text for accessibility.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.content.Context;

import com.miui.circulate.world.utils.AccessibilityUtils;
import com.xiaomi.dist.statusbar.StatusBarController;
import com.xiaomi.dist.statusbar.StatusBarGuideParams;

import circulate.logutil.CirculateLog;

public class StatusBarHelper {

    private final Context context;
    private StatusBarController controller;

    public StatusBarHelper(Context context) {
        this.context = context;
        controller = new StatusBarController(context);
    }

    /**
     * 显示强提示
     */
    public void showGuideToast(int imageId, int textId, int textColor, long duration) {
        CirculateLog.logDebug("StatusBarHelper", "showToast");
        // The icon is passed by its resource entry name together with this package, type drawable
        // and format png, not by numeric id.
        String iconName = context.getResources().getResourceEntryName(imageId);
        String text = context.getString(textId);
        StatusBarGuideParams params = new StatusBarGuideParams.Builder().setRightIcon(
                new StatusBarGuideParams.IconParams(iconName, 0, "png",
                        context.getPackageName(), "drawable")
        ).setLeftText(new StatusBarGuideParams.TextParams(text, context.getColor(textColor),
                0)).create();
        controller.showStrongToast("text_bitmap", params, duration);
        // 朗读
        AccessibilityUtils.announceText(context, text);
    }
}
