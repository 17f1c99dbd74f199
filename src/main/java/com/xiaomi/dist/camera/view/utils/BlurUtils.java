/*
 * Gives the picker view a blurred background when the system reports background blur support, and
 * a plain drawable otherwise. Support is read from the surface flinger system property. When blur
 * is supported, the blur drawable is set and the blur itself is applied through reflection on the
 * view after every layout change. blurWindow separately blurs the whole window behind the view, on
 * Android Q and later, by reflecting into its view root's surface control and applying a surface
 * transaction. Reflection failures are caught and logged, and the view keeps whatever it had.
 */
package com.xiaomi.dist.camera.view.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.SurfaceControl;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.circulate.world.utils.SurfaceTransactionUtils;
import com.xiaomi.dist.camera.view.R;
import com.xiaomi.dist.filelog.Log;

import java.lang.reflect.Method;

import miuix.core.util.SystemProperties;

/**
 * Blur utils
 */
public class BlurUtils {
    private static final String TAG = "BlurUtils";

    private static void setPickerBgBlur(View pickerView) {
        if (pickerView == null) {
            return;
        }
        pickerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        try {
            // The card corner radius dimension fills all four entries of the radius array, one per
            // corner. The empty rectangle array excludes no area from the blur.
            float blurRadius = pickerView.getResources().getDimension(R.dimen.camera_card_bg_radius);
            float[] blurRadiusArray = {blurRadius, blurRadius, blurRadius, blurRadius};
            int[][] EMPTY_IGNORE_RECTS = new int[0][];
            Method setBlurMethod = pickerView.getClass().
                    getMethod("setBackgroundBlur", int.class, float[].class, int[][].class);
            setBlurMethod.invoke(pickerView, 100, blurRadiusArray, EMPTY_IGNORE_RECTS);
            Log.d(TAG, "set blur successfully");
        } catch (Exception e) {
            Log.e(TAG, "set blur error", e);
        }
    }

    /**
     * picker view background with blur
     *
     * @param pickerView       CameraPickerView
     * @param drawable         normal background
     * @param blurBG           blur background
     */
    public static void setPickerBg(View pickerView, Drawable drawable, @Nullable Drawable blurBG) {
        if (blurBG == null || !checkBlurSupported()) {
            Log.i(TAG, "no support background blur");
            pickerView.setBackground(drawable);
        } else {
            Log.i(TAG, "support background blur");
            pickerView.setBackground(blurBG);
            // Runs the blur again after each layout so it follows the view's new bounds. Each call
            // that takes this branch registers one more listener.
            pickerView.addOnLayoutChangeListener(
                    (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                            setPickerBgBlur(pickerView));
        }
    }

    /**
     * blur the entire window that the picker currently in
     *
     * @param pickerView CameraPickerView
     */
    public static void blurWindow(View pickerView) {
        if (pickerView == null) {
            return;
        }
        // Posting runs the work on the view's UI thread once the view is attached, when its view
        // root can be looked up.
        pickerView.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // try-with-resources closes the transaction after apply, and also after any
                // reflective step that throws.
                try (SurfaceControl.Transaction transaction = SurfaceTransactionUtils
                        .newTransaction()) {
                    EmptyUtils.noOp();
                    Object viewRootImpl = pickerView.getClass().getMethod("getViewRootImpl")
                            .invoke(pickerView);
                    Object surfaceControl = viewRootImpl.getClass()
                            .getMethod("getSurfaceControl").invoke(viewRootImpl);
                    transaction.getClass()
                            .getMethod("setBackgroundBlurRadius", SurfaceControl.class, int.class)
                            .invoke(transaction, surfaceControl, 100);
                    transaction.apply();
                } catch (Exception e) {
                    Log.e(TAG, "blur window error", e);
                }
            }
        });
    }

    private static boolean checkBlurSupported() {
        // Only the value 1 counts as supported. A missing property reads as 0.
        return SystemProperties.getInt("ro.surface_flinger.supports_background_blur",
                0) == 1;
    }
}
