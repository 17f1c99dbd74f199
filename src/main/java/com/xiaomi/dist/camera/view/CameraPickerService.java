/*
 * Shows a camera picker as a full-screen overlay window from a started service and tears it down
 * when any of several exit triggers fires. onStartCommand runs setup once: it adds a root
 * container to the WindowManager, then starts a settings observer, builds the picker view and
 * presenter, and registers broadcast receivers. Back key, taps outside the picker, the observer,
 * the view callback, configuration changes and the broadcasts all end in stopService, which
 * removes the overlay and calls stopSelf. onDestroy then releases the observer, presenter and any
 * receivers that were registered.
 */
package com.xiaomi.dist.camera.view;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xiaomi.dist.camera.view.utils.AccessibilityDelegateFactory;
import com.xiaomi.dist.camera.view.utils.BlurUtils;
import com.xiaomi.dist.camera.view.utils.FolmeUtils;
import com.xiaomi.dist.camera.view.utils.OneTrackHelper;
import com.xiaomi.dist.camera.view.utils.ToolBoxObserver;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import com.miui.circulate.world.utils.ScreenUtils;
import app.cydaza.DrariRoReflect;

public class CameraPickerService extends Service {
    private final String TAG = "CameraPickerService";
    private StatusBarReceiver mStatusBarReceiver;
    private ExitEventReceiver mExitEventReceiver;

    /**
     * Set on the first matching start so later start commands never add a second overlay.
     */
    private boolean isExecuted = false;
    public static final String ACTION_OPEN_CAMERA_PICKER =
            "com.xiaomi.vtcamera.action.OPEN_CAMERA_PICKER";
    private CameraPickerPresenter mCameraPickerPresenter;
    /**
     * Root view added to the window; it receives back-key and outside-tap events.
     */
    private CameraPickerContainer mContainer;
    private CameraPickerView mCameraPickerView;
    /**
     * Inner frame, looked up by id inside mContainer, that hosts the picker view and is resized by
     * the height animation.
     */
    private FrameLayout mCameraPickerContainer;
    private ToolBoxObserver mToolBoxObserver;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Log.init must run before the first Log call so that call is written with the chosen
        // setting.
        boolean isPhoneOrTablet = UIModeUtils.isPhone(this) || UIModeUtils.isTablet(this);
        Log.init(getApplicationContext(), isPhoneOrTablet);
        Log.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Each check is needed because setup may have failed or been skipped, leaving some fields
        // null.
        if (mToolBoxObserver != null) {
            mToolBoxObserver.stopListening();
        }
        if (mCameraPickerPresenter != null) {
            mCameraPickerPresenter.release();
        }
        // Both receivers are only created on TIRAMISU and later, so on older releases these fields
        // stay null and nothing is unregistered.
        if (mStatusBarReceiver != null) {
            unregisterReceiver(mStatusBarReceiver);
        }
        if (mExitEventReceiver != null) {
            unregisterReceiver(mExitEventReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean matchIntent = intent != null && ACTION_OPEN_CAMERA_PICKER.equals(intent.getAction());
        Log.i(TAG, "onStartCommand: matchIntent=" + matchIntent);
        // A null intent gives matchIntent false, so the intent is only dereferenced below when it
        // is known to be non-null.
        if (isExecuted || !matchIntent) {
            return START_STICKY;
        }
        this.isExecuted = true;
        int result = super.onStartCommand(intent, flags, startId);

        // Full-screen, transparent overlay window allowed to draw over the lock screen and outside
        // the decor insets.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // On a configuration change, the overlay closes if DrariRoReflect.isFlipDevice() and
        // ScreenUtils.isTinyScreen both return true.
        mContainer = new CameraPickerContainer(this) {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                if (DrariRoReflect.isFlipDevice() && ScreenUtils.isTinyScreen(getContext())) {
                    Log.i(TAG, "isTinyScreen");
                    requestStopService(CameraPickerService.this);
                }
            }
        };
        // Focus is needed for the back-key listener set later on mContainer to receive key events.
        mContainer.setFocusableInTouchMode(true);
        mContainer.requestFocus();
        windowManager.addView(mContainer, params);
        // A start from the control center blurs the window and records false for
        // updateIntentFromToolBox; any other start records true.
        boolean isFromControlCenter = intent.getBooleanExtra("EXTRA_IS_FROM_CONTROL_CENTER", false);
        if (isFromControlCenter) {
            BlurUtils.blurWindow(mContainer);
            OneTrackHelper.getInstance(this).updateIntentFromToolBox(false);
        } else {
            OneTrackHelper.getInstance(this).updateIntentFromToolBox(true);
        }

        // The order matters: showCameraPicker, reached through initCameraPicker, needs mContainer
        // already attached, and any failure here removes the overlay and stops the service.
        try {
            initSettingsObserver();
            initCameraPicker();
            initStatusBarReceiver();
            initExitEventReceiver();
        } catch (Throwable t) {
            Log.e(TAG, "startCommand-init", t);
            stopService();
        }
        return result;
    }

    private void initCameraPicker() {
        this.mCameraPickerView = new CameraPickerView(this, new CameraPickerContract.ICameraPickerView.ViewCallback() {

            @Override
            public void onUsageStateChanged(int newState) {
                // A state of 0 closes the picker; other states leave it open.
                if (newState == 0) {
                    Log.i(TAG, "camera unused");
                    requestStopService(CameraPickerService.this);
                }
            }

            @Override
            public void updateHeightAnim(int height) {
                FolmeUtils.updateHeightAnim(getCameraPickerContainer(CameraPickerService.this), height);
            }

        });
        // The presenter is given the application context, so it does not hold on to the service
        // itself.
        this.mCameraPickerPresenter = new CameraPickerPresenter(getApplicationContext(), this.mCameraPickerView);
        this.mCameraPickerPresenter.init();
        showCameraPicker();
    }


    private void initExitEventReceiver() {
        // On releases before TIRAMISU, no exit receiver is registered, and only the back key
        // listener below is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.mExitEventReceiver = new ExitEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(ExitEventReceiver.ACTION_POWER_UP);
            registerReceiver(this.mExitEventReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        // 按下返回键时关闭自己
        this.mContainer.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN triggers the exit, so one press does not stop the service twice,
            // and returning false lets the event keep going.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                stopService();
            }
            return false;
        });

    }

    private void initSettingsObserver() {
        this.mToolBoxObserver = new ToolBoxObserver(this, new Handler(Looper.getMainLooper()),
                // 监听到工具箱显示时关闭自己
                result -> {
                    // Any non-zero result from the observer counts as the tool box showing.
                    if (result != 0) {
                        Log.i(TAG, "tool box show");
                        stopService();
                    }
                });
        this.mToolBoxObserver.startListening();
    }


    private void initStatusBarReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.mStatusBarReceiver = new StatusBarReceiver();
            IntentFilter filter = new IntentFilter(StatusBarReceiver.FSG_STATE_CHANGE_ACTION);
            registerReceiver(this.mStatusBarReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    private void showCameraPicker() {
        // Depends on mContainer holding a view with id cameraPicker; if it does not, addView below
        // throws and the catch in onStartCommand stops the service.
        this.mCameraPickerContainer = this.mContainer.findViewById(R.id.cameraPicker);
        FrameLayout.LayoutParams pickerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerLayoutParams.gravity = Gravity.CENTER;
        this.mCameraPickerContainer.addView(this.mCameraPickerView, pickerLayoutParams);

        Drawable frontPicture = ContextCompat.getDrawable(this, R.drawable.camera_picker_bg);
        Drawable behindPicture = ContextCompat.getDrawable(this, miuix.appcompat.R.color.miuix_appcompat_transparent);
        BlurUtils.setPickerBg(this.mCameraPickerContainer, frontPicture, behindPicture);

        // 拦截选择器上的点击，避免触发外层的退出
        this.mCameraPickerView.setOnClickListener(v -> {
        });
        // The delegate is built from the factory's disableClick config, paired with the empty
        // click listener above.
        this.mCameraPickerView.setAccessibilityDelegate((AccessibilityDelegateFactory.create(
                AccessibilityDelegateFactory.Config.disableClick())));

        // A tap on the root that the picker view did not consume is treated as a tap outside the
        // picker and closes it.
        this.mContainer.setOnClickListener(v -> {
            Log.i(TAG, "click exit");
            stopService();
        });
    }

    /**
     * It can be reached more than once from different triggers, for example a tap and then a
     * broadcast.
     */
    private void stopService() {
        if (this.mCameraPickerView != null) {
            this.mCameraPickerView.deviceListOneTrack();
        }
        // removeView throws if the view is not attached, such as on a second call or after addView
        // failed, so the error is ignored and stopSelf still runs.
        try {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(this.mContainer);
        } catch (Exception ignored) {
        }
        stopSelf();
    }

    public class StatusBarReceiver extends BroadcastReceiver {

        // 来自状态栏拉下的广播
        private static final String FSG_STATE_CHANGE_ACTION = "com.android.systemui.fsgesture";
        // 拉下的变化的原因
        private static final String FSG_UPDATE_REASON = "typefrom_status_bar_expansion";
        private static final String IS_ENTER = "isEnter";
        private static final String TYPE_FROM = "typeFrom";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (FSG_STATE_CHANGE_ACTION.equals(intent.getAction())) {
                boolean isEntering = intent.getBooleanExtra(IS_ENTER, false);
                String typeFrom = intent.getStringExtra(TYPE_FROM);
                // Both conditions must hold: the reason must be status bar expansion and isEnter
                // must be true, which defaults to false when the extra is absent.
                if (FSG_UPDATE_REASON.equals(typeFrom) && isEntering) {
                    Log.i(TAG, "status bar expansion");
                    requestStopService(CameraPickerService.this);
                }
            }
        }
    }

    private class ExitEventReceiver extends BroadcastReceiver {
        public static final String ACTION_POWER_UP = "android.intent.action.KEYCODE_POWER_UP";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive:" + action);
            // Closing system dialogs and the power-up action both close the picker the same way.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                requestStopService(CameraPickerService.this);
            } else if (ACTION_POWER_UP.equals(intent.getAction())) {
                requestStopService(CameraPickerService.this);
            }
        }
    }

    /**
     * Package-level accessors let the anonymous callbacks and other classes reach private state
     * without exposing the fields.
     */
    static FrameLayout getCameraPickerContainer(CameraPickerService service) {
        return service.mCameraPickerContainer;
    }

    static void requestStopService(CameraPickerService service) {
        service.stopService();
    }
}
