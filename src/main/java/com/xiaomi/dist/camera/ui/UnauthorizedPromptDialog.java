/*
 * Shows an authorization prompt once, until the stored flag is cleared, or again when re-shown
 * after a night-mode change. A flag in the private preferences file is set after the first prompt
 * is shown, and later calls return early unless fromConfigurationChanged is true. The creation is
 * queued on PromptDialogManager's main-thread handler together with a dismissal 60 seconds later.
 * In car UI a night-mode change dismisses the dialog and shows a new one with
 * fromConfigurationChanged true, which bypasses the flag.
 */
package com.xiaomi.dist.camera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

/**
 * Authorize the camera to be used in other devices.
 */
public class UnauthorizedPromptDialog {
    private static final String TAG = "UnauthorizedPromptDialog";

    public DialogWrapper wrapper;

    public final void showDialog(Context context, String deviceName, boolean fromConfigurationChanged) {
        Log.i(TAG, "createAuthorizeDialog，deviceName=" + deviceName
                + ", fromConfigurationChanged=" + fromConfigurationChanged);
        SharedPreferences cameraPreferences = context.getSharedPreferences(
                "dist_camera", Context.MODE_PRIVATE);
        boolean showUnauthorizedDialog = cameraPreferences.getBoolean(
                "show_unauthorized_dialog", false);
        // Example: with the flag true, a call passing false queues nothing, while the same call
        // passing true goes ahead.
        if (showUnauthorizedDialog && !fromConfigurationChanged) {
            Log.d(TAG, "Should not to show unauthorized dialog.");
            return;
        }
        PromptDialogManager manager = PromptDialogManager.getInstance();
        manager.post(() -> createDialog(context, deviceName, manager));
        // The timer acts on this instance's wrapper, which is set by createDialog; creation is
        // posted first on the same handler, so it runs before this.
        manager.handler.postDelayed(() -> dismissDialog(), 60 * 1000);
    }

    private void createDialog(Context context, String deviceName, PromptDialogManager manager) {
        final Resources resources = context.getResources();
        final String textPositiveButton =
                resources.getString(R.string.device_permission_dialog_positive_button);
        final String title = UIModeUtils.isCar(context)
                ? resources.getString(R.string.device_permission_authorize_dialog_title_car_pad)
                : String.format(
                resources.getString(R.string.device_permission_authorize_dialog_title), deviceName);
        final String message = UIModeUtils.isCar(context)
                ? resources.getString(R.string.device_permission_authorize_dialog_message_car_pad)
                : String.format(
                resources.getString(R.string.device_permission_authorize_dialog_message), deviceName);
        final int windowType = UIModeUtils.isCar(context) ? 2060 : 2017;
        DialogWrapper.Builder builder = new DialogWrapper.Builder(context);
        builder.title = title;
        builder.message = message;
        builder.positiveButtonText = textPositiveButton;
        builder.windowType = windowType;
        wrapper = builder.create(UIModeUtils.isCar(context));
        // Only car UI registers configuration callbacks, so this fires only there.
        wrapper.uiModeChangeListener = () -> {
            onAuthorize(context, deviceName);
        };

        final int currentId = UnauthorizedPromptDialog.class.hashCode();
        wrapper.onShowListener = (dialog) -> onShow(manager, currentId, dialog);
        wrapper.onDismissListener = (dialog) -> onDismiss(manager, currentId, dialog);
        com.xiaomi.dist.utils.Log.i("DialogWrapper", "show()");
        wrapper.dialog.show();

        // The flag is written only after a dialog has actually been built, so a creation removed
        // by clearPending before it ran does not set it.
        SharedPreferences cameraPreferences = context.getSharedPreferences("dist_camera",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cameraPreferences.edit();
        editor.putBoolean("show_unauthorized_dialog", true);
        editor.apply();
    }

    private void onAuthorize(Context context, String deviceName) {
        wrapper.dismiss();
        // Uses a new instance, so the old instance's pending 60-second timer still dismisses the
        // old wrapper; the new call queues its own timer.
        new UnauthorizedPromptDialog().showDialog(context, deviceName, true);
    }

    private void onShow(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        manager.showDialog(currentId, wrapper.dialog);
    }

    private void onDismiss(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        manager.removeDialog(currentId, wrapper.dialog);
    }

    private void dismissDialog() {
        this.wrapper.dismiss();
    }
}
