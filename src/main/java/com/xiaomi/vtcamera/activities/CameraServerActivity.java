/*
 * Runs a full-screen local preview for a camera session that belongs to a remote device, named by
 * the device id, camera id and owner token in the launching intent. doCreate reads those extras,
 * adds a CameraFragment for the controls and puts an AutoFitSurfaceView behind it. Each later
 * lookup goes through LocalCameraManager.getDeviceByOwner with deviceId, cameraId as a string and
 * cameraToken. EventBus events drive the session: a sticky ConfigureEvent sizes the buffer and
 * hands over the surface, PreviewSuccessEvent sets up the controls and rotation, and release or
 * offline events end the activity. Camera closing is posted to LocalCameraHandler.HANDLER and
 * never runs on the main thread.
 */
package com.xiaomi.vtcamera.activities;

import base.BaseActivity2;
import base.LocaleChangeReceiver;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xiaomi.dist.camera.kit.ILocalCameraPreviewCallback;
import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.OrientationManager;
import com.xiaomi.vtcamera.OrientationMapper;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.ScreenStateMonitor;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraContext;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.utils.DisplayUtils;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.LockScreenUtils;
import com.xiaomi.vtcamera.utils.SizeUtil;
import com.xiaomi.vtcamera.utils.VcsLog;
import com.xiaomi.vtcamera.view.PreviewBeautyView;
import com.xiaomi.vtcamera.view.PreviewControlView;

import camera.CameraDevice2;
import camera.LocalCameraManager;
import app.cast.CastUtils;
import app.startup.MultiDisplayConfig;
import camera.CameraFragment;
import app.view.AutoFitSurfaceView;
import render.GLRenderEngine;
import app.camera2.CameraSession;

import events.ChannelReleasedEvent;
import events.ConfigureEvent;
import events.DeviceOfflineEvent;
import events.FinishEvent;
import events.P2pReleaseEvent;
import events.PreviewSuccessEvent;
import events.ScreenOffEvent;
import events.ServiceDisconnectEvent;
import events.UserPresentEvent;
import events.VTChannelReleaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * Each instance adds its hashCode to tag in onCreate, so log lines from two instances that overlap
 * can be told apart.
 */
public class CameraServerActivity extends BaseActivity2 {

    public boolean enabled;

    public String tag = "CameraServerActivity";

    /**
     * Copied from the owned device's session in createAndConfigure and read in
     * onConfigurationChanged; while it is still null, a window resize skips the preview relayout.
     */
    public volatile StreamParam[] streamParams;

    /**
     * Set by ScreenOffEvent and cleared in onResume; within this class it is only read for the
     * onStop log line.
     */
    public boolean screenOff;

    public boolean active = true;

    public LocaleChangeReceiver localeReceiver;

    // current display rotation in degrees
    public int screenRotation = 0;
    // device orientation in degrees
    public int orientationDegree = 0;
    // the rotation degree to apply last time
    public int appliedRotation = 0;

    /**
     * Set when updateFlipCamera's switch request is accepted; createAndConfigure and doCreate
     * reset it.
     */
    public boolean cameraSwitching;

    /**
     * Owner key for every getDeviceByOwner lookup, taken from the "camera_token" extra; a sticky
     * ConfigureEvent is removed from the bus only when its token equals this value.
     */
    public String cameraToken;
    /**
     * Taken from the "time_token" extra, defaulting to 0, and passed to closeDevicesOpenedBefore
     * when the last server activity goes away.
     */
    public long timeToken;

    public String deviceId;
    /**
     * cameraId keys the device lookups and ConfigureEvent matching. operatingCameraId is the
     * camera whose PreviewSuccessEvent is accepted; it starts equal to cameraId and changes on a
     * flip switch or in narrow-aspect mode.
     */
    public int cameraId;
    public int operatingCameraId;
    /**
     * Decides whether setDisplayRotation mirrors the host degree; it is saved and restored along
     * with operatingCameraId across recreation.
     */
    public int operatingCameraFacing;

    /**
     * Set on every surfaceChanged and cleared on surfaceDestroyed; updatePreview treats null as
     * "no surface" and clears the session's previewReady flag.
     */
    public Surface previewSurface;
    public AutoFitSurfaceView previewView;
    public FrameLayout rootLayout;
    /**
     * must obtained by {@link CameraDevice2#getPreferredPreviewSize} to reflect the actual preview size.
     */
    public Size previewBufferSize;
    /**
     * Window bounds from the last orientation or size change; onStop clears it, so the first such
     * change after a restart always counts as new and relays out the preview.
     */
    public Rect windowRect;
    /**
     * Binder taken from the "preview_callback" extra; it gets onPreviewOpen in doCreate and
     * onPreviewClose in onDestroy, and in both cases a RemoteException is only logged.
     */
    public ILocalCameraPreviewCallback previewCallback;

    public OrientationListener orientationListener;
    public SurfaceCallback surfaceCallback;
    /**
     * Private copy of the configuration, replaced with setTo after each diff, so every diff covers
     * only what changed since the previous callback.
     */
    public Configuration lastConfiguration;

    /**
     * Closes the device only when the manager finds one owned by this profileType (callers pass
     * the camera token). It is removed from the manager before closeAndNotify, and a missing
     * device only logs a warning.
     */
    public static void closeOwnedCamera(String deviceId, String cameraId, String profileType) {
        LocalCameraManager manager = LocalCameraManager.getInstance();
        CameraDevice2 ownedDevice = manager.getDeviceByOwner(deviceId, cameraId, profileType);
        if (null != ownedDevice) {
            manager.removeDevice(deviceId, cameraId);
            ownedDevice.closeAndNotify();
        } else {
            VcsLog.warn("LocalCameraManager", "closeOwnedCamera null device");
        }
    }

    /**
     * Resizes and centres only the view's layout params for the given stream size; the buffer size
     * and the camera stay as they are, which makes it enough for a plain window-bounds change.
     */
    private void updatePreviewLayout(Size requestSize) {
        if (previewView != null) {
            VcsLog.debug(tag, "updatePreviewLayout requested size is " + requestSize);
            Size layoutSize = SizeUtil.getFitLayoutSize(this, requestSize);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewView.getLayoutParams();
            lp.width = layoutSize.getWidth();
            lp.height = layoutSize.getHeight();
            lp.gravity = Gravity.CENTER;
            VcsLog.debug(tag, "updatePreviewLayout: layout width = " + layoutSize.getWidth() +
                    ",layout height = " + layoutSize.getHeight());
            previewView.setLayoutParams(lp);
        }
    }

    /**
     * Order matters here: the device callback gets USER_FINISH_ASSOCIATION first, then the task is
     * finished with all devices queued for closing, then the open is finished and service
     * unbinding is scheduled. Last, the static CameraSession fields are reset so the next session
     * starts from a clean state.
     */
    public void finishAndUnbind() {
        LocalCameraManager.getInstance().triggerDeviceCallback(deviceId,
                String.valueOf(cameraId),
                IRpcCamera.USER_FINISH_ASSOCIATION.code);
        finishAndCloseAll();

        LocalCameraManager.getInstance().finishOpen(deviceId, cameraId);

        RpcCameraContext.get().unbindAllServiceDelayed();
        CameraSession.instance = null;
        CameraSession.activeLens = -1;
        CameraSession.activeCameraId = null;
    }

    /**
     * Runs the full unbind teardown before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        VcsLog.debug(tag, "Back pressed, finish and remove task");
        finishAndUnbind();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        VcsLog.info(tag, "onResume");
        // Reapplies the orientation lock and then restores the control view's paused and shown
        // state onto the render engine, since onPause may have paused it.
        initWindowParams();
        screenOff = false;
        refreshPauseState();
        refreshShowState();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VcsLog.info(tag, "onRestart");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only while the screen is still interactive; when the pause comes from the screen
        // turning off, pausePreview is not called.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean screenOn = pm.isInteractive();
        VcsLog.info(tag, "onPause  screenOn = " + screenOn);
        if (screenOn) {
            pausePreview();
        }
    }

    @Override
    public void onStop() {
        VcsLog.debug(tag, "onStop, screenOff " + screenOff);
        super.onStop();
        // A narrow-aspect display that stops while the screen is on ends the session and closes
        // the owned camera; a stop caused by screen-off keeps it.
        windowRect = null;
        if (app.startup.DisplayUtils.isAspectNarrow() && ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive()) {
            finishAndClose();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VcsLog.info(tag, "onStart");
        // Records the display rotation in degrees before any orientation callback combines it with
        // the device orientation.
        screenRotation = DisplayUtils.getDisplayRotationDegrees(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VcsLog.info(tag, "onDestroy");
        // Teardown undoes onCreate's registrations: event bus, orientation listener and tracking,
        // the app-context screen receiver and the locale receiver.
        EventBus.getDefault().unregister(this);

        LocalCameraManager.getInstance().orientationHelper.removeListener(orientationListener);

        LocalCameraManager.getInstance().stopOrientationTracking();

        ScreenStateMonitor screenStateMonitor = (ScreenStateMonitor) ScreenStateMonitor.FACTORY.get();
        // The screen receiver was registered on the application context, so it is removed there;
        // any exception, such as the one thrown when it is no longer registered, is swallowed.
        try {
            MiVirtualCameraServiceApp.getAppContext().unregisterReceiver(screenStateMonitor.receiver);
        } catch (Exception e) {
            // ignored
        }
        unregisterReceiver(localeReceiver);
        if (previewView != null) {
            SurfaceHolder surfaceHolder = previewView.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(surfaceCallback);
            }
        }
        // The owned camera is always queued for closing. When no server activity remains alive,
        // devices opened before timeToken are also closed and the open is finished.
        finishAndClose();
        if (!MiVirtualCameraServiceApp.iServerActivityAlive()) {
            tryFinishAndDestroyAll();
        }
        if (previewCallback != null) {
            try {
                previewCallback.onPreviewClose(deviceId, operatingCameraId);
            } catch (RemoteException e) {
                VcsLog.errorWithThrowable(tag, "onPreviewClose", e);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // DisplayUtils is re-initialised first, since doCreate and later rotation code query it.
        super.onNewIntent(intent);
        app.startup.DisplayUtils.initialize(this);
        VcsLog.info(tag, "onNewIntent");
        // A relaunch from the island notification keeps the current intent and session untouched.
        if (intent.getBooleanExtra("from_island_notification", false)) {
            VcsLog.info(tag, "from island notification");
            return;
        }
        // setIntent must come before doCreate, because doCreate reads getIntent() for the new
        // extras.
        setIntent(intent);
        doCreate(ACTIVITY_ON_NEW_INTENT, null);
    }

    /**
     * Detaches the preview by passing a null surface with the current buffer size; a missing owned
     * device is logged and skipped.
     */
    public void onPreviewRelease() {
        VcsLog.debug(tag, "onPreviewRelease:");
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        String.valueOf(cameraId),
                        cameraToken);
        if (cameraDevice == null) {
            VcsLog.error(tag, "onPreviewRelease: null camera device");
            return;
        }
        cameraDevice.setPreviewSurface(null, previewBufferSize);
    }

    /**
     * Copies the control view's isPause flag onto the fragment's host activity; it returns quietly
     * if the fragment, its control view or the host is missing.
     */
    public void refreshPauseState() {
        VcsLog.debug(tag, "refreshPauseState: " + Thread.currentThread());
        final CameraFragment cameraFragment = getControlFragment();
        if (cameraFragment == null) {
            return;
        }
        final PreviewControlView controlView = cameraFragment.previewControl;
        if (controlView == null) {
            return;
        }
        boolean isPause = controlView.isPause;
        CameraServerActivity activity = cameraFragment.getHostActivity();
        if (activity == null) {
            return;
        }
        if (isPause) {
            activity.pausePreview();
        } else {
            activity.resumePreview();
        }
    }

    /**
     * Same lookup chain as refreshPauseState, but it applies the control view's isPreview flag
     * through showOrHidePreview.
     */
    public void refreshShowState() {
        final CameraFragment cameraFragment = getControlFragment();
        if (cameraFragment == null) {
            return;
        }
        final PreviewControlView controlView = cameraFragment.previewControl;
        if (controlView == null) {
            return;
        }
        CameraServerActivity activity = cameraFragment.getHostActivity();
        if (null != activity) {
            activity.showOrHidePreview(cameraFragment.previewControl.isPreview);
        }
    }

    /**
     * Returns early when the camera state is 1. Otherwise it posts message code 7 to the GL
     * handler and turns the image processor's blur off, the reverse of pausePreview.
     */
    public void resumePreview() {
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        String.valueOf(cameraId),
                        cameraToken);
        if (cameraDevice != null) {
            if (cameraDevice.getCameraState() == 1) {
                return;
            }
            GLRenderEngine glRenderEngine = cameraDevice.cameraInfo.renderEngine;
            if (glRenderEngine != null) {
                glRenderEngine.glHandler.sendEmptyMessage(7);
            }
            if (cameraDevice.imageProcessor != null) {
                cameraDevice.imageProcessor.blurEnabled = false;
            }
        }
    }

    /**
     * Returns early when the camera state is 1. Otherwise it posts message code 6 to the GL
     * handler and turns the image processor's blur on, so a paused preview shows blurred.
     */
    public void pausePreview() {
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        String.valueOf(cameraId),
                        cameraToken);
        if (cameraDevice != null) {
            if (cameraDevice.getCameraState() == 1) {
                return;
            }
            GLRenderEngine glRenderEngine = cameraDevice.cameraInfo.renderEngine;
            if (glRenderEngine != null) {
                glRenderEngine.glHandler.sendEmptyMessage(6);
            }
            if (cameraDevice.imageProcessor != null) {
                cameraDevice.imageProcessor.blurEnabled = true;
            }
        }
    }

    /**
     * Finishes the task at once and leaves the device cleanup to the camera handler thread.
     */
    public void tryFinishAndDestroyAll() {
        VcsLog.debug(tag, "tryFinishAndDestroyAll");
        finishAndRemoveTask();
        HandlerUtil.runOnHandler(() -> closeCameraIfOpen(), LocalCameraHandler.HANDLER);
    }

    /**
     * finishOpen runs only when closeDevicesOpenedBefore reports that it closed something.
     */
    private void closeCameraIfOpen() {
        if (LocalCameraManager.getInstance().closeDevicesOpenedBefore(timeToken)) {
            LocalCameraManager.getInstance().finishOpen(deviceId, cameraId);
        }
    }

    /**
     * For each orientation change, it refreshes the device orientation in degrees, reapplies the
     * display rotation outside narrow-aspect mode, and updates the control views only when the
     * combined degree changes.
     */
    public final class OrientationListener implements OrientationManager.OrientationListener {
        @Override
        public void onOrientationChanged(OrientationManager orientationManager) {
            orientationDegree = OrientationMapper.toDegrees(orientationManager.deviceOrientation);
            if (!app.startup.DisplayUtils.isAspectNarrow()) {
                setDisplayRotation(screenRotation);
            }
            // Example: device orientation 90 and screen rotation 270 give (90 + 270) % 360 = 0, so
            // the views are rotated only if appliedRotation was not already 0.
            int remoteRotationDegree = (orientationDegree + screenRotation) % 360;
            if (appliedRotation != remoteRotationDegree) {
                appliedRotation = remoteRotationDegree;
                provideRotateItem(remoteRotationDegree);
            }
        }

        /**
         * Display rotation is read again in onStart, onConfigurationChanged and onPreviewSuccess,
         * so this callback does nothing.
         */
        @Override
        public void onRotationChanged(OrientationManager orientationManager) {

        }
    }

    /**
     * The order of setup matters. DisplayUtils is initialised before initWindowParams and doCreate
     * query it, setContentView runs before rootLayout is looked up, and surfaceCallback exists
     * before doCreate registers it on the new preview view.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The hashCode suffix is added once per instance; onCreate runs again for each recreated
        // instance, which gets its own suffix.
        tag = tag + "@" + this.hashCode();
        VcsLog.info(tag, "onCreate");
        LockScreenUtils.configureLockScreenWindow(this);
        app.startup.DisplayUtils.initialize(this);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        // In multi-display mode, window rotation uses the rotate animation style.
        if (MultiDisplayConfig.isMultiDisplayMode()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE;

            getWindow().setAttributes(attributes);
        }
        initWindowParams();
        setContentView(R.layout.activity_camera_server);

        surfaceCallback = new SurfaceCallback();
        rootLayout = findViewById(R.id.activity_server_root);

        // Configuration is mutable and is later overwritten with setTo, so a separate copy is kept
        // here.
        lastConfiguration = new Configuration(getResources().getConfiguration());
        doCreate(ACTIVITY_CREATE, savedInstance);

        orientationListener = new OrientationListener();
        LocalCameraManager.getInstance().orientationHelper.addListener(orientationListener);

        LocalCameraManager.getInstance().startOrientationTracking();

        // The screen-off and user-present receiver lives on the application context and is
        // unregistered there in onDestroy; from Tiramisu on, registration carries an explicit
        // exported flag.
        ScreenStateMonitor screenStateMonitor = (ScreenStateMonitor) ScreenStateMonitor.FACTORY.get();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MiVirtualCameraServiceApp.getAppContext().registerReceiver(screenStateMonitor.receiver, screenFilter, Context.RECEIVER_EXPORTED);
        } else {
            MiVirtualCameraServiceApp.getAppContext().registerReceiver(screenStateMonitor.receiver, screenFilter);
        }

        // The locale receiver is bound to this activity's context and unregistered from it in
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            localeReceiver = new LocaleChangeReceiver(this);
            registerReceiver(localeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else{
            localeReceiver = new LocaleChangeReceiver(this);
            registerReceiver(localeReceiver, filter);
        }

        // Registration comes last because a pending sticky ConfigureEvent is delivered on
        // registration, and its handler needs previewView and the fragment to exist already.
        EventBus.getDefault().register(this);
    }

    /**
     * fromType values for doCreate: only ACTIVITY_CREATE builds the fragment and the preview view.
     */
    private static final int ACTIVITY_CREATE = 1;
    private static final int ACTIVITY_ON_NEW_INTENT = 2;

    /**
     * Step one fills the session fields from the intent; a null intent or empty device id finishes
     * and closes the activity before any view work. Step two builds views only for a fresh create,
     * and both paths then push the device name and clear cameraSwitching.
     */
    public void doCreate(int fromType, Bundle savedInstance) {
        //***************************************
        // step1: 解析 业务Intent
        //***************************************
        Intent intent = getIntent();
        VcsLog.debug(tag, "doCreate: intent " + intent + ", savedInstance " + savedInstance);
        if (intent != null) {
            // This local shadows the field; after the assignment below both hold the same id, so
            // onPreviewOpen gets the same value the field holds.
            String deviceId = intent.getStringExtra("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                this.deviceId = deviceId;
                cameraToken = intent.getStringExtra("camera_token");
                timeToken = intent.getLongExtra("time_token", 0);

                cameraId = intent.getIntExtra("camera_id", 0);
                // With no explicit operating camera, the requested cameraId is used; the default
                // facing is back.
                operatingCameraId = intent.getIntExtra("operating_camera_id", cameraId);
                operatingCameraFacing = intent.getIntExtra("operating_camera_facing", CameraCharacteristics.LENS_FACING_BACK);

                VcsLog.debug(tag, "parsePreviewCallback");
                Bundle bundle = intent.getExtras();
                // The callback is taken only when the extras bundle holds "preview_callback"; a
                // RemoteException from onPreviewOpen is logged and does not stop the setup.
                if (null != bundle && bundle.containsKey("preview_callback")) {
                    previewCallback = ILocalCameraPreviewCallback.Stub.asInterface(bundle.getBinder("preview_callback"));
                    if (null != previewCallback) {
                        try {
                            previewCallback.onPreviewOpen(deviceId, operatingCameraId);
                        } catch (RemoteException e) {
                            VcsLog.errorWithThrowable(tag, "onPreviewOpen", e);
                        }
                    }
                }

                // In narrow-aspect mode the preview always uses the back-facing camera, whose
                // numeric id comes from CameraSession.toFacingString.
                if (app.startup.DisplayUtils.isAspectNarrow()) {
                    operatingCameraFacing = CameraCharacteristics.LENS_FACING_BACK;
                    operatingCameraId = Integer.parseInt(CameraSession.toFacingString(operatingCameraFacing));
                }

                IntLogHelper.appendIntAndLog(new StringBuilder("parseIntentAction: mDeviceId = ").append(this.deviceId)
                        .append(",mRemoteCameraId = "), cameraId, tag);
            } else {
                VcsLog.error(tag, "parseIntentAction: invalid deviceId");
                VcsLog.info(tag, "doCreate: new invalid intent");
                finishAndClose();
                return;
            }
        } else {
            VcsLog.error(tag, "parseIntentAction: null intent");
            VcsLog.info(tag, "doCreate: new invalid intent");
            finishAndClose();
            return;
        }



        /********************************************
         * step2: 初始化 当前状态所需的view
         *******************************************/
        // 根据 Intent Action 重建 CameraFragment
        if (fromType == ACTIVITY_CREATE) {
            VcsLog.debug(tag, "doCreate: ACTIVITY_CREATE");
            String deviceId = this.deviceId;
            // 根据 当前 savedInstance 的值不同，分两种情况：
            //   case1: 当前 activity onCreate 发生在一次全新的 启动
            //   case2: 当前 activity onCreate 发生在一次 配置更改后(如 从竖屏变为横屏)，恢复当前activity的新的 onCreate
            if (savedInstance == null) {
                // 全新启动
                CameraFragment cameraFragment = new CameraFragment();
                Bundle deviceIdBundle = new Bundle();
                deviceIdBundle.putString("deviceId", deviceId);
                cameraFragment.setArguments(deviceIdBundle);
                FragmentManager fragmentManager = getFragmentManager();
                String tagName = CameraFragment.class.getSimpleName();
                fragmentManager.beginTransaction()
                        .add(R.id.container_control, cameraFragment, tagName)
                        .commit();
            } else {
                // 以前的
                VcsLog.debug(tag, "onCreate saveInstance " + savedInstance);
                // Keys match onSaveInstanceState; Bundle.getInt returns 0 when a key is absent.
                operatingCameraId = savedInstance.getInt("tag_operate_camera_id");
                operatingCameraFacing = savedInstance.getInt("tag_operate_camera_facing");
            }

            VcsLog.debug(tag, "createPreviewView: ");
            // 创建并添加 预览View
            previewView = new AutoFitSurfaceView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(previewView, 0, lp);
            previewView.getHolder().addCallback(surfaceCallback);
        } else if (fromType == ACTIVITY_ON_NEW_INTENT) {
            VcsLog.debug(tag, "doCreate: ACTIVITY_ON_NEW_INTENT");
        }

        // The fragment gets the device id as its display name; right after a fresh add the lookup
        // can still return null, and the name is then skipped.
        final String deviceName = deviceId;
        VcsLog.debug(tag, "provideDeviceName: " + Thread.currentThread());
        CameraFragment cameraFragment = getControlFragment();
        if (cameraFragment != null) {
            cameraFragment.setDeviceName(deviceName);
        }
        cameraSwitching = false;
    }

    /**
     * Chooses the buffer size with getPreferredPreviewSize, fits a centred layout size to the
     * screen, and hands surface and size to the session. Preview is started only when the size
     * matches the previous one or is the first, and previewReady is false. It needs previewView,
     * so it may only run after doCreate's create path.
     */
    public void updatePreview(Size requestSize, CameraDevice2 cameraDevice) {
        VcsLog.debug(tag, "updatePreview requested size is " + requestSize);
        // Get the fittest preview buffer Size to set.
        previewBufferSize = CameraDevice2.getPreferredPreviewSize(cameraDevice.cameraInfo.deviceId, operatingCameraId,
                cameraId, requestSize, 0);
        VcsLog.debug(tag, "updatePreview: mPreviewBufferSize width = " + previewBufferSize.getWidth() +
                ",height = " + previewBufferSize.getHeight());
        // Get the fittest layout Size to fit the screen.
        Size layoutSize = SizeUtil.getFitLayoutSize(this, previewBufferSize);
        // The layout params are changed in place; the requestLayout call at the end applies them.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) previewView.getLayoutParams();
        lp.width = layoutSize.getWidth();
        lp.height = layoutSize.getHeight();
        lp.gravity = Gravity.CENTER;
        VcsLog.debug(tag, "updatePreview: layout width = " + layoutSize.getWidth() +
                ",layout height = " + layoutSize.getHeight() +
                ",surface " + previewSurface);
        Surface surface = previewSurface;
        Size bufferSize = previewBufferSize;
        VcsLog.debug("MiCameraDevice", "setPreviewViewSize: " + surface + ",size " + bufferSize);
        if (surface != null) {
            CameraSession cameraSession = cameraDevice.cameraInfo;
            cameraSession.surface = surface;
            Size lastSize = cameraSession.size;
            cameraSession.size = bufferSize;
            // Example: on the first call the session size is null, so the else branch runs and the
            // preview starts. A later change from 1280x720 to 1920x1080 only logs and does not
            // start the preview here.
            if (lastSize != null && !bufferSize.equals(lastSize)) {
                VcsLog.info("MiCameraDevice", "setPreviewViewSize different size " + cameraDevice.cameraInfo.size);
            } else {
                VcsLog.info("MiCameraDevice", "setPreviewViewSize same size " + lastSize);
                CameraSession currentSession = cameraDevice.cameraInfo;
                // start the preview only once per ready surface
                if (!currentSession.previewReady) {
                    currentSession.previewReady = true;
                    cameraDevice.startPreview();
                }
            }
        } else {
            VcsLog.info("MiCameraDevice", "setPreviewViewSize null preview");
            // Clearing the flag lets the next surface that arrives start the preview again.
            cameraDevice.cameraInfo.previewReady = false;
        }
        // Float division keeps the fraction: a 1920x1080 buffer gives about 1.78, and setFixedSize
        // makes the surface buffer match that size.
        previewView.aspectRatio = previewBufferSize.getWidth() / ((float) previewBufferSize.getHeight());
        previewView.getHolder().setFixedSize(previewBufferSize.getWidth(), previewBufferSize.getHeight());
        previewView.requestLayout();
    }

    /**
     * Sticky, so a configure posted before this activity registered is still delivered. It is
     * removed only when its token is this activity's, so events for other owners stay on the bus.
     * Device, camera and lifecycle are then checked before configuring.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConfigureEvent(ConfigureEvent event) {
        if (event.token.equals(cameraToken)) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        if (isFinishing()) {
            return;
        }
        String curDeviceId = event.deviceId;
        int curCameraId = event.cameraId;
        if (curDeviceId == null || !curDeviceId.equals(deviceId) || curCameraId != cameraId) {
            VcsLog.error(tag, "onConfigureEvent: error!!! invalid deviceId and cameraId");
            return;
        }
        IntLogHelper.appendIntAndLog(new StringBuilder("onConfigureEvent, lifeCycle "), lifeCycle, tag);
        // Configuration is refused while lifeCycle is 5 or 6.
        if (lifeCycle == 5 || lifeCycle == 6) {
            VcsLog.error(tag, "error!!! onConfigureEvent is ignored in lifecycle state " + lifeCycle);
            return;
        }
        if (isFinishing()) {
            VcsLog.error(tag, "error!!! onConfigureEvent is ignored because activity is being destroyed");
            return;
        }
        createAndConfigure(curDeviceId, curCameraId);
    }

    /**
     * look up the owned CameraDevice2 and size the preview from its stream params
     */
    private void createAndConfigure(String deviceId, int cameraId) {
        String id = String.valueOf(cameraId);
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        id,
                        cameraToken);
        if (cameraDevice == null) {
            VcsLog.error(tag, "createAndConfigure: error!!! null device");
        } else {
            streamParams = cameraDevice.cameraInfo.streamParams;
            // The first one sets the preview size to initialize the preview view.
            Size previewSize = SizeUtil.findFirstStreamSize(streamParams);
            if (previewSize != null) {
                updatePreview(previewSize, cameraDevice);
            } else {
                VcsLog.error(tag, "error!!! createAndConfigure no preview size, use default");
                previewSize = CastUtils.getPreviewSize(CastUtils.lowQuality);
                updatePreview(previewSize, cameraDevice);
            }
            cameraSwitching = false;
        }
    }

    /**
     * Posts message code 8 with arg1 set to 1 to enable or 0 to disable, and the current preview
     * surface (possibly null) in a one-element array; it does nothing without an owned device or
     * render engine.
     */
    public void showOrHidePreview(boolean isShow) {
        VcsLog.debug(tag, "showOrHidePreview: isShow = " + isShow);
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        String.valueOf(cameraId),
                        cameraToken);

        if (cameraDevice == null) {
            return;
        }
        GLRenderEngine glRenderEngine = cameraDevice.cameraInfo.renderEngine;
        if (glRenderEngine != null) {
            if (isShow) {
                VcsLog.debug(tag, "enableOutputSurfaces");
                Surface[] enableSurfaces = new Surface[]{previewSurface};
                Message outputMsg = glRenderEngine.glHandler.obtainMessage(8, 1, 0, enableSurfaces);
                glRenderEngine.glHandler.sendMessage(outputMsg);
            } else {
                VcsLog.debug(tag, "disableOutputSurfaces");
                Surface[] disableSurfaces = new Surface[]{previewSurface};
                Message outputMsg = glRenderEngine.glHandler.obtainMessage(8, 0, 0, disableSurfaces);
                glRenderEngine.glHandler.sendMessage(outputMsg);
            }
        }
    }

    /**
     * The operating camera id and facing go under the keys doCreate reads back after recreation;
     * every fragment also writes into the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VcsLog.debug(tag, "onSaveInstanceState: outState = " + outState);
        outState.putInt("tag_operate_camera_id", operatingCameraId);
        outState.putInt("tag_operate_camera_facing", operatingCameraFacing);
        FragmentManager manager = getFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            fragment.onSaveInstanceState(outState);
        }
    }

    /**
     * surfaceChanged runs at least once after creation and on each size or format change, so the
     * surface is handed over there; surfaceCreated only logs.
     */
    public final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VcsLog.debug(tag, "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            IntLogHelper.appendIntAndLog(new StringBuilder().append("surfaceChanged: size = ").append(width).append("x")
                    .append(height).append(", fmt = "), format, tag);
            previewSurface = holder.getSurface();
            onPreviewReady();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            VcsLog.debug(tag, "surfaceDestroyed");
            previewSurface = null;
            onPreviewRelease();
        }
    }

    /**
     * Only finishes the task; onDestroy then queues the owned camera for closing through
     * finishAndClose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2pReleaseEvent(P2pReleaseEvent event) {
        VcsLog.info(tag, "onP2pReleaseEvent " + event.deviceId);
        if (event.deviceId.equals(deviceId)) {
            finishAndRemoveTask();
        }
    }

    /**
     * Portrait is locked in multi-display mode or when multiDisplayType is 3 or 5; otherwise the
     * requested orientation stays as it is.
     */
    public void initWindowParams() {
        if (app.startup.DisplayUtils.multiDisplay || MultiDisplayConfig.multiDisplayType == 3 || MultiDisplayConfig.multiDisplayType == 5) {
            VcsLog.debug(tag, "initWindowParams: isSupportLandscape = " + app.startup.DisplayUtils.supportLandscape());
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * DisplayUtils is re-initialised first so the isAspectNarrow checks below see the new display.
     * Only orientation or screen-size changes, tested as bits of the diff against the last
     * configuration, lead to a relayout, flip or rotation update.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        app.startup.DisplayUtils.initialize(this);
        super.onConfigurationChanged(newConfig);
        FragmentManager fragmentManager = getFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onConfigurationChanged(newConfig);
        }
        int diff = newConfig.diff(lastConfiguration);
        IntLogHelper.appendIntAndLog(new StringBuilder("onConfigurationChanged: diff = "), diff, tag);
        lastConfiguration.setTo(newConfig);
        if ((diff & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION
                || (diff & ActivityInfo.CONFIG_SCREEN_SIZE) == ActivityInfo.CONFIG_SCREEN_SIZE) {
            Rect last = windowRect;
            // Compared with the previous bounds, which may be null, so an unchanged window causes
            // no relayout; the relayout is posted so it runs after the current configuration pass.
            windowRect = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
            VcsLog.debug(tag, "onConfigurationChanged winRect " + windowRect);
            if (!windowRect.equals(last)) {
                if (previewView != null) {
                    VcsLog.debug(tag, "onConfigurationChanged update");
                    if (streamParams != null) {
                        Size size = SizeUtil.findFirstStreamSize(streamParams);
                        previewView.post(() -> updatePreviewLayout(size));
                    }
                }
            }
            if (MultiDisplayConfig.isMultiDisplayMode()) {
                VcsLog.debug(tag, "onConfigurationChanged: flip device");
                if (previewView != null) {
                    // In multi-display mode a fold or unfold re-selects the camera after the view
                    // has settled.
                    previewView.post(this::updateFlipCamera);
                }
            }
            if (app.startup.DisplayUtils.isAspectNarrow()) {
                VcsLog.debug(tag, "onConfigurationChanged: flip device && external display");
                updateFlipOrientation();
            } else {
                screenRotation = DisplayUtils.getDisplayRotationDegrees(this);
                setDisplayRotation(screenRotation);
                // Example: orientationDegree 270 and screenRotation 90 give (270 + 90) % 360 = 0.
                int remoteRotationDegree = (orientationDegree + screenRotation) % 360;
                if (appliedRotation != remoteRotationDegree) {
                    appliedRotation = remoteRotationDegree;
                    provideRotateItem(remoteRotationDegree);
                }
            }
        }
    }

    /**
     * Skipped while finishing. The surface is released before the switch request, and the
     * operating id changes only when LocalCameraManager accepts the switch. Outside narrow-aspect
     * mode the target is cameraId itself.
     */
    public void updateFlipCamera() {
        if (isFinishing()) {
            VcsLog.debug(tag, "updateFlipCamera: is finishing ");
            return;
        }
        screenRotation = DisplayUtils.getDisplayRotationDegrees(this);
        int nextCameraId = cameraId;
        if (app.startup.DisplayUtils.isAspectNarrow()) {
            nextCameraId = Integer.parseInt(CameraSession.toFacingString(CameraCharacteristics.LENS_FACING_BACK));
        }
        VcsLog.debugFormat(tag, "updateFlipCamera: %d to %d ", operatingCameraId, nextCameraId);
        onPreviewRelease();
        if (LocalCameraManager.getInstance().requestSwitchCamera(deviceId, cameraId, nextCameraId)) {
            cameraSwitching = true;
            operatingCameraId = nextCameraId;
        }

    }

    /**
     * The host degree is 0 unless multi-display mode runs on one specific device name with the
     * display at ROTATION_180, which gives 180; the remote side is then told to refresh its
     * orientation.
     */
    public void updateFlipOrientation() {
        Display display = getDisplay();
        int displayRotation = display == null ? Surface.ROTATION_0 : display.getRotation();
        int rotationDgree = 0;
        if (MultiDisplayConfig.isMultiDisplayMode()) {
            if ("ruyi".equals(Build.DEVICE)) {
                rotationDgree = Surface.ROTATION_180 == displayRotation ? 180 : 0;
            }
        }
        VcsLog.debug(tag, "updateFlipOrientation: " + rotationDgree);
        setDisplayRotation(rotationDgree);
        LocalCameraManager.getInstance().updateRemoteOrientation(true);
    }

    /**
     * Shows the control icons against the applied rotation: 90 becomes 270, and 0 stays 0 because
     * of the final % 360.
     */
    public void provideRotateItem(int degree) {
        final CameraFragment cameraFragment = getControlFragment();
        if (cameraFragment != null) {
            int showDegree = (360 - degree) % 360;
            IntLogHelper.appendIntAndLog(new StringBuilder("provideRotateItem: "), showDegree, "CameraServerFragment");
            final PreviewControlView controlView = cameraFragment.previewControl;
            if (controlView != null) {
                controlView.setDegree(showDegree);
            }
            final PreviewBeautyView beautyView = cameraFragment.previewBeauty;
            if (beautyView != null) {
                beautyView.setDegree(showDegree);
            }
        }
    }

    /**
     * Applies one degree to all three render passes; for a front-facing camera the degree is
     * mirrored, so a host degree of 90 becomes 270, while back-facing degrees pass through
     * unchanged.
     */
    public void setDisplayRotation(int hostDegree) {
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        String.valueOf(cameraId),
                        cameraToken);

        if (cameraDevice == null) {
            return;
        }
        GLRenderEngine glRenderEngine = cameraDevice.cameraInfo.renderEngine;
        if (glRenderEngine != null) {
            int d = operatingCameraFacing == CameraCharacteristics.LENS_FACING_FRONT ? (360 - hostDegree) % 360 : hostDegree;
            IntLogHelper.appendIntAndLog(new StringBuilder("setDisplayRotation: "), d, "GLRenderEngine");
            glRenderEngine.rgbaPass.displayRotation = d;
            glRenderEngine.nv21Pass.displayRotation = d;
            glRenderEngine.yuvPass.displayRotation = d;
            IntLogHelper.appendIntAndLog(new StringBuilder("setDisplayRotation: displayRotation = "), d, tag);
        }
    }

    public void finishAndClose() {
        VcsLog.debug(tag, "finishAndClose");
        finishAndRemoveTask();

        // The fields are copied into locals now, so the queued close uses this session's ids even
        // if a new intent changes the fields before the handler runs.
        String id = deviceId;
        String cameraIdStr = String.valueOf(cameraId);
        String cameraToken = this.cameraToken;
        HandlerUtil.runOnHandler(() -> {
            closeOwnedCamera(id, cameraIdStr, cameraToken);
        }, LocalCameraHandler.HANDLER);
    }

    /**
     * Closes every device the manager holds, not only this activity's owned one; the close is
     * queued on the camera handler after the task is finished.
     */
    public void finishAndCloseAll() {
        VcsLog.debug(tag, "finishAndCloseAll");
        finishAndRemoveTask();

        HandlerUtil.runOnHandler(() -> {
            LocalCameraManager
                    .getInstance().closeAllDevices();
        }, LocalCameraHandler.HANDLER);
    }

    /**
     * Going offline takes the full unbind path; a VT channel release only finishes the task, and a
     * channel release also closes the owned camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceOfflineEvent(DeviceOfflineEvent event) {
        VcsLog.info(tag, "onDeviceOfflineEvent " + event.deviceId);
        if (event.deviceId.equals(deviceId)) {
            finishAndUnbind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVTChannelReleaseEvent(VTChannelReleaseEvent event) {
        VcsLog.info(tag, "onVTChannelReleaseEvent " + event.deviceId);
        if (event.deviceId.equals(deviceId)) {
            finishAndRemoveTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2PResourceReleaseEvent(ChannelReleasedEvent event) {
        VcsLog.info(tag, "onP2PResourceReleaseEvent " + event.deviceId);
        if (event.deviceId.equals(deviceId)) {
            finishAndClose();
        }
    }

    /**
     * Only records the flag; onResume clears it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenOffEvent(ScreenOffEvent event) {
        VcsLog.debug(tag, "onScreenOffEvent: ");
        screenOff = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPresentEvent(UserPresentEvent event) {
        VcsLog.debug(tag, "onUserPresentEvent: ");
    }

    /**
     * A matching device id only finishes the task; onDestroy still closes the owned camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceDisconnectEvent(ServiceDisconnectEvent event) {
        VcsLog.info(tag, "onServiceDisconnectEvent, should not happen");
        if (deviceId.equals(event.deviceId)) {
            VcsLog.error(tag, "onServiceDisconnectEvent " + event.deviceId);
            finishAndRemoveTask();
        }
    }

    /**
     * Both the device and the requested camera id must match; otherwise only an error is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        VcsLog.info(tag, "onFinishEvent " + event.deviceId + ", cameraId " + event.cameraId);
        if (event.deviceId.equals(deviceId) && event.cameraId == cameraId) {
            finishAndRemoveTask();
        } else {
            VcsLog.error(tag, "onFinishEvent invalid params");
        }
    }

    /**
     * Matched against operatingCameraId, which after a flip or narrow-aspect remap can differ from
     * cameraId. It then refreshes visibility, sets the beauty and switch controls, reapplies the
     * pause state, loads beauty info with the controls shown, and finally updates rotation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewSuccess(PreviewSuccessEvent event) {
        if (isFinishing()) {
            return;
        }
        String curDeviceId = event.deviceId;
        int curCameraId = event.cameraId;
        VcsLog.debug(tag, "onPreviewSuccess: deviceId = " + curDeviceId + ",cameraId = " + curCameraId);
        if (curDeviceId == null || !curDeviceId.equals(deviceId) || curCameraId != operatingCameraId) {
            return;
        }
        refreshShowState();
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        String.valueOf(cameraId),
                        cameraToken);

        final CameraFragment cameraFragment = getControlFragment();
        if (cameraFragment != null && cameraDevice != null) {
            String cameraid = (cameraDevice.cameraDevice != null) ? cameraDevice.cameraDevice.getCameraId() : null;
            // The beauty control is shown only when the camera reports high-speed support; without
            // an underlying camera device it stays hidden.
            boolean isSupportBeauty = (cameraDevice.cameraDevice != null)
                    ? cameraDevice.cameraDevice.supportsHighSpeed(cameraid)
                    : false;
            if (cameraFragment.previewControl != null) {
                VcsLog.debug("CameraServerFragment", "provideBeautyEnable: " + isSupportBeauty);
                cameraFragment.previewControl.setBeautyViewVisible(isSupportBeauty);
            }
            final PreviewControlView controlView = cameraFragment.previewControl;
            if (controlView != null) {
                boolean isSupportSwitch;
                try {
                    CameraManager cameraManager = (CameraManager) cameraFragment.getHostActivity()
                            .getSystemService(Context.CAMERA_SERVICE);
                    // The switch control appears only when the system lists more than one camera
                    // id; a CameraAccessException hides it.
                    isSupportSwitch = Arrays.asList(cameraManager.getCameraIdList()).size() > 1;
                } catch (CameraAccessException e) {
                    VcsLog.errorWithThrowable("CameraServerFragment", "isSupportSwitchCamera: ", e);
                    isSupportSwitch = false;
                }
                controlView.setSwitchCameraVisible(isSupportSwitch);
            }
        }
        refreshPauseState();

        VcsLog.debug(tag, "refreshBeautyInfo: " + Thread.currentThread());
        final CameraFragment beautyFragment = getControlFragment();
        if (beautyFragment != null && beautyFragment.previewControl != null) {
            beautyFragment.loadBeautyInfo();
            final PreviewControlView controlView = beautyFragment.previewControl;
            controlView.setExtraControlVisible(true);
            controlView.controlView.setVisibility(View.VISIBLE);
            controlView.previewInfoView.setVisibility(View.VISIBLE);
            // Removing before posting leaves only one pending hide, so repeated successes do not
            // stack timers.
            beautyFragment.handler.removeCallbacks(beautyFragment.hideRunnable);
            beautyFragment.handler.post(beautyFragment.hideRunnable);
        }

        if (app.startup.DisplayUtils.isAspectNarrow()) {
            VcsLog.debug(tag, "onPreviewSuccess: flip device && external display");
            updateFlipOrientation();
        } else {
            screenRotation = DisplayUtils.getDisplayRotationDegrees(this);
            setDisplayRotation(screenRotation);
            int remoteRotationDegree = (orientationDegree + screenRotation) % 360;
            if (appliedRotation != remoteRotationDegree) {
                appliedRotation = remoteRotationDegree;
                provideRotateItem(remoteRotationDegree);
            }
        }
    }

    /**
     * Finds the fragment by the tag used when it was added; commit runs asynchronously, so right
     * after a fresh add this can still return null.
     */
    public CameraFragment getControlFragment() {
        String tagName = CameraFragment.class.getSimpleName();
        return (CameraFragment) getFragmentManager().findFragmentByTag(tagName);
    }

    /**
     * Hands the current surface to the owned device together with previewBufferSize, which stays
     * null until updatePreview has run once.
     */
    private void onPreviewReady() {
        VcsLog.debug(tag, "onPreviewReady:");
        CameraDevice2 cameraDevice = LocalCameraManager.getInstance()
                .getDeviceByOwner(deviceId,
                        String.valueOf(cameraId),
                        cameraToken);

        if (cameraDevice == null) {
            VcsLog.error(tag, "error!!! onPreviewReady: null camera device");
            return;
        }
        cameraDevice.setPreviewSurface(previewSurface, previewBufferSize);
    }
}
