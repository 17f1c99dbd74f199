package com.xiaomi.dist.universalclipboardservice.utils;

import android.content.Context;
import android.hardware.devicestate.DeviceStateManager;
import android.os.PowerManager;

import java.lang.reflect.Method;

import com.miui.circulate.world.utils.ScreenUtils;

/**
 * distributed screen util
 *
 */
public class ScreenUtil {
    private static final String TAG = "ScreenUtil";
    private static Boolean mIsFlipDevice;

    /**
     * The device whether or not is flip device
     *
     * @return True. is flip device
     *         False. is not flip device
     */
    public static boolean isFlipDevice() {
        // A successful lookup is cached for the process. If the reflective lookup fails, the field
        // stays null and the lookup is retried on the next call.
        if (mIsFlipDevice != null) {
            return mIsFlipDevice;
        }
        try {
            Class flipClass = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");
            mIsFlipDevice = (Boolean) flipClass.getMethod("isFlipDevice").invoke(flipClass);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A failed lookup counts as not a flip device.
        return (mIsFlipDevice != null && mIsFlipDevice);
    }

    /**
     * the flip device whether o not is tiny screen
     *
     * @param context The context.
     * @return True. is flip device and is tiny screen.
     *         False. Not a flip device or not a tiny screen
     */
    public static boolean isFlipTinyScreen(Context context) {
        boolean isFold = isFlipDevice();
        boolean isTiny = false;
        // The tiny-screen query runs only on flip devices, and every other device reports false.
        if (isFold) {
            isTiny = ScreenUtils.isTinyScreen(context);
        }
        Logger.i(TAG, "isFoldTinyScreen : isFold ? " + isFold + " isTinyScreen ? " + isTiny);
        return isFold && isTiny;
    }

    /**
     * The device if or not if flip device and if or not screen flip
     *
     * @return True. if is flip device and the current device state is 0
     *         False. not a flip device or not flip
     */
    public static boolean isScreenFlip() {
        if (!isFlipDevice()) {
            Logger.i(TAG, "not flip device");
            return false;
        }
        // Any reflection failure leaves result null, which is treated as not flipped.
        Integer result = null;
        try {
            Object instance = DeviceStateManager.class.newInstance();

            Method getCurrentStateMethod = DeviceStateManager.class.getMethod("getCurrentState");
            result = (Integer) getCurrentStateMethod.invoke(instance);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (result == null) {
            Logger.i(TAG, "get screen fold status, result is null");
            return false;
        }
        Logger.i(TAG, "isScreenFold ? result = " + result);
        // The value of isFlip is 0 when the foldable flips for use
        return result == 0;
    }

    /**
     * The screen on or off
     *
     * @param context The context.
     * @return True. screen status is on
     *         False. screen status is off
     */
    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Interactive means the device is ready for user interaction, which is what "screen on" is
        // taken to mean here.
        return manager.isInteractive();
    }
}
