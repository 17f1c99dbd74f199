/*
 * Shows cast state in the system status bar, choosing a mechanism from MiuiSdkHelper version and
 * build checks. Below version 15, createStatusBarButton applies a MiuiStatusBarState under the
 * "screening" key, and removeStatusBarButton clears that key. From version 15,
 * updateCastStatusIcon either toggles a "tv" slot through DrariRoReflect on international builds
 * or updates a StatusBarController device icon through ThreadPoolHelper. showCastToast picks text,
 * color and duration from a status code, shows the toast through a broadcast bundle or
 * StatusBarController, and then announces the text to accessibility services.
 */
package com.drariro.util;

import android.app.MiuiStatusBarManager;
import android.app.MiuiStatusBarState;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.cydaza.DrariRoReflect;
import com.drariro.server.MirrorCastManager;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.xiaomi.dist.statusbar.ConnectionStatus;
import com.xiaomi.dist.statusbar.StatusBarController;
import com.xiaomi.dist.statusbar.StatusBarGuideParams;
import device3.DeviceWrap;

import java.util.Objects;

public abstract class StatusBarUtil {
    /**
     * Returns early when there is no accessibility service or it is disabled. This guard matters
     * because sendAccessibilityEvent throws when accessibility is off.
     */
    private static void announceForAccessibility(Context context, String contentDescription) {
        AccessibilityManager accessibilityManager =
                ContextCompat.getSystemService(context, AccessibilityManager.class);
        if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
            return;
        }

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setContentDescription(contentDescription);
        event.setPackageName(context.getPackageName());
        event.setClassName(StatusBarUtil.class.getName());
        accessibilityManager.sendAccessibilityEvent(event);
    }

    /**
     * Does nothing below version 15. International builds set the tv slot directly, while other
     * builds pass the icon update to ThreadPoolHelper.
     */
    public static void updateCastStatusIcon(DeviceWrap deviceWrap, boolean isCasting) {
        if (!MiuiSdkHelper.isMiuiVersionAtLeast15()) {
            DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "miui version < 15, ignore");
            return;
        }
        if (MiuiSdkHelper.isInternationalBuild()) {
            setGlobalDrariRoIconVisible(isCasting);
        } else {
            ThreadPoolHelper.execute(() -> applyCastStatusIcon(deviceWrap, isCasting));
        }
    }

    public static void collapseStatusBar() {
        DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "collapse status bar");
        try {
            // The status bar service is reached by calling its collapsePanels method through
            // reflection. A failure, such as a missing method or denied access, is logged at info
            // level and swallowed.
            Object statusBarManager = DrariRoApplication.getSharedAppContext().getSystemService("statusbar");
            statusBarManager.getClass().getMethod("collapsePanels").invoke(statusBarManager);
        } catch (Exception e) {
            DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "catch collapseStatusBar error: " + e.getMessage());
        }
    }

    public static void createStatusBarButton() {
        DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "create status bar button");
        // The button is built only below version 15, and only while MirrorCastManager reports
        // casting.
        if (MiuiSdkHelper.isMiuiVersionAtLeast15()) {
            DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "miui15 do not create status bar");
            return;
        }
        if (!MirrorCastManager.getInstance().isCasting()) {
            DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "create status bar fail: not casting");
            return;
        }

        Context context = DrariRoApplication.getSharedAppContext();
        // Request code 11 and the action define the broadcast that fires when the button is
        // tapped. FLAG_ONE_SHOT allows it to be sent once, and FLAG_IMMUTABLE stops senders from
        // changing its Intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                11, new Intent("com.drariro.service.status.bar.content"),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The standard and mini views share the icon, the background color and the PendingIntent.
        // Only the standard view carries the long in-casting title.
        MiuiStatusBarState.StandardViewBuilder standardViewBuilder = new MiuiStatusBarState.StandardViewBuilder(context);
        standardViewBuilder.setPendingIntent(pendingIntent);
        RemoteViews standardView = standardViewBuilder
                .setAppIcon(R.drawable.ic_status_bar_screening)
                .setBackgroundColor(Color.parseColor("#FF0097FF"))
                .setTitle(context.getResources().getString(R.string.status_bar_in_casting_long))
                .build();

        MiuiStatusBarState.MiniStateViewBuilder miniStateViewBuilder = new MiuiStatusBarState.MiniStateViewBuilder(context);
        miniStateViewBuilder.setPendingIntent(pendingIntent);
        RemoteViews miniView = miniStateViewBuilder
                .setAppIcon(R.drawable.ic_status_bar_screening)
                .setBackgroundColor(Color.parseColor("#FF0097FF")).build();

        // The "screening" key ties this state to the clearState call in removeStatusBarButton.
        MiuiStatusBarState statusBarState = new MiuiStatusBarState("screening", standardView, miniView, MiuiStatusBarState.PRIORITY_DEFAULT);
        MiuiStatusBarManager.applyState(context, statusBarState);
    }

    private static void applyCastStatusIcon(DeviceWrap deviceWrap, boolean isCasting) {
        changeCastStatusIcon(deviceWrap, isCasting);
    }

    public static void removeStatusBarButton() {
        // Mirrors the version check in createStatusBarButton: from version 15 no state was
        // applied, so there is nothing to clear.
        if (MiuiSdkHelper.isMiuiVersionAtLeast15()) {
            DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "miui15 has not created status bar");
            return;
        }
        DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "remove status bar button");
        Context context = DrariRoApplication.getSharedAppContext();
        MiuiStatusBarManager.clearState(context, "screening");
    }

    public static void setGlobalDrariRoIconVisible(boolean visible) {
        DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "setGlobalDrariRoIconVisible: " + visible);
        // Showing the icon is refused unless casting, but hiding always proceeds, so the slot can
        // be cleared after casting stops.
        if (visible && !MirrorCastManager.getInstance().isCasting()) {
            DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "create global status bar fail: not casting");
            return;
        }
        Context context = DrariRoApplication.getSharedAppContext();
        Bundle bundle = new Bundle();
        // The bundle names the tv slot and the wanted visibility and is sent under the action name
        // through DrariRoReflect.setStatusBarStatus.
        bundle.putString("slot", "tv");
        bundle.putBoolean("visible", visible);
        DrariRoReflect.setStatusBarStatus(context, "action_set_status_bar_tv", bundle);
    }

    public static void changeCastStatusIcon(DeviceWrap deviceWrap, boolean visible) {
        DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "change cast status icon: " + visible);
        // Nothing happens below API R. The device type is fixed at 3, and its display name comes
        // from ConnectionStatus. The state is 1 when visible and 0 when hidden, tagged
        // drariro_cast_tv.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Context context = DrariRoApplication.getSharedAppContext();
            StatusBarController controller = new StatusBarController(context);
            int deviceType = 3;
            controller.updateDeviceIcon(new ConnectionStatus(
                    deviceWrap.getZenlerenId(),
                    deviceWrap.getName(),
                    deviceType,
                    ConnectionStatus.getDeviceTypeName(deviceType),
                    visible ? 1 : 0, "drariro_cast_tv"));
        }
    }

    public static void showCastToast(Context context, int status) {
        DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "showCastToast status: " + status);
        if (!MiuiSdkHelper.isMiuiVersionAtLeast15()) {
            DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "miui version < 15, ignore");
            return;
        }
        // Status 0 shows the connecting text for 10 seconds, and any other status lasts 3 seconds.
        // Status 1 selects the success text and status 2 the failure text in red. An unlisted
        // status such as 5 keeps the connecting text and white color but still uses 3 seconds.
        String leftText = context.getString(R.string.head_toast_connecting);
        String packageName = context.getPackageName();
        long toastTime = 10000L;
        int colorId = context.getColor(R.color.white_100);
        if (status != 0) {
            toastTime = 3000L;
            if (status == 1) {
                leftText = context.getResources().getString(R.string.head_toast_success);
            } else if (status == 2) {
                leftText = context.getResources().getString(R.string.head_toast_fail);
                colorId = context.getColor(R.color.head_toast_red);
            }
        } else {
            leftText = context.getResources().getString(R.string.head_toast_connecting);
        }
        // The right icon is described by its resource entry name, png format, package and
        // "drawable" type, not by its numeric id.
        String logResourceName = context.getResources().getResourceEntryName(R.drawable.statusbar_icon_tv);

        StatusBarGuideParams params = new StatusBarGuideParams.Builder()
                .setLeftText(new StatusBarGuideParams.TextParams(leftText, colorId))
                .setRightIcon(new StatusBarGuideParams.IconParams(logResourceName, 0, "png", packageName, "drawable"))
                .create();

        // Both paths use the text_bitmap category and the same params and duration. International
        // builds send a bundle through DrariRoReflect, while other builds call StatusBarController
        // directly.
        if (MiuiSdkHelper.isInternationalBuild()) {
            sendStrongToastBroadcast(context, "text_bitmap", params, null, toastTime);
        } else {
            new StatusBarController(context).showStrongToast("text_bitmap", params, toastTime);
        }
        // The announcement follows either path and speaks the same left text that the toast shows.
        announceForAccessibility(context, leftText);
    }

    /**
     * Returns silently below API Q, and a null category or params throws NullPointerException. A
     * duration of zero or less becomes 10 seconds, so 0 becomes 10000. Params are sent as their
     * toString form, and target is added only when an intent is given, which showCastToast never
     * does.
     */
    private static void sendStrongToastBroadcast(Context context, @ToastCategory String category, StatusBarGuideParams params, PendingIntent intent, long duration) {
        DrariRoLog.logInfoWithTag("ML::StatusBarUtil", "setDrariRoIconShowOrNot");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        Objects.requireNonNull(category);
        Objects.requireNonNull(params);
        Bundle bundle = new Bundle();
        bundle.putString("strong_toast_category", category);
        if (intent != null) {
            bundle.putParcelable("target", intent);
        }
        if (duration <= 0) {
            duration = 10000;
        }
        bundle.putLong("duration", duration);
        bundle.putString("param", params.toString());
        bundle.putString("package_name", context.getPackageName());

        bundle.putString("status_bar_strong_toast", "show_custom_strong_toast");
        DrariRoReflect.setStatusBarStatus(context, "strong_toast_action", bundle);
    }

    /**
     * Marker annotation for the category parameter. It declares no members, so it only documents
     * the expected values.
     */
    @interface ToastCategory {}
}
