/*
 * Shows a guide dialog whose button starts MirrorService in the foreground, passing along the
 * device type, Bluetooth MAC and Lyra flag that were given to showDialog. showDialog stores those
 * three values in fields, builds a new dialog and shows it. updateDialog cancels a dialog that is
 * showing and rebuilds it from the stored fields, so showDialog must have run first. The dialog
 * window is set to the application overlay type.
 */
package app.mirror;

import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.circulate.world.R;
import com.miui.circulateplus.world.onehop.MirrorService;

import circulate.logutil.CirculateLog;

import miuix.appcompat.app.t_2;

public class MirrorGuideDialog{
    private static final String TAG = "MirrorGuideDialog";

    private t_2 dialog;

    private Integer deviceType;
    private String bluetoothMac;
    private Boolean abilityLyra;

    private void buildDialog(final Context context) {
        CirculateLog.d(TAG, "onCreate");
        View view = LayoutInflater.from(context).inflate(R.layout.onehop_mirror_guide_help, null);
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Night mode counts only when the UI mode service reports it as explicitly on, so the auto
        // and off modes both show the day animation.
        boolean isNightMode = uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
        // Only the animation matching the current night mode stays visible
        if (isNightMode) {
            View dayLottie = view.findViewById(R.id.guide_lottie);
            dayLottie.setVisibility(View.GONE);
        } else {
            View nightLottie = view.findViewById(R.id.guide_lottie_night);
            nightLottie.setVisibility(View.GONE);
        }
        dialog = new t_2.a_2(context, R.style.AppTheme_Dialog_Miui).A(view)
                .z(context.getResources().getString(R.string.onehop_mirror_guide_message_title))
                .v(context.getResources().getString(R.string.onehop_mirror_guide_message_button), (dialog1, which) -> {
                    startMirrorService(context, dialog1, which);
                })
                .a();
        Window win = dialog.getWindow();
        // The overlay window type lets the dialog sit above other apps' windows, which requires
        // the draw-over-other-apps permission.
        win.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    private void startMirrorService(final Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent(context, MirrorService.class);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("bt_mac", bluetoothMac);
        intent.putExtra("ability_lyra", abilityLyra);
        CirculateLog.d(TAG, "start MirrorService");
        try {
            // Any exception from starting the service is only logged, so the dialog gives no sign
            // that the start failed.
            context.getApplicationContext().startForegroundService(intent);
        } catch (Exception e) {
            CirculateLog.e(TAG, "startService", e);
        }
    }

    public void showDialog(final Context context, Integer deviceType, String bluetoothMac, Boolean abilityLyra) {
        this.deviceType = deviceType;
        this.bluetoothMac = bluetoothMac;
        this.abilityLyra = abilityLyra;
        buildDialog(context);
        CirculateLog.d(TAG, "showDialog");
        dialog.show();
    }

    public void updateDialog(Context context) {
        CirculateLog.d(TAG, "updateDialog");
        // Nothing happens if no dialog was ever built or if it has already been closed. Rebuilding
        // re-reads the night mode and string resources from the new context.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            showDialog(context, deviceType, bluetoothMac, abilityLyra);
        }
    }
}
