/*
 * Shows a centred dialog that lets the user choose mirroring (mode 1) or extension (mode 2) for
 * casting to a named device. The choice is then applied through the CastModeManager singleton.
 * showCastModeDialog takes the starting selection from the manager's current castMode, builds the
 * views through initView on first use, and shows the dialog. Later calls reuse the same dialog and
 * only redraw it. Tapping an option flips mirrorMode and redraws the borders, the selected text
 * and the description. Confirm checks extension against several device conditions before it saves
 * and switches the mode, while dismiss and release drop the dialog so the next show rebuilds it.
 */
package com.drariro.ui.feature;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drariro.server.SubScreenManager;
import com.drariro.service.R;
import com.drariro.ui.dialog.ThemedDialog;
import com.drariro.ui.floating.FloatPermissions;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.SubScreenApps;
import com.drariro.util.SystemUtils2;

import com.drariro.util.MiuiSdkHelper;
import whitelist.TrustedPackages;

public class CastModeWindow implements View.OnClickListener {
    private static final String TAG = "ML::CastModeWindow";
    /**
     * Only written through setState; inside this class it is read solely by the log line on
     * confirm.
     */
    public int state = 0; // 状态
    private Context context;
    private CastModeController helper;
    private CastModeManager castModeManager;
    private ThemedDialog dialog = null;
    private View contentView; // 显示界面
    private TextView titleText;
    private TextView descriptionText;
    private FrameLayout mirrorContainer;
    private FrameLayout extensionContainer;
    private ImageView mirrorImage;
    private ImageView extensionImage;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * true selects mirroring (mode 1) and false selects extension (mode 2); it is only the pending
     * choice and reaches CastModeManager only when confirm is pressed.
     */
    private boolean mirrorMode; // 当前是否选中镜像模式

    private String deviceName = null;

    /**
     * Set by showCastModeDialog; on confirm, extension is refused when TrustedPackages accepts
     * this value.
     */
    private String caller = null;
    private View mirrorBorder;
    private View extensionBorder;
    private TextView mirrorText;
    private TextView extensionText;

    public CastModeWindow(Context context) {
        this.context = context;
        helper = new CastModeController(context);
        /// 获取castType;1镜像，2扩展
        castModeManager = CastModeManager.getInstance();
        int castState = castModeManager.castMode;
        // Any castMode other than 1 starts with extension selected, so a manager value of 0 and a
        // value of 2 both highlight the extension option.
        mirrorMode = castState == 1;
    }

    /// Extension mode is refused while this holds.
    private boolean canExtendToSubScreen() {
        // True only when the sub-screen virtual display has been released and sub-screen mode is
        // also not enabled in CastModeManager.
        return SubScreenManager.getInstance().isVirtualDisplayReleased() && !CastModeManager.getInstance().isSubScreenEnabled();
    }

    private void setMirrorMode(boolean mirror) {
        // Redraws only on an actual change, so tapping the option that is already selected does
        // nothing.
        if (mirrorMode != mirror) {
            mirrorMode = mirror;
            refreshViews();
        }
    }

    /**
     * Needs the views found by initView; a null deviceName is formatted into the description as an
     * empty string.
     */
    private void refreshViews() {
        String name = deviceName != null ? deviceName : "";
        // Update border view state
        mirrorBorder.setVisibility(mirrorMode ? View.VISIBLE : View.GONE);
        // The two borders always take opposite visibility, so exactly one option appears selected.
        extensionBorder.setVisibility(!mirrorMode ? View.VISIBLE : View.GONE);
        // Update text view state
        mirrorText.setSelected(mirrorMode);
        extensionText.setSelected(!mirrorMode);
        // Update description tips
        if (mirrorMode) {
            String text = context.getString(R.string.screen_mirror_content);
            descriptionText.setText(String.format(text, name));
        } else {
            // Extension has separate tablet and phone wording; both get the device name as their
            // format argument.
            if (MiuiSdkHelper.isTablet()) {
                String text = context.getString(R.string.application_extension_content_pad);
                descriptionText.setText(String.format(text, name));
            } else {
                String text = context.getString(R.string.application_extension_content_phone);
                descriptionText.setText(String.format(text, name));
            }
        }
    }

    /**
     * Clearing the field makes the next showCastModeDialog inflate the layout and build a new
     * dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void initView(String deviceName) {
        DrariRoLog.logInfoWithTag(TAG, "initView");
        // Inflated without a parent because the view is handed to the dialog through setView
        // below.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_cast_mode_dialog, null);
        titleText = contentView.findViewById(R.id.cast_mode_title);
        descriptionText = contentView.findViewById(R.id.cast_mode_description);
        mirrorContainer = contentView.findViewById(R.id.mirror_mode_container);
        extensionContainer = contentView.findViewById(R.id.extension_mode_container);
        mirrorImage = contentView.findViewById(R.id.mirror_mode_image);
        extensionImage = contentView.findViewById(R.id.extension_mode_image);
        cancelButton = contentView.findViewById(R.id.cancel_button);
        confirmButton = contentView.findViewById(R.id.confirm_button);
        this.deviceName = deviceName;
        // Findview
        mirrorBorder = contentView.findViewById(R.id.border_view_mirror);
        extensionBorder = contentView.findViewById(R.id.border_view_extension);
        mirrorText = contentView.findViewById(R.id.screen_mirror_text);
        extensionText = contentView.findViewById(R.id.application_extension_text);
        // Register listener
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        mirrorContainer.setOnClickListener(this);
        extensionContainer.setOnClickListener(this);
        // Dialog setup
        dialog = new ThemedDialog(context, R.style.ToastDialogStyle);
        dialog.setView(contentView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.dialog_cast_bg)));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Full width only in a narrow portrait configuration: portrait at 411dp wide gives
        // MATCH_PARENT, while landscape, or portrait at 800dp, gives WRAP_CONTENT.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && context.getResources().getConfiguration().screenWidthDp < 600) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // The window type follows FloatPermissions.canAddOverlayWindow: TYPE_APPLICATION_OVERLAY
        // when it returns false, TYPE_SYSTEM_ALERT when it returns true.
        if (!FloatPermissions.canAddOverlayWindow(context)) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Applies the starting selection to the freshly found views before the dialog is first
        // shown.
        refreshViews();
    }

    /**
     * Returns false before the first initView and after dismiss or release, because the dialog
     * field is null then.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Tears down the dialog the same way as dismiss and also drops the controller reference.
     */
    public void release() {
        DrariRoLog.logDebug(TAG, "release");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (helper != null) {
            helper = null;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * from is only logged; name feeds the description and caller feeds the trusted-package check
     * on confirm.
     */
    public void showCastModeDialog(String name, String from, String caller) {
        DrariRoLog.logDebug(TAG, "showCastModeDialog from: " + from + ", caller: " + caller);
        this.deviceName = name;
        this.caller = caller;
        // Re-read on every show, so a selection that was changed but not confirmed is discarded
        // the next time the dialog opens.
        mirrorMode = castModeManager.castMode == 1;
        // A dialog kept after cancel or confirm is reused here and only redrawn for the new name
        // and mode.
        if (dialog == null) {
            initView(deviceName);
        } else {
            refreshViews();
        }
        dialog.show();
        DrariRoLog.logDebug(TAG, "isCutout: " + DisplayUtils.hasDisplayCutout(context));
        // The cutout layout mode is set after show, on the window of the now visible dialog.
        if (DisplayUtils.hasDisplayCutout(context)) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Tapping an option only changes the pending selection; nothing is saved until confirm.
        if (id == R.id.mirror_mode_container) {
            setMirrorMode(true);
        } else if (id == R.id.extension_mode_container) {
            setMirrorMode(false);
        } else if (id == R.id.cancel_button) {
            // Cancel dismisses but keeps the dialog object, so a later show reuses it instead of
            // rebuilding it.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (id == R.id.confirm_button) {
            // 1: mirror, 2: extension
            int targetMode = mirrorMode ? 1 : 2;
            if (targetMode == 2 && TrustedPackages.isTrustedPackage(caller)) {
                Toast.makeText(context, R.string.extension_not_supported_toast, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (targetMode == 2 && canExtendToSubScreen()) {
                Toast.makeText(context, R.string.extension_not_supported_toast, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // extension not supported in split screen mode
            if (targetMode == 2 && SystemUtils2.isInSplitScreenMode()) {
                Toast.makeText(context, R.string.extension_not_supported_toast, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // On a device that is not a tablet, extension also needs sub-screen support from
            // SubScreenApps; tablets skip this check.
            if (targetMode == 2 &&
                    !MiuiSdkHelper.isTablet() &&
                    !SubScreenApps.supportSubScreen()) {
                Toast.makeText(context, R.string.extension_not_supported_toast, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The mode is saved before the switch is requested; for example, confirming extension
            // on a tablet saves 2 and then calls switchCastMode(2, true).
            CastModeManager.getInstance().saveCastMode(targetMode);
            DrariRoLog.logInfoWithTag(TAG, "confirm button clicked, targetMode = " + targetMode + "currentState = " + state);
            if (MiuiSdkHelper.isTablet()) {
                CastModeManager.getInstance().switchCastMode(targetMode, true);
            } else {
                CastModeManager.getInstance().switchCastMode(targetMode, false);
            }
            // Dismissed without clearing the field, so the same dialog is reused on the next show.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
