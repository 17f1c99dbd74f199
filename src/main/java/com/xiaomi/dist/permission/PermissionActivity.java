/*
 * Runs one cross-device permission request on behalf of PermissionDialogImpl. onCreate reads the
 * request from its intent and launches the device permission screen for a result: a car-specific
 * intent on car UI, otherwise the general one with a mapped device type. It then hands back its
 * own Messenger so the dialog side can dismiss it, starts the confirm timeout and holds a partial
 * wake lock capped at 60 s. The caller's Messenger receives the screen's result code,
 * CODE_PERMISSION_TIMEOUT on timeout, or 0 if the activity is destroyed without going through
 * finishAndRemoveTask.
 */
package com.xiaomi.dist.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "PermissionActivity";
    private static final String WAKE_LOCK_TAG = "distributedhardware:ui";

    /**
     * This code marks this activity's own request in onActivityResult.
     */
    private static final int REQUEST_CODE = 123;

    // 一个int成员，高16位为flag, 低16位为level
    private static final int LEVEL_AND_FLAGS = PowerManager.PARTIAL_WAKE_LOCK;

    /**
     * These device type values are sent on the general request path; see mappingDeviceType.
     */
    private static final int PERMISSION_DEVICE_TYPE_MAC = 13;
    private static final int PERMISSION_DEVICE_TYPE_CAR = 5;

    /**
     * The timeout is passed to acquire so the wake lock drops by itself even if onDestroy never
     * runs.
     */
    private static final long WAKE_LOCK_TIME_OUT = 60 * 1000L; // 超时60s兜底释放wakelock

    /**
     * The handler is built during construction on the main thread, so it posts to the main looper.
     */
    private final Handler mHandler = new MyHandler(Looper.myLooper(), this);
    /**
     * The task reports the timeout first and then finishes; finishing sets mIsFinished, so
     * onDestroy sends no second reply.
     */
    private final Runnable mTimeoutTask = () -> {
        reply(PermissionDialog.CODE_PERMISSION_TIMEOUT, null);
        finishAndRemoveTask();
    };
    /**
     * This Messenger is sent to PermissionDialogImpl, and the ACTION_DISMISS messages it carries
     * reach MyHandler.
     */
    private final Messenger mInnerMessenger = new Messenger(mHandler);
    private Messenger mMessenger;
    /**
     * This flag is set only in finishAndRemoveTask. It tells onDestroy that the close was
     * deliberate, so the fallback 0 reply is skipped.
     */
    private boolean mIsFinished = false;
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Folds 13 to 17 into PERMISSION_DEVICE_TYPE_MAC (13) and 8 into PERMISSION_DEVICE_TYPE_CAR
     * (5); any other value passes through. For example, 15 gives 13, 8 gives 5, and 3 stays 3.
     */
    private int mappingDeviceType(int deviceType) {
        switch (deviceType) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return PERMISSION_DEVICE_TYPE_MAC;
            case 8: // 车机
                return PERMISSION_DEVICE_TYPE_CAR;
            default:
                return deviceType;
        }
    }

    private void reply(int resultCode, Object objResult) {
        Message message = Message.obtain();
        message.arg1 = resultCode;
        message.obj = objResult;
        try {
            // A RemoteException means the receiving side is gone, so the result is dropped.
            mMessenger.send(message);
        } catch (RemoteException ignore) {
            // do nothing
        }
    }

    /**
     * On the car path the raw deviceType is sent without mapping.
     */
    private void requestPermissionsForAutoDevice(String[] permissions,
            String deviceUniqueName, int deviceType, String deviceDisplayName,
            String packageName) {
        Log.w(TAG, "requestPermissionsForAutoDevice packageName " + packageName);
        // 车机
        Intent intent = new Intent("com.mi.car.intent.action.REQUEST_DEVICE_PERMISSIONS");
        intent.putExtra("mi.car.intent.extra.REQUEST_PERMISSIONS_NAMES", permissions);
        intent.putExtra("mi.car.intent.extra.DEVICE_UNIQUE_NAME", deviceUniqueName);
        intent.putExtra("mi.car.intent.extra.DEVICE_DISPLAY_NAME", deviceDisplayName);
        intent.putExtra("mi.car.intent.extra.OWNER_PACKAGE", packageName);
        intent.putExtra("mi.car.intent.extra.DEVICE_TYPE", deviceType);
        startActivityForResult(intent, REQUEST_CODE, null);
    }

    private void requestPermissionsForDevice(@NonNull String[] permissions,
            @NonNull String deviceUniqueName, int deviceType,
            @NonNull String deviceDisplayName,
            @NonNull String packageName) {
        Log.w(TAG, "requestPermissionsForDevice packageName " + packageName);
        // 非车机
        Intent intent = new Intent("miui.intent.action.REQUEST_DEVICE_PERMISSIONS");
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", permissions);
        intent.putExtra("miui.intent.extra.DEVICE_UNIQUE_NAME", deviceUniqueName);
        intent.putExtra("miui.intent.extra.DEVICE_DISPLAY_NAME", deviceDisplayName);
        intent.putExtra("miui.intent.extra.OWNER_PACKAGE", packageName);
        int permissionDeviceType = mappingDeviceType(deviceType);
        intent.putExtra("miui.intent.extra.DEVICE_TYPE", permissionDeviceType);
        Log.i(TAG,
                "deviceUniqueName=" + deviceUniqueName + ", deviceDisplayName=" + deviceDisplayName +
                        ", deviceType=" + deviceType + ", permissionDeviceType=" + permissionDeviceType);
        startActivityForResult(intent, REQUEST_CODE, null);
    }

    /**
     * The timeout is in milliseconds, as postDelayed expects.
     */
    private void timeout(long timeout) {
        mHandler.postDelayed(mTimeoutTask, timeout);
    }

    @Override
    public void finishAndRemoveTask() {
        mIsFinished = true;
        super.finishAndRemoveTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: request=" + requestCode + " result=" + resultCode + " intent=" + data);
        // Finishing first sets mIsFinished, so onDestroy will not add a 0 reply after this one.
        finishAndRemoveTask();
        // Any other request code closes the activity without a reply.
        if (requestCode == REQUEST_CODE) {
            reply(resultCode, data);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // This flag lets the request appear over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        Intent intent = getIntent();
        mMessenger = intent.getParcelableExtra(Constants.KEY_MESSENGER);
        if (UIModeUtils.isCar(this)) {
            requestPermissionsForAutoDevice(
                    new String[]{intent.getStringExtra(Constants.KEY_PERMISSION)},
                    intent.getStringExtra(Constants.KEY_UNIQUE_DEVICE),
                    intent.getIntExtra(Constants.KEY_DEVICE_TYPE, 0),
                    intent.getStringExtra(Constants.KEY_DEVICE_NAME),
                    intent.getStringExtra(Constants.KEY_PACKAGE_NAME));
        } else {
            requestPermissionsForDevice(
                    new String[]{intent.getStringExtra(Constants.KEY_PERMISSION)},
                    intent.getStringExtra(Constants.KEY_UNIQUE_DEVICE),
                    intent.getIntExtra(Constants.KEY_DEVICE_TYPE, 0),
                    intent.getStringExtra(Constants.KEY_DEVICE_NAME),
                    intent.getStringExtra(Constants.KEY_PACKAGE_NAME));
        }
        // This is sent after the request is launched. On arrival, PermissionDialogImpl stores the
        // Messenger and dismisses at once if it was already dismissed.
        reply(PermissionDialogImpl.ACTION_SET_MESSAGE, mInnerMessenger);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(LEVEL_AND_FLAGS, WAKE_LOCK_TAG);
        // The timeout defaults to DELAY_DURATION_AUTHORIZE (30000 ms) when the caller gave none.
        timeout(intent.getLongExtra(Constants.KEY_PERMISSION_TIMEOUT,
                PermissionDialog.DELAY_DURATION_AUTHORIZE));
        // A partial lock keeps the CPU running while the screen may turn off; it is released in
        // onDestroy or after 60 s.
        mWakeLock.acquire(WAKE_LOCK_TIME_OUT);
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // isHeld is checked because the timed acquire may already have released the lock, and
        // releasing an unheld lock throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // Removing the task stops a late timeout reply after destruction.
        mHandler.removeCallbacks(mTimeoutTask);
        // The activity was destroyed some other way, such as by the back key, so it reports 0 with
        // no data.
        if (!mIsFinished) {
            reply(0, null);
        }
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Activity> mActivityWeakReference;

        public MyHandler(Looper looper, @NonNull Activity activity) {
            super(looper);
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            int code = msg.arg1;
            // Only ACTION_DISMISS is handled; finishAndRemoveTask dispatches to the override,
            // which sets mIsFinished.
            if (code == PermissionDialogImpl.ACTION_DISMISS) {
                Activity activity = mActivityWeakReference.get();
                if (activity != null) {
                    activity.finishAndRemoveTask();
                }
            }
        }
    }
}
