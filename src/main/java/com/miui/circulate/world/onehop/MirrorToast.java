/*
 * Manages one overlay toast window for a mirror attempt, from the loading state through the result
 * animation to removal. showToast adds the inflated view to the WindowManager as a full-width,
 * untouchable system alert at the top of the screen. checkResult then plays the result animation,
 * or, if the view is not attached yet, stores the first state and replays it from the attach
 * callback. dismissToast animates the view out and removes it, and resets the shown flags so a
 * later showToast can add it again. setWindowManager and initToastView must be called first, and
 * initToastParam resets the result bookkeeping between attempts.
 */
package com.miui.circulate.world.onehop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.appcirculate.AppCirculateToastView;
import com.miui.circulate.world.utils.ReflectionUtils;

public class MirrorToast {

    private static final String TAG = "MirrorToast";

    /**
     * showToast means the view is added to the window; showed means it has attached or the caller
     * marked it shown; result means a result animation has played; preResult and resultState hold
     * the first result that arrived before attach.
     */
    private boolean showToast = false;
    private boolean result = false;
    private boolean showed = false;
    private boolean preResult = false;
    private int resultState = 0;

    private WindowManager windowManager;
    private AppCirculateToastView toastView;

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void initToastView(Context context) {
        Logger.i(TAG, "initToastView");
        toastView = (AppCirculateToastView) LayoutInflater.from(context).inflate(R.layout.appcirculate_window_toast, null, false);
    }

    public boolean isEmptyToastView() {
        return toastView == null;
    }

    public void setToState(int state) {
        toastView.setToState(state);
    }

    /**
     * Clears the result bookkeeping but not showed or showToast, which only dismissToast resets.
     */
    public void initToastParam() {
        result = false;
        preResult = false;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    /**
     * Returns true only when it actually adds the view; it returns false if the view is already
     * added or the window manager or view is missing.
     */
    public boolean showToast() {
        Logger.i(TAG, "showToast: " + showToast);
        if (!showToast && windowManager != null && toastView != null) {
            // The attach callback marks the view shown and replays any result that came earlier,
            // so that result plays once the view is attached.
            toastView.setAfterAttached(new Runnable() {
                public void run() {
                    showed = true;
                    if (preResult) {
                        checkResult(resultState);
                    }
                }
            });
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            // On API levels above P the short-edges cutout mode is read by reflection; if that
            // fails the window keeps its default mode.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                try {
                    java.lang.reflect.Field layoutInDisplayCutoutMode = ReflectionUtils.getFieldByName(WindowManager.LayoutParams.class, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                    windowParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode.getInt(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // The window takes neither touches nor focus, so input keeps going to whatever is
            // below it.
            windowParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.TOP;

            windowManager.addView(toastView, windowParams);
            showToast = true;
            return true;
        }
        return false;
    }

    /**
     * Example: checkResult(5) before attach stores 5, and a second call with 2 is ignored. On
     * attach, 5 plays and result becomes true, so every later state is dropped until
     * initToastParam.
     */
    public void checkResult(int state) {
        Logger.i(TAG, "checkResult " + state);
        if (result) {
            return;
        }

        if (!showed) {
            if (preResult) {
                return;
            }

            preResult = true;
            resultState = state;
            return;
        }

        if (toastView != null) {
            toastView.playAnimStateChangeFromLoading(state);
        }
        result = true;
    }

    /**
     * The flags are reset and the view removed only when the out-animation finishes; removal
     * errors are printed and ignored.
     */
    public void dismissToast() {
        if (toastView != null) {
            toastView.playAnimOut(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "dismiss toast");
                    showToast = false;
                    showed = false;
                    try {
                        toastView.setVisibility(View.GONE);
                        windowManager.removeView(toastView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean isShowToast() {
        return showToast;
    }
}
