/*
 * Builds a device-permission prompt whose title and text depend on car UI mode, device type and
 * build, and shows it through DialogWrapper and PromptDialogManager. showDialog queues the
 * creation on the manager's main-thread handler. In car UI the wrapper watches for night-mode
 * changes; on a change it dismisses itself and queues a fresh prompt with the same arguments. Show
 * and dismiss are reported to the manager under an id taken from this class's hash code.
 */
package com.xiaomi.dist.camera.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import miui.os.Build;

import java.util.Locale;

public class PermissionPromptDialog {
    private static final String TAG = "DevicePermissionDialog";

    public final void showDialog(Context context, String deviceName, int deviceType, String userId) {
        Log.i(TAG, "showDialog:" + deviceName + " " + deviceType + " " + userId);
        PromptDialogManager manager = PromptDialogManager.getInstance();
        manager.post(() -> createDialog(context, deviceName, deviceType, userId, manager));
    }

    private void createDialog(Context context, String deviceName, int deviceType, String userId, PromptDialogManager manager) {
        String textPositiveButton = context.getResources()
                .getString(R.string.device_permission_dialog_positive_button);
        // Car UI uses fixed texts. Elsewhere the title format is filled with the device name.
        String title = UIModeUtils.isCar(context) ? context.getResources()
                .getString(R.string.device_permission_dialog_title_car_pad)
                : String.format(context.getResources().getString(R.string.device_permission_dialog_title), deviceName);
        String message = UIModeUtils.isCar(context) ? context.getResources()
                .getString(R.string.device_permission_dialog_message_car_pad)
                : getFormatMessage(context, deviceName, deviceType, userId);
        // The window type and whether the wrapper handles configuration changes both follow car UI
        // mode.
        final int windowType = UIModeUtils.isCar(context) ? 2060 : 2017;
        DialogWrapper.Builder builder = new DialogWrapper.Builder(context);
        builder.title = title;
        builder.message = message;
        builder.positiveButtonText = textPositiveButton;
        builder.windowType = windowType;
        DialogWrapper wrapper = builder.create(UIModeUtils.isCar(context));
        // Dismisses the old dialog first and then builds a new one from scratch with the same
        // arguments, so texts and theme are read again under the new configuration.
        wrapper.uiModeChangeListener = () -> {
            wrapper.dismiss();
            new PermissionPromptDialog().showDialog(context, deviceName, deviceType, userId);
        };
        // The same id is used for every instance, including the replacement built after a
        // night-mode change.
        final int currentId = PermissionPromptDialog.class.hashCode();
        wrapper.onShowListener = (dialog) -> onShow(manager, currentId, wrapper, dialog);
        wrapper.onDismissListener = (dialog) -> onDismiss(manager, currentId, wrapper, dialog);
        com.xiaomi.dist.utils.Log.i("DialogWrapper", "show()");
        wrapper.dialog.show();
    }

    /**
     * The message depends on the inputs. deviceType 8 takes the car text. Otherwise, on
     * an international build, the remote OS version is checked: a prefix of "OS3" in any case,
     * e.g. "os3.0.1", picks the global text, while null or any other value picks the old global
     * text.
     */
    private String getFormatMessage(Context context, String deviceName, int deviceType, String userId) {
        String format;
        if (deviceType == 8) {
            format = context.getResources().getString(R.string.device_permission_dialog_message_car);
        } else {
            boolean isInternational = Build.IS_INTERNATIONAL_BUILD;
            if (isInternational) {
                NetworkingManager nm = NetworkingManager.getInstance(context);
                String osVersion = nm.getStringProperty(userId,
                        PropertyType.PropOSVersion.toInteger());
                Log.i(TAG, "getFormatMessage osVersion=" + osVersion);
                if (osVersion != null && osVersion.toUpperCase(Locale.getDefault()).startsWith("OS3")) {
                    format = context.getResources()
                            .getString(R.string.device_permission_dialog_message_global);
                } else {
                    format = context.getResources()
                            .getString(R.string.device_permission_dialog_message_global_old);
                }
            } else {
                format = context.getResources().getString(R.string.device_permission_dialog_message);
            }
        }

        return String.format(Locale.getDefault(), format, deviceName);
    }

    /**
     * Static and given the wrapper, so the manager always receives wrapper.dialog, the same object
     * on show and dismiss; the DialogInterface argument is unused.
     */
    public static void onShow(PromptDialogManager manager, int currentId,
                              DialogWrapper wrapper, DialogInterface dialog) {
        manager.showDialog(currentId, wrapper.dialog);
    }

    public static void onDismiss(PromptDialogManager manager, int currentId,
                                 DialogWrapper wrapper, DialogInterface dialog) {
        manager.removeDialog(currentId, wrapper.dialog);
    }
}
