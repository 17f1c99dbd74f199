/*
 * Sends IR patterns for the device: instance() keeps one manager chosen by device brand, and
 * subclasses replace transmitPlainIR. sendIR(IRData) picks the normal or reverse code in turn,
 * reads its int pattern, and passes it to the four-argument sendIR. That method posts the transmit
 * to a dedicated worker thread, so callers do not wait for the hardware. Posted sends run one at a
 * time, in posting order, on that thread.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;

import com.evlerio.quasanix.rc_sdk.Config;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

public class IRManager {
    private static final String TAG = "IRManager";
    /**
     * ConsumerIrManager exists from API level 19; below it mCIR and mWorkHandler stay null, and
     * every send returns before touching them.
     */
    private static final int SUPPORT_MIN_SDK_VERSION = 19;
    private static final int VIBRATOR_DURATION = 20; // 20ms
    protected Context mContext;
    private final Vibrator mVibrator;
    private ConsumerIrManager mCIR;
    private Handler mWorkHandler;

    /**
     * Flips after each IRData send, so presses alternate between the normal and the reverse code.
     */
    private boolean mSendNormalCode = true;

    public IRManager(Context context) {
        mContext = context;
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        LogUtils.d(TAG, "sdk version: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= SUPPORT_MIN_SDK_VERSION) {
            mCIR = (ConsumerIrManager) mContext.getSystemService(Context.CONSUMER_IR_SERVICE);
            LogUtils.d(TAG, "mCIR: " + mCIR + "mCIR has emmiter: " + hasIREmitter());
            // mWorkHandler is bound to this new thread's Looper before the constructor returns.
            HandlerThread workThread = new HandlerThread(TAG);
            workThread.start();
            mWorkHandler = new Handler(workThread.getLooper());
        } else {
            LogUtils.e(TAG, "Do not support this sdk version: " + Build.VERSION.SDK_INT);
        }
        miTVBoxData = new MiTVBoxData();
    }

    public boolean hasIREmitter() {
        return null != mCIR && mCIR.hasIrEmitter();
    }

    protected Vibrator getVibrator() {
        return mVibrator;
    }

    public void sendIR(IRData irData) {
        sendIR(irData, true, false);
    }

    public void sendIR(IRData irData, boolean isContinue, boolean isRemind) {
        LogUtils.d(TAG, "sendIR");
        if (Config.getInstance().isEnableVibrator()) {
            mVibrator.vibrate(VIBRATOR_DURATION);
        }
        if (Build.VERSION.SDK_INT < SUPPORT_MIN_SDK_VERSION) {
            LogUtils.e(TAG, "Do not support this sdk version: " + Build.VERSION.SDK_INT);
            return;
        }
        IRCoder code;
        if (irData == null) return;

        // alternate between the normal code and the reverse code on each send
        if (mSendNormalCode) {
            code = irData.getCode();
            showTestToast("发正码");
        } else {
            // With no reverse code the normal code is sent, yet the flag still flips, so
            // successive sends go normal, normal, normal.
            code = irData.getReverseCode();
            if (code != null)
                showTestToast("发反码");
            else {
                code = irData.getCode();
                showTestToast("没有反码，发正码");
            }
        }

        mSendNormalCode = !mSendNormalCode;

        // The chosen code must be a DKPlainIRCoder with a pattern; any other coder type makes this
        // cast throw ClassCastException.
        DKPlainIRCoder plainIRCoder = (DKPlainIRCoder) code;
        // Passing true marks the pattern as microseconds, so it is transmitted without conversion.
        sendIR(irData.getCarrierFrequency(), plainIRCoder.getPattern(), true, false);
    }

    /**
     * Base transmit through ConsumerIrManager, skipped without error when the device reports no
     * emitter.
     */
    protected void transmitPlainIR(int frequency, int[] duration) {
        if (mCIR.hasIrEmitter()){
            mCIR.transmit(frequency, duration);
        }
    }

    public void sendIR(final int frequency, final int[] pattern, final boolean isLongPattern, boolean notEncrypted) {
        LogUtils.d(TAG, "sendPlainIR");
        if (Config.getInstance().isEnableVibrator()) {
            mVibrator.vibrate(VIBRATOR_DURATION);
        }
        if (pattern == null || pattern.length == 0) {
           LogUtils.e(TAG, "pattern null");
            return ;
        }
        if (Build.VERSION.SDK_INT < SUPPORT_MIN_SDK_VERSION) {
            LogUtils.e(TAG, "Do not support this sdk version: " + Build.VERSION.SDK_INT);
            return;
        }

        // The Runnable captures the caller's array by reference and reads it later on the worker,
        // so changing the array after this call changes what is sent.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "run");
                if (isLongPattern){
                    LogUtils.d(TAG, "pattern isLong");
                    transmitPlainIR(frequency, pattern);
                } else {
                    LogUtils.d(TAG, "pattern isShort");
                    int patternLength = pattern.length;
                    int[] longPattern = new int[patternLength];
                    for (int i = 0; i < patternLength; i++) {
                        // Short patterns hold carrier cycles, and each becomes cycles × 1,000,000
                        // / frequency µs; for example, 342 at 38000 Hz gives 9000. A frequency of
                        // 0 throws ArithmeticException on the worker thread.
                        long value = pattern[i] * 1000000L / frequency;
                        longPattern[i] = (int) value;
                    }
                    transmitPlainIR(frequency, longPattern);
                }
            }
        });
    }

    /**
     * Returns false only when the argument equals one of the listed values, and true for
     * everything else.
     */
    public static boolean isDeviceSupportIR(int frequency){
        int brokenType[] = {611, 610, 608, 607, 606, 210, 207};
        for (int i = 0; i < brokenType.length; i++){
            if (brokenType[i] == frequency){
                return false;
            }
        }
        return true;
    }

    private static IRManager mIRManager;
    /**
     * Builds the manager on the first call, matching the brand case-insensitively as a substring;
     * the first context is kept and later contexts are ignored.
     */
    public static IRManager instance(Context context){
        if (mIRManager == null){
            String brand = android.os.Build.BRAND;
            if(brand!=null && brand.toLowerCase().contains("htc")) {
                mIRManager = new HTCIRManager(context);
            }else if(brand != null && brand.toLowerCase().contains("huawei")){
                mIRManager = new HonorIRManager(context);
            }
            else {
                mIRManager = new IRManager(context);
            }
        }
        return mIRManager;
    }
    private final MiTVBoxData miTVBoxData;
    /**
     * Sends the power code held by MiTVBoxData through the alternating IRData path.
     */
    public void power(){
        sendIR(miTVBoxData.getPowerData());
    }
    private void showTestToast(String s) {
    }
}
