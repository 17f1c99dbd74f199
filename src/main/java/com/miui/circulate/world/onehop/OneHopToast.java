/*
 * Manages the one-hop status view, shown through WindowManager as a full-width overlay at the top
 * of the screen. A result can arrive before the view is attached; checkResult then stores the
 * first such result, and the attach callback set in showToast replays it once showed becomes true.
 * The result flag makes a result animate only once per showing. dismissToast resets the flags
 * after its out-animation, so the object can be shown again. Callers must set the window manager
 * and call initToastView before showToast can add anything.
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

import java.lang.reflect.Field;

public class OneHopToast {
    private static final String TAG = "OneHopToast";
    private WindowManager windowManager;
    private AppCirculateToastView toastView;

    /**
     * showToast means the view has been added to the window, showed that it is attached, and
     * result that a result has been animated. preResult and resultState hold the first result
     * received before attachment.
     */
    private boolean showToast = false;
    private boolean result = false;
    private boolean showed = false;

    private boolean preResult = false;
    private int resultState = 0;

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

    public void setToState(int toState) {
        toastView.setToState(toState);
    }

    /**
     * Clears pending and finished results but leaves showToast and showed as they are.
     */
    public void initToastParam() {
        result = false;
        preResult = false;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public boolean showToast() {
        Logger.i(TAG, "showToast: " + showToast);
        // Refuses a second add while the view is already in the window. The caller then gets false
        // and does not arm another timeout.
        if (showToast || windowManager == null || toastView == null) {
            return false;
        }
        toastView.setAfterAttached(new Runnable() {
            @Override
            public void run() {
                showed = true;
                if (preResult) {
                    checkResult(resultState);
                }
            }
        });

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Reads the short-edges cutout constant reflectively; if that fails, the default
            // cutout mode is kept.
            try {
                Field layoutInDisplayCutoutModeShortEdges = ReflectionUtils.getFieldByName(
                        WindowManager.LayoutParams.class,
                        "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                wlp.layoutInDisplayCutoutMode = layoutInDisplayCutoutModeShortEdges.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The not-focusable and not-touchable flags let input pass through the overlay to whatever
        // lies below.
        wlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        wlp.format = PixelFormat.TRANSLUCENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.TOP;
        windowManager.addView(toastView, wlp);
        showToast = true;
        return true;
    }

    public void checkResult(int result) {
        Logger.i(TAG, "checkResult " + result);
        if (this.result) {
            return;
        }
        // Only the first result received before attachment is kept; later ones are dropped until
        // the view attaches.
        if (!showed) {
            if (!preResult) {
                preResult = true;
                this.resultState = result;
            }
            return;
        }
        if (toastView != null) {
            toastView.playAnimStateChangeFromLoading(result);
        }
        this.result = true;
    }

    public void dismissToast() {
        if (toastView != null) {
            // The flags are reset only after the out-animation finishes, so isShowToast keeps
            // blocking new runs until the view is removed.
            toastView.playAnimOut(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG, "dismiss toast");
                    showToast = false;
                    showed = false;
                    result = false;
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
