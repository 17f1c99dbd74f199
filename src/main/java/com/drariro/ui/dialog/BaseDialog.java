/*
 * Provides the shared base for the app's alert dialogs, built on the miuix AlertDialog. Subclasses
 * set text and buttons in their constructors through the add*Button helpers. Each button click
 * first records analytics under getDialogKey and getDialogType, then calls the matching
 * DialogClickListener. Showing the dialog records a show event. Cancelling it is reported and
 * dispatched as a negative click. The click handlers read the listener fields only when a click
 * happens, so listeners may be set at any point before then.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;

import java.util.HashMap;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;
import tracking2.TrackerManager;

public abstract class BaseDialog extends AlertDialog
        implements DialogInterface.OnCancelListener {
    private static final String TAG = "ML::BaseDialog";
    /**
     * Default analytics type label; subclasses that override getDialogType report their own label
     * instead.
     */
    private static final String TYPE = "其他弹窗";

    /**
     * Each listener may be null, in which case a click is only tracked and nothing else runs.
     */
    protected DialogClickListener positiveListener;
    protected DialogClickListener negativeListener;
    protected DialogClickListener neutralListener;

    public BaseDialog(Context context) {
        super(context, R.style.MiuixDialog);
        // Immersive mode is switched off on API level 29 (Q) and below; newer levels keep the
        // miuix default.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
            setEnableImmersive(false);
        }
        // Registering itself routes every cancel through onCancel, so a cancel is tracked and
        // handled like the negative button.
        setOnCancelListener(this);
    }
    
    @Override
    public void dismiss() {
        // Any exception from the real dismiss is caught and logged, so a failing dismiss never
        // propagates to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            DrariRoLog.logErrorWithTag(TAG, "dialog dismiss error");
        }
    }

    public String getDialogType() {
        return TYPE;
    }

    /**
     * Used as the analytics event name and its prefix; a null key is concatenated as the text
     * "null", giving names like "null_negative".
     */
    public abstract String getDialogKey();

    protected void addCancelButton() {
        addNegativeButton(R.string.dialog_cancle);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // getButton yields null when no negative button was added, so the tracked label falls back
        // to an empty string.
        TextView view = getButton(BUTTON_NEGATIVE);
        final String action = view != null ? view.getText().toString() : "";
        // The same negativeListener runs as for a negative button press, so a listener cannot tell
        // a cancel from that press.
        reportNegativeClick(action);
        if (negativeListener != null) {
            negativeListener.onClick2();
        }
    }

    protected void addOkButton() {
        addPositiveButton(R.string.dialog_ok);
    }

    /**
     * The label is resolved again from textResId at click time for the tracked content, and
     * tracking happens before the listener runs.
     */
    protected void addNegativeButton(final int textResId) {
        setButton(BUTTON_NEGATIVE, getContext().getText(textResId),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportNegativeClick(getContext().getText(textResId).toString());
                        if (negativeListener != null) {
                            negativeListener.onClick2();
                        }
                    }
                });
    }

    /**
     * Works like addNegativeButton but reports the action "neutral" and calls neutralListener.
     */
    protected void addNeutralButton(final int textResId) {
        setButton(BUTTON_NEUTRAL, getContext().getText(textResId),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportNeutralClick(getContext().getText(textResId).toString());
                        if (neutralListener != null) {
                            neutralListener.onClick2();
                        }
                    }
                });
    }

    /**
     * Works like addNegativeButton but reports the action "positive" and calls positiveListener.
     */
    protected void addPositiveButton(final int textResId) {
        setButton(BUTTON_POSITIVE, getContext().getText(textResId),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportPositiveClick(getContext().getText(textResId).toString());
                        if (positiveListener != null) {
                            positiveListener.onClick2();
                        }
                    }
                });
    }

    public void setOnNegativeClickListener(DialogClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setOnNeutralClickListener(DialogClickListener neutralListener) {
        this.neutralListener = neutralListener;
    }

    public void setOnPositiveClickListener(DialogClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    public void show() {
        // The base show runs first so the window exists before its layout attributes are changed
        // below.
        super.show();
        DrariRoLog.logDebug(TAG, "isCutout: " + DisplayUtils.hasDisplayCutout(getContext()));
        // On a display with a cutout, the window may lay out into the cutout area on every edge
        // (LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS).
        if (DisplayUtils.hasDisplayCutout(getContext())) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                window.setAttributes(lp);
            }
        }
        // Let accessibility services pick up the dialog shortly after it appears
        final View decor = getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 100);
        // Runs on every show call, so showing the same instance twice records two show events.
        trackShow();
    }

    /**
     * Records a count event named key + '_' + action, so key "cta" with action "positive" gives
     * "cta_positive". It also records a "dialog_click" event carrying the dialog type and the
     * clicked label.
     */
    protected void trackClick(String action, String title) {
        String dialogKey = getDialogKey();
        TrackerManager.getInstance().recordCountEvent(dialogKey + '_' + action);
        Map<String, String> params = new HashMap<>();
        String dialogType = getDialogType();
        params.put("dialog_type", dialogType);
        params.put("click_content", title);
        DrariRoLog.logInfoWithTag(TAG, "dialog " + dialogType + ", clickContent: " + title);
        TrackerManager.getInstance().track("dialog_click", params);
    }

    protected void reportNegativeClick(String title) {
        trackClick("negative", title);
    }

    protected void reportNeutralClick(String title) {
        trackClick("neutral", title);
    }

    protected void reportPositiveClick(String title) {
        trackClick("positive", title);
    }

    /**
     * Records "dialog_show" with the key and type, plus a count event named by the bare key. It is
     * protected so a subclass can report a show without the dialog being displayed.
     */
    protected void trackShow() {
        Map<String, String> params = new HashMap<>();
        String dialogKey = getDialogKey();
        String dialogType = getDialogType();
        params.put("string_parameter", dialogKey);
        params.put("dialog_type", dialogType);
        TrackerManager.getInstance().track("dialog_show", params);
        TrackerManager.getInstance().recordCountEvent(dialogKey);
    }

    /**
     * The callback carries no argument saying which button fired, so a dialog needs a separate
     * listener per button.
     */
    public interface DialogClickListener {
        void onClick2();
    }
}
