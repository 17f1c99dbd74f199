/*
 * Shows device-tagged status bar toasts. A device type picks an icon and a spoken name from
 * DeviceResource. The icon is sent by resource entry name, together with the message text and
 * color, to StatusBarController.showStrongToast for a given time. An accessibility announcement
 * repeats the message when accessibility is on. The short and strong variants differ only in
 * duration, 3 and 10 seconds. All entry points do nothing before Android 10 (Q), and a type with
 * no DeviceResource entry shows nothing.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.xiaomi.dist.statusbar.StatusBarController;
import com.xiaomi.dist.statusbar.StatusBarGuideParams;

public final class ToastUtils {
    /**
     * Device types that have a toast icon and spoken name; types not listed, such as 3 or 5, have
     * no entry.
     */
    public enum DeviceResource {
        NONE(0, com.xiaomi.dist.camera.controller.R.drawable.circulate_icon,
            com.xiaomi.dist.camera.controller.R.string.status_bar_default_icon_name),
        PHONE(1, com.xiaomi.dist.camera.controller.R.drawable.phone_camera_icon,
            com.xiaomi.dist.camera.controller.R.string.status_bar_phone_camera_icon_name),
        PAD(2, com.xiaomi.dist.camera.controller.R.drawable.pad_camera_icon,
            com.xiaomi.dist.camera.controller.R.string.status_bar_pad_camera_icon_name),
        PC(4, com.xiaomi.dist.camera.controller.R.drawable.pc_camera_icon,
            com.xiaomi.dist.camera.controller.R.string.status_bar_pc_camera_icon_name),
        AUTOMOTIVE(8, com.xiaomi.dist.camera.controller.R.drawable.car_icon,
            com.xiaomi.dist.camera.controller.R.string.status_bar_car_camera_icon_name),
        CAMERA(10, com.xiaomi.dist.camera.controller.R.drawable.camera_device_iot_camera,
            com.xiaomi.dist.camera.controller.R.string.status_bar_device_iot_camera_icon_name),
        GLASSES(18, com.xiaomi.dist.camera.controller.R.drawable.glasses_icon,
            com.xiaomi.dist.camera.controller.R.string.status_bar_glasses_camera_icon_name),
        ;

        public final int deviceType;

        @DrawableRes
        public final int iconRes;

        @StringRes
        public final int nameRes;

        DeviceResource(int deviceType, @DrawableRes int iconRes, @StringRes int nameRes) {
            this.deviceType = deviceType;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }

        /**
         * Linear search over all constants; returns the one with an equal deviceType, or null when
         * none matches.
         */
        public static DeviceResource fromDeviceType(int deviceType) {
            for (DeviceResource deviceResource : DeviceResource.values()) {
                if (deviceResource.deviceType == deviceType) {
                    return deviceResource;
                }
            }
            return null;
        }
    }

    private ToastUtils() {
    }

    /**
     * showDeviceToast 3秒
     */
    public static void showShortToast(@NonNull Context context, int deviceType, @StringRes int strId,
                                      @ColorRes int colorId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Duration is in milliseconds, so 3000 is three seconds.
            showDeviceToast(context, deviceType, context.getString(strId), colorId, 3000);
        }
    }

    /**
     * showDeviceToast 10秒
     */
    public static void showStrongToast2(@NonNull Context context, int deviceType,
                                        @StringRes int strId, @ColorRes int colorId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            showDeviceToast(context, deviceType, context.getString(strId), colorId, 10000);
        }
    }

    public static void showDeviceToast(@NonNull Context context, int deviceType, String str,
                                       @ColorRes int colorId, long showTime) {
        // The version check is repeated so that direct callers also get nothing before Q.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return;
        }

        DeviceResource deviceResource = DeviceResource.fromDeviceType(deviceType);
        if (deviceResource == null) {
            return;
        }
        // IconParams takes the drawable by entry name, with type "drawable" and extension "png",
        // so the resource id is turned into its name; for example, the PHONE icon becomes
        // "phone_camera_icon".
        String resourceName = context.getResources().getResourceEntryName(deviceResource.iconRes);
        StatusBarGuideParams params = new StatusBarGuideParams.Builder()
            .setRightIcon(
                new StatusBarGuideParams.IconParams(resourceName,
                    0, "png", "drawable"))
            .setLeftText(new StatusBarGuideParams.TextParams(
                str,
                ContextCompat.getColor(context, colorId)))
            .create();
        new StatusBarController(context).showStrongToast("text_bitmap", params, showTime);
        // 手动发送无障碍消息
        AccessibilityManager accessibilityManager =
            ContextCompat.getSystemService(context, AccessibilityManager.class);
        // The announcement is sent only when accessibility is enabled, and a missing
        // AccessibilityManager skips it.
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            DeviceResource deviceResource1 = DeviceResource.fromDeviceType(deviceType);
            if (deviceResource1 != null) {
                String deviceName = context.getString(deviceResource1.nameRes);
                AccessibilityEvent event =
                    AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                // Reads the device name before the message, for example the phone camera name, a
                // comma, then the toast text.
                event.setContentDescription(deviceName + ", " + str);
                event.setPackageName(context.getPackageName());
                event.setClassName(ToastUtils.class.getName());
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }

    /**
     * Hides the current strong toast; like the show methods, it does nothing before Android 10.
     */
    public static void hideDeviceToast(@NonNull Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            new StatusBarController(context).hideStrongToast();
        }
    }
}
