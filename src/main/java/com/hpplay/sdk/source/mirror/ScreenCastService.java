/*
 * Runs screen mirroring as an Android service. A start intent or a bound caller hands in
 * BrowserInfo and MirrorInfoBean through initMirrorInfo2, and onProjectionResult supplies the
 * MediaProjection. startMirror then picks a Player source from the receiver's extra info, waits
 * for StateChecker to report a port, and only then builds and starts a ScreenCastThread. Display
 * rotation is watched through an accelerometer listener plus ServiceHandler polling and is pushed
 * into the thread as 1 or 2. Player events return through ServiceListenerProxy, which forwards
 * them to the caller's listener and schedules MSG_STOP_CAST; stopMirror tears everything down and
 * raises a 500 ms stopping flag that makes the next startMirror return early.
 */
package com.hpplay.sdk.source.mirror;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.bean.MirrorInfoBean;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.check.StateChecker;
import com.hpplay.sdk.source.common.store.Preference;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.mirror.player.DirectMirrorSource;
import com.hpplay.sdk.source.mirror.player.HeaderMirrorSource;
import com.hpplay.sdk.source.mirror.player.Player;
import com.hpplay.sdk.source.util.BuildOptions;
import com.hpplay.sdk.source.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenCastService extends Service {
    private static final String TAG = "ScreenCastService";
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    public static final int MSG_UNREGISTER_SENSOR = 10;
    public static final int MSG_CHECK_ROTATION = 11;
    public static final int MSG_STOP_CAST = 12;
    public static final String KEY_BROWSER_INFO = "key_browserinfo";
    public static final String KEY_MIRROR_INFO = "key_mirrorinfo";
    private static final String CLASS_NAME = "com.hpplay.sdk.source.mirrorcast.ScreenCastService";
    private static final String ZENLEREN_CHANNEL_ID = "zenleren_notification_channel";
    private static final int SERVICE_TYPE_MIRROR = 1;
    public static final String ACTION_DLNA_CLOSE = "oplus.intent.action.dlna.service.close";
    public static final String ACTION_DLNA_SERVICE = "oplus.intent.action.dlna.service";
    private static final String CHANNEL_ID_MIRROR = "service_mirror_channel_id";
    public static final int TYPE_MIRROR = 1;
    public static final int TYPE_AUDIO = 5;
    public static final int IMPORTANCE_DEFAULT = NotificationManager.IMPORTANCE_DEFAULT;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final String KEY_WINDOW_PERMISSION = "key_has_window_permiss";
    public static final String KEY_MIRROR_SWITCH = "mirrorSwtich";
    public static final String ACTION_DISCONNECT_CLICK = "dis_connect_click";
    public static final int DEFAULT_FLAG = 0;
    public static final String EXTRA_KEY = "extra";
    public static final String ACTION_SHOW_MORE_CLICK = "show_more_click";
    //drariro
    public static final String DRARIRO_NOTIFICATION_TAG = "drariro_notification";
    public static final String DRARIRO_SERVICE_PACKAGE = "com.drariro.service";
    public static final String SMART_CAST_CHANNEL_ID = "smart_cast_channel";
    public static final String ACTION_NOTIFICATION_CLICK = "casting.service.notification.click.filter";
    private static final int NOTIFICATION_ID_CAST = 110;

    private static final String CAST_CHANNEL_ID = "cast_service_channel_id";
    private SensorManager sensorManager;
    private int sensorType;
    /**
     * Static handler on the main looper; in this class it only clears the stopping flag 500 ms
     * after stopMirror.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private ServiceHandler serviceHandler;
    private BrowserInfo browserInfo;
    private StateChecker stateChecker;
    /**
     * Null while nothing is casting; assigned only inside the StateChecker prepare callback, and
     * set back to null by stopMirror and by the listener proxy on stop or error.
     */
    private ScreenCastThread mirrorCore;
    /**
     * Set by onProjectionResult and read when the prepare callback builds the thread, so it must
     * be set before the port is reported; stopAllStateCheck nulls its mContext field by reflection
     * and then drops it.
     */
    protected MediaProjection mediaProjection;
    private int width, height;
    private int frameRate; //帧率
    private int bitRate;
    private boolean audioEnable; //是否开启音频
    private boolean fullScreen;
    private boolean autoBitRate; //是否开启录屏分辨率自适应码率
    private boolean useRealResolution;
    private boolean isLargeScreen;
    private String mediaUri;
    private String sessionId;
    private String connectSessionId;
    private boolean sensorEnabled = true;
    private MirrorInfoBean mirrorInfo;
    private int iconResId;
    private String deviceName;
    /**
     * Fallback title prefix used when the dlna_tips1 string resource cannot be resolved; the
     * device name is appended to it.
     */
    private String connectedPrefix = "已连接到 ";
    /**
     * Fallback label for the notification's disconnect action when dlna_disconnect cannot be
     * resolved.
     */
    private String disconnectText = "断开连接";
    private String deviceModel;
    private ServiceListenerProxy listenerProxy;
    /**
     * Raised by stopMirror and lowered either 500 ms later on the main thread or by the first
     * startMirror call that finds it raised, which returns without starting anything.
     */
    private AtomicBoolean stopping = new AtomicBoolean(false);
    /**
     * 1x1 transparent view added to the window manager in createOverlayView and removed in
     * onDestroy; stays null when overlays are disabled or adding it failed.
     */
    private TextView overlayView;
    /**
     * Assigned in createOverlayView; initSensor only sets up the sensor when this is non-null, so
     * onCreate must call createOverlayView first.
     */
    private WindowManager windowManager;
    private String screenCode;

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.info(TAG, "onBind");
        if (intent != null) {
            // Only a mirror-switch value of 0 loads settings on bind; any bind, with or without
            // extras, returns a new ServiceBinder.
            if (intent.getIntExtra(KEY_MIRROR_SWITCH, -1) == 0) {
                BrowserInfo browserInfo = intent.getParcelableExtra(KEY_BROWSER_INFO);
                MirrorInfoBean mirrorInfoBean = intent.getParcelableExtra(KEY_MIRROR_INFO);
                initMirrorInfo2(browserInfo, mirrorInfoBean);
            }
        }
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info(TAG, "onCreate");
        serviceHandler = new ServiceHandler(this);
        listenerProxy = new ServiceListenerProxy(this);
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        // Must precede initSensor, which checks the windowManager this call assigns.
        createOverlayView();
        isLargeScreen = isLargeScreen(this.getApplicationContext());
        initSensor();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(TAG, " -------------> onDestroy ");
        // The foreground stop and overlay removal share one try, so a failure while removing the
        // view is logged and stopMirror below still runs.
        if (windowManager != null) {
            try {
                stopForegroundNotification();
                if (overlayView != null) {
                    windowManager.removeViewImmediate(overlayView);
                }
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
        }
        stopMirror();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            int mirrorSwitch = intent.getIntExtra(KEY_MIRROR_SWITCH, -1);
            String action = intent.getAction();
            Logger2.info(TAG, "onStartCommand, action = " + action);
            // Switch 0 only stores settings and starts nothing; switch 1, or the ACTION_DLNA_CLOSE
            // action with any switch value other than 0, stops mirroring.
            if (mirrorSwitch == 0) {
                BrowserInfo browserInfo = intent.getParcelableExtra(KEY_BROWSER_INFO);
                MirrorInfoBean mirrorInfoBean = intent.getParcelableExtra(KEY_MIRROR_INFO);
                initMirrorInfo2(browserInfo, mirrorInfoBean);
            } else if (mirrorSwitch == 1 || (!TextUtils.isEmpty(action) && action.equals(ACTION_DLNA_CLOSE))) {
                Logger2.debug(TAG, "onStartCommand, stop mirror====");
                stopMirror();
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service after killing it unless
        // intents are still pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // For builds other than Upnp and Oplus, swiping the task away drops the notification and
        // stops the service, which then reaches onDestroy and stopMirror.
        if (!BuildOptions.isUpnpBuild() && !BuildOptions.isOplusBuild()) {
            stopForegroundNotification();
            stopSelf();
        }
    }

    private void applyNotificationStyle(Notification.Builder builder) {
        // Only Upnp builds get an icon and title; the title is looked up by resource name, and if
        // the lookup throws the notification is still built without it.
        if (BuildOptions.isUpnpBuild()) {
            builder.setSmallIcon(iconResId);
            try {
                builder.setContentTitle(getResources().getString(getResources().getIdentifier("upnp_screen_image_title", "string", getPackageName())));
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
        }
    }


    private void initSensor() {
        // Without a window manager no SensorManager is stored, so startMirror registers no
        // listener and rotation polling never starts.
        if (windowManager != null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorType = Sensor.TYPE_ACCELEROMETER;
        }
    }

    /**
     * Registered in startMirror and unregistered in stopAllStateCheck or on MSG_UNREGISTER_SENSOR;
     * each event triggers an immediate rotation check.
     */
    final SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Logger2.debug(TAG, "onAccuracyChanged");
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only the accelerometer is registered here, so this drop applies to events from any
            // other sensor type, and only in full-screen mode.
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                if (fullScreen) {
                    return;
                }
            }
            if (serviceHandler != null) {
                // Re-arms a single MSG_CHECK_ROTATION 2000 ms out, so steady sensor traffic keeps
                // pushing the handler poll back.
                serviceHandler.removeMessages(MSG_CHECK_ROTATION);
                serviceHandler.sendEmptyMessageDelayed(MSG_CHECK_ROTATION, 2000);
            }
            checkRotation();
        }
    };

    /**
     * Maps display rotation to 1 or 2 for the mirror thread: on a normal screen ROTATION_0 and
     * ROTATION_180 give 1 while ROTATION_90 and ROTATION_270 give 2, and a large screen swaps
     * them; for example a phone at ROTATION_90 sends 2 and a tablet at ROTATION_90 sends 1.
     */
    private void checkRotation() {
        try {
            int rotation = windowManager.getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    if (mirrorCore != null) {
                        mirrorCore.setRotation(isLargeScreen ? 2 : 1);
                    }
                    break;
                case Surface.ROTATION_90:
                    if (mirrorCore != null) {
                        mirrorCore.setRotation(isLargeScreen ? 1 : 2);
                    }
                    break;
                case Surface.ROTATION_180:
                    if (mirrorCore != null) {
                        mirrorCore.setRotation(isLargeScreen ? 2 : 1);
                    }
                    break;
                case Surface.ROTATION_270:
                    if (mirrorCore != null) {
                        mirrorCore.setRotation(isLargeScreen ? 1 : 2);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
            if (serviceHandler != null) {
                serviceHandler.removeMessages(MSG_CHECK_ROTATION);
                serviceHandler.sendEmptyMessageDelayed(MSG_UNREGISTER_SENSOR, 1000);
            }
        }

    }

    /**
     * 停止所有状态检测
     */
    private void stopAllStateCheck() {
        Logger2.debug(TAG, " stopAllStateCheck ");
        if (serviceHandler != null) {
            // Drops every pending rotation check, sensor unregister and delayed stop, so none fire
            // after teardown.
            serviceHandler.removeCallbacksAndMessages(null);
        }
        if (stateChecker != null) {
            stateChecker.stopCheck();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (mediaProjection != null) {
            clearContextField(mediaProjection);
            mediaProjection = null;
        }
        stopForegroundNotification();
    }

    /**
     * Passing true to stopForeground also removes the foreground notification; the call happens on
     * every teardown path whether or not the service is in the foreground.
     */
    private void stopForegroundNotification() {
        Logger2.debug(TAG, "============ stopForeground ================");
        stopForeground(true);
    }

    /**
     * Does nothing when no thread exists, including the gap before StateChecker reports a port.
     */
    public void pauseCasting() {
        if (mirrorCore != null) {
            mirrorCore.pause();
        }
    }

    /**
     * Acts only while the current thread's encoder is active; its listener is cleared first, then
     * startMirror releases that thread and builds a new one from the stored settings.
     */
    public void restartMirror() {
        if (mirrorCore != null && mirrorCore.isEncoderActive()) {
            mirrorCore.setPlayerListener(null);
            startMirror();
        }
    }

    /**
     * 启动Service 前台进程
     */
    public void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (BuildOptions.isOplusBuild()) {
                createNotificationChannel2(CAST_CHANNEL_ID, HapplayUtils.getAppName(getApplicationContext()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On R and newer the service starts with a connecting notification, and
                    // ServiceListenerProxy.onStart later replaces it under the same id 1001.
                    showConnectingNotification(this);
                } else {
                    showConnectedNotification(this, true);
                }
            } else if (BuildOptions.isDrariroBuild()) {
                createNotificationChannel2(DRARIRO_SERVICE_PACKAGE, DRARIRO_SERVICE_PACKAGE);
                startForegroundWithIcon(this, 20044, "ic_notification");
            } else if (BuildOptions.isSmartCastBuild()) {
                createNotificationChannel2(SMART_CAST_CHANNEL_ID, HapplayUtils.getAppName(getApplicationContext()));
                startForegroundWithCast(this, NOTIFICATION_ID_CAST, "cast");
            } else {
                // Default branch: a channel at default importance, an optional Upnp style, and the
                // process id used as the notification id.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                NotificationChannel channel = new NotificationChannel(ZENLEREN_CHANNEL_ID, ZENLEREN_CHANNEL_ID, IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), ZENLEREN_CHANNEL_ID);
                applyNotificationStyle(notificationBuilder);
                Notification notification = notificationBuilder.build();
                // Assigning flags replaces any flags the builder set with just
                // FLAG_FOREGROUND_SERVICE.
                notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                startForeground(android.os.Process.myPid(), notification);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !BuildOptions.isDrariroBuild()) {
            Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
            applyNotificationStyle(notificationBuilder);
            Notification notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            notification.defaults = Notification.DEFAULT_SOUND;
            startForeground(android.os.Process.myPid(), notification);
        }
        Logger2.debug(TAG, "serviceToForeground=====");
    }

    public void startMirror() {
        Logger2.debug(TAG, " -------------> startMirror ============= ");
        // A start that arrives within 500 ms of stopMirror lowers the flag and returns, so only
        // the first such call is swallowed.
        if (stopping.get()) {
            Logger2.debug(TAG, " -------------> startMirror in stopping ");
            stopping.set(false);
            return;
        }
        if (serviceHandler != null) {
            serviceHandler.removeCallbacksAndMessages(null);
        }
        // releaseAll on the old thread runs before the new source is built, so at most one
        // ScreenCastThread is held at a time.
        if (mirrorCore != null) {
            mirrorCore.releaseAll();
            mirrorCore = null;
        }
        // Without receiver info nothing starts, but the handler messages and the old thread were
        // already cleared above.
        if (browserInfo == null) {
            return;
        }
        if (sensorManager != null) {
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(sensorType),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // extra key vv selects the protocol and is ignored entirely in legacy-only builds, which
        // always get HeaderMirrorSource.
        String vv = browserInfo.getExtraInfo().get("vv");
        if (BuildOptions.isLegacyMirrorOnly()) {
            vv = null;
        }
        final Player source;
        // vv equal to 2 with htv equal to 2 gives DirectMirrorSource with screen code and audio
        // type; vv 2 with any other htv gives DirectMirrorSource without them; any other vv, or
        // none, gives HeaderMirrorSource.
        if (!TextUtils.isEmpty(vv) && TextUtils.equals(vv, "2")) {
            String htv = browserInfo.getExtraInfo().get("htv");
            if (!TextUtils.isEmpty(htv) && htv.equals("2")) {
                source = new DirectMirrorSource(this.getApplicationContext(), browserInfo, width, height, screenCode, parseAudioType(), mediaUri, fullScreen, autoBitRate, sessionId);
            } else {
                source = new DirectMirrorSource(this.getApplicationContext(), browserInfo, width, height, mediaUri, fullScreen, autoBitRate, sessionId);
            }
        } else {
            source = new HeaderMirrorSource(this.getApplicationContext(), browserInfo, width, height, screenCode, mediaUri, fullScreen, autoBitRate);
        }
        // Only one StateChecker runs at a time; the previous one is stopped before a new one
        // starts from the last known port.
        if (stateChecker != null) {
            stateChecker.stopCheck();
        }
        stateChecker = new StateChecker(listenerProxy, ScreenCastThread.defaultPort, false);
        stateChecker.startCheck();
        stateChecker.setPrepareListener(new StateChecker.PrepareListener() {
            @Override
            public void onPrepared(int port) {
                // The prepared port is written back to the static default, so the next session's
                // StateChecker starts from it.
                ScreenCastThread.defaultPort = port;
                mirrorCore = new ScreenCastThread(source, mediaProjection, listenerProxy, bitRate, frameRate, audioEnable, sessionId, connectSessionId);
                // Reads mirrorInfo, so initMirrorInfo2 must have received a non-null
                // MirrorInfoBean before the port is reported.
                mirrorCore.setCustomAudio(mirrorInfo.isCustomAudio());
                mirrorCore.setExtraParams(mirrorInfo.getAvcConfigure());
                mirrorCore.setFitScreen(useRealResolution);
                mirrorCore.start();
            }
        });
    }

    /**
     * Raises stopping before any teardown, then releases the thread; a startMirror within the next
     * 500 ms is ignored.
     */
    public void stopMirror() {
        Logger2.info(TAG, "----------------------> stop mirror");
        try {
            stopping.set(true);
            stopAllStateCheck();
            if (mirrorCore != null) {
                mirrorCore.release();
                mirrorCore = null;
            }
            if (MAIN_HANDLER != null) {
                MAIN_HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopping.set(false);
                    }
                }, 500);
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        stopForegroundNotification();
    }

    /**
     * Masks the size bits of screenLayout, so SCREENLAYOUT_SIZE_LARGE and XLARGE count as large
     * while SMALL, NORMAL and UNDEFINED do not.
     */
    public boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Stores the settings used by the next startMirror; a null bean clears mirrorInfo but leaves
     * the earlier numeric fields in place.
     */
    public void initMirrorInfo2(BrowserInfo browserInfo, MirrorInfoBean mirrorInfoBean) {
        this.browserInfo = browserInfo;
        mirrorInfo = mirrorInfoBean;
        if (mirrorInfoBean != null) {
            height = mirrorInfoBean.getHeight();
            width = mirrorInfoBean.getWidth();
            bitRate = mirrorInfoBean.getBitRate();
            audioEnable = mirrorInfoBean.isAudioEnable();
            screenCode = mirrorInfoBean.getScreenCode();
            sessionId = mirrorInfoBean.getSessionId();
            connectSessionId = mirrorInfoBean.getConnectSessionId();
            fullScreen = mirrorInfoBean.isFullScreen();
            frameRate = mirrorInfoBean.getFrame();
            mediaUri = mirrorInfoBean.getmUri();
            autoBitRate = mirrorInfoBean.isAutoBitRate();
            useRealResolution = mirrorInfoBean.isUseRealResolution();
            iconResId = mirrorInfoBean.getDrawableId();
            // Oplus builds force full screen whatever the bean says.
            if (BuildOptions.isOplusBuild()) {
                fullScreen = true;
            }
        }
        Logger2.debug(TAG, "initMirrorInfo()");
    }

    /**
     * On O and newer only; if reading the name throws, for example with no receiver info, the
     * title uses an empty device name.
     */
    private void startForegroundWithCast(Context context, int notifyId, String appId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String deviceName = "";
            try {
                deviceName = browserInfo.getName();
                this.deviceName = deviceName;
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
            Notification notification = NotificationHelper.buildTitledNotification(context, appId, deviceName);
            startForeground(notifyId, notification);
        }
    }

    /**
     * Uses id 1001, the same id showConnectedNotification uses, so the later connected
     * notification replaces this one; it is only called on R and newer, where buildNotification
     * returns a builder.
     */
    private void showConnectingNotification(Context context) {
        deviceName = browserInfo.getName();
        String connectTip = null;
        try {
            connectTip = getResources().getString(getResources().getIdentifier("dlna_connecting", "string", getPackageName()));
        } catch (Exception e) {
            Logger2.warn(TAG, "get dlna_connecting string has been exception.");
        }
        // Falls back to the built-in text when the dlna_connecting string lookup throws or returns
        // empty.
        String title = TextUtils.isEmpty(connectTip) ? "连接中" : connectTip;
        Notification.Builder builder = buildNotification(context, title, false);
        if (builder != null) {
            Notification notification = builder.build();
            startForeground(1001, notification);
        }
    }

    /**
     * 初始化分辨率大小
     *
     * @param width      宽
     * @param height     高
     * @param frameLimit 帧率
     */
    public void setVideoSize(int width, int height, int frameLimit) {
        // Forwards new encode size and frame limit to the running thread; before the port is
        // prepared there is no thread and the call is dropped.
        if (mirrorCore != null) {
            mirrorCore.enforceEncodeParams(width, height, frameLimit);
        }
    }

    /**
     * Passes external PCM audio to the running thread with its format; dropped when no thread
     * exists.
     */
    public void pushFrameData(int sampleRateHz, int channelConfig, int audioFormat, byte[] data, int offset, int size) {
        if (mirrorCore != null) {
            mirrorCore.feedPcm(sampleRateHz, channelConfig, audioFormat, data, offset, size);
        }
    }

    /**
     * Creates a silent, badge-free channel at IMPORTANCE_MIN; recreating an existing id does not
     * change the importance the user already has.
     */
    private void createNotificationChannel2(String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setShowBadge(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Maps extra key atv to an audio type: 2 gives TYPE_TWO, 1 gives TYPE_ONE, and 0, any other
     * text or a missing key give TYPE_NONE.
     */
    private int parseAudioType() {
        String atvValue = browserInfo.getExtraInfo().get("atv");
        if (!TextUtils.isEmpty(atvValue)) {
            switch (atvValue) {
                case "2":
                    return TYPE_TWO;
                case "1":
                    return TYPE_ONE;
                case "0":
                default:
                    return TYPE_NONE;
            }
        } else {
            return TYPE_NONE;
        }
    }

    /**
     * On O and newer only; older versions post no notification through this path.
     */
    private void startForegroundWithIcon(Context context, int notifyId, String icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = NotificationHelper.buildConnectNotification(context, icon);
            startForeground(notifyId, notification);
        }
    }

    /**
     * The title is the resolved or fallback prefix plus the device name; true starts the
     * foreground service with id 1001, while false only posts id 1001, replacing the connecting
     * notification.
     */
    private void showConnectedNotification(Context context, boolean isForegroundService) {
        deviceName = browserInfo.getName();
        String connected1 = null;
        try {
            connected1 = getResources().getString(getResources().getIdentifier("dlna_tips1", "string", getPackageName()));
        } catch (Exception e) {
            Logger2.warn(TAG, "get dlna_tips1 string has been exception.");
        }
        String title = (TextUtils.isEmpty(connected1) ? connectedPrefix : connected1) + deviceName;
        Notification.Builder notificationBuilder = buildNotification(context, title, true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationBuilder != null) {
            if (isForegroundService) {
                Notification notification = notificationBuilder.build();
                startForeground(1001, notification);
            } else {
                Notification notification = notificationBuilder.build();
                if (notificationManager != null) {
                    notificationManager.notify(1001, notification);
                }
            }
        }
    }

    /**
     * Returns null below O, so callers check for null; the small icon comes from the status_big
     * drawable resource, then the status_big.png asset, then the system default app icon.
     */
    private Notification.Builder buildNotification(Context context, String title, boolean showdisconnect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setShowWhen(true);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            Drawable drawable = null;
            try {
                drawable = getResources().getDrawable(getResources().getIdentifier("status_big", "drawable", getPackageName()));
            } catch (Exception e) {
                Logger2.warn(TAG, "get status_big drawable has been exception.");
            }
            Icon icon = null;
            if (drawable != null) {
                Logger2.debug("icontest", "get drawable success ");
                icon = Icon.createWithBitmap(HapplayUtils.drawableToBitmap(drawable));
            } else {
                Logger2.debug("icontest", "get drawable failed use local icon ");
                try {
                    InputStream is = getAssets().open("status_big.png");
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        icon = Icon.createWithBitmap(bitmap);
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    Logger2.warn(TAG, "get icontest drawable has been exception.");
                }
            }
            if (icon != null) {
                builder.setSmallIcon(icon);
            } else {
                builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
            }
            builder.setContentTitle(title);
            // The CAST_CHANNEL_ID channel is created only in the Oplus branch of
            // startForegroundNotification, which is where these notifications are started.
            builder.setChannelId(CAST_CHANNEL_ID);
            // The disconnect broadcast is limited to this package, and its action
            // ACTION_DLNA_CLOSE matches the action onStartCommand treats as a stop request.
            Intent disconnectIntent = new Intent(ACTION_DLNA_CLOSE);
            disconnectIntent.setPackage(getPackageName());
            PendingIntent pendingIntentDisconnect = PendingIntent.getBroadcast(this, 0, disconnectIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Only the connected notification gets the disconnect button; the connecting one is
            // title only.
            if (showdisconnect) {
                String disconnect = null;
                try {
                    disconnect = getResources().getString(getResources().getIdentifier("dlna_disconnect", "string", getPackageName()));
                } catch (Exception e) {
                    Logger2.warn(TAG, "get dlna_disconnect string has been exception.");
                }
                String disString = TextUtils.isEmpty(disconnect) ? disconnectText : disconnect;
                Notification.Action action = new Notification.Action.Builder(null, disString, pendingIntentDisconnect).build();
                builder.addAction(action);
            }
            // On R and newer the notification is shown immediately and tapping it sends an
            // ACTION_DLNA_SERVICE broadcast to this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setForegroundServiceBehavior(builder);
                Intent activityIntent = new Intent(ACTION_DLNA_SERVICE);
                activityIntent.setPackage(getPackageName());
                PendingIntent pendingIntentActivity = PendingIntent.getBroadcast(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntentActivity);
            }
            return builder;
        }
        return null;
    }

    /**
     * Calls setForegroundServiceBehavior by reflection; if the method is missing or the call
     * fails, the error is logged and the builder is used unchanged.
     */
    private void setForegroundServiceBehavior(Notification.Builder builder) {
        Logger2.info(TAG, "setForegroundServiceBehavior:" + Build.VERSION.SDK_INT);
        if (builder == null) {
            return;
        }
        Class c = builder.getClass();
        Method method = null;
        try {
            method = c.getMethod("setForegroundServiceBehavior", int.class);
            if (method != null) {
                method.invoke(builder, Notification.FOREGROUND_SERVICE_IMMEDIATE);//1
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "e:" + e.getLocalizedMessage());
        }
    }

    /**
     * Dropped when no thread exists.
     */
    public void setAudioMute(boolean mute) {
        if (mirrorCore != null) {
            mirrorCore.muteAudio(mute);
        }
    }

    /**
     * Passes the value on to mirrorCore.switchAudio; dropped when no thread exists.
     */
    public void setOrientation(int audioType) {
        if (mirrorCore != null) {
            mirrorCore.switchAudio(audioType);
        }
    }

    /**
     * Holds the service weakly so queued messages cannot keep it alive; once it is gone, messages
     * are ignored.
     */
    private static class ServiceHandler extends Handler {

        private WeakReference<ScreenCastService> serviceRef;

        ServiceHandler(ScreenCastService screenCastService) {
            serviceRef = new WeakReference<>(screenCastService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first clears all pending ones, so at most one is queued afterwards;
            // MSG_CHECK_ROTATION re-posts itself below, giving a 1000 ms poll.
            removeCallbacksAndMessages(null);
            ScreenCastService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                // Leaves the thread at rotation 2 and stops sensor events; polling is already
                // cleared above.
                case MSG_UNREGISTER_SENSOR:
                    if (service.mirrorCore != null) {
                        service.mirrorCore.setRotation(2);
                    }
                    Logger2.info(TAG, "unregisterListener------------->2");
                    if (service.sensorManager != null) {
                        service.sensorManager.unregisterListener(service.sensorListener);
                    }
                    break;
                case MSG_CHECK_ROTATION:
                    // Polling ends for good once the thread or sensor manager is gone, because the
                    // message is not re-posted.
                    if (service.mirrorCore == null || service.sensorManager == null) {
                        return;
                    }
                    sendEmptyMessageDelayed(MSG_CHECK_ROTATION, 1000);
                    Logger2.info(TAG, "------------handler check -------------");
                    service.checkRotation();
                    break;
                // The caller's listener is detached before stopMirror, so teardown events from the
                // thread are not passed on.
                case MSG_STOP_CAST:
                    Logger2.debug(TAG, " -------------> MSG_STOP_SCREENCAST  ");
                    if (service.listenerProxy != null) {
                        service.listenerProxy.setPlayerListener(null);
                    }
                    service.stopMirror();
                    break;
            }
        }
    }

    /**
     * Lets a bound client reach this service instance directly to call methods such as
     * onProjectionResult and startMirror.
     */
    public class ServiceBinder extends Binder {
        public ScreenCastService getService() {
            return ScreenCastService.this;
        }
    }

    /**
     * Treats the data as an approved result by passing RESULT_OK; this must happen before the
     * mirror thread is built, since the thread takes mediaProjection at that point.
     */
    public void onProjectionResult(Intent data) {
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data);
    }

    /**
     * Sets the proxy's listener; a null argument silences forwarding.
     */
    public void setPlayerListener2(IZenlerenPlayerListener playerListener) {
        if (listenerProxy != null) {
            listenerProxy.setPlayerListener(playerListener);
        }
    }

    /**
     * Passed to both StateChecker and ScreenCastThread, it forwards onError, onInfo with an int
     * extra, onPause, onStart and onStop to the caller's listener and turns stop and error into
     * service teardown; the other callbacks are ignored.
     */
    class ServiceListenerProxy implements IZenlerenPlayerListener {
        private WeakReference<ScreenCastService> serviceRef;
        private IZenlerenPlayerListener playerListener;

        ServiceListenerProxy(ScreenCastService service) {
            serviceRef = new WeakReference<>(service);
        }


        /**
         * Returns null once the service has been collected, and callers check this before touching
         * service fields.
         */
        private ScreenCastService getService2() {
            if (serviceRef != null && serviceRef.get() != null) {
                ScreenCastService service = serviceRef.get();
                return service;
            } else {
                return null;
            }
        }

        /**
         * 镜像错误回调
         */
        @Override
        public void onError(int responseCode, int errorCode) {
            Logger2.debug(TAG, "onError --- > " + responseCode + " extra " + errorCode);
            // The caller hears one error, then its listener is dropped so later events from this
            // session are not forwarded.
            if (playerListener != null) {
                playerListener.onError(responseCode, errorCode);
                playerListener = null;
            }
            // Clears mirrorCore and schedules MSG_STOP_CAST 500 ms out; an onStart arriving in
            // that window cancels it.
            if (getService2() != null && getService2().serviceHandler != null) {
                getService2().mirrorCore = null;
                getService2().serviceHandler.sendEmptyMessageDelayed(MSG_STOP_CAST, 500);
            }
        }

        @Override
        public void onInfo(int type, int extra) {
            if (playerListener != null) {
                playerListener.onInfo(type, extra);
            }
        }

        @Override
        public void onInfo(int type, String message) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onPause() {
            Logger2.debug(TAG, "onPause");
            if (playerListener != null) {
                playerListener.onPause();
            }
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
        }

        @Override
        public void onSeekComplete(int seekCode) {

        }


        @Override
        public void onStart() {
            Logger2.debug(TAG, "onStart");
            if (playerListener != null) {
                playerListener.onStart();
            }
            // Cancels a stop queued by onError; on Oplus builds with R or newer it swaps the
            // connecting notification for the connected one.
            if (getService2() != null && getService2().serviceHandler != null) {
                getService2().serviceHandler.removeMessages(MSG_STOP_CAST);
                if (BuildOptions.isOplusBuild() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Context context = getService2().getApplicationContext();
                    getService2().showConnectedNotification(context, false);
                }
            }
        }

        @Override
        public void onStop() {
            Logger2.debug(TAG, "onStop");
            if (playerListener != null) {
                playerListener.onStop();
            }
            // Unlike onError, the stop message is sent at once with no delay.
            if (getService2() != null && getService2().serviceHandler != null) {
                getService2().mirrorCore = null;
                getService2().serviceHandler.sendEmptyMessage(MSG_STOP_CAST);
            }
        }

        @Override
        public void onVolumeChanged(float volume) {

        }

        @Override
        public void onCompletion() {
        }

        public void setPlayerListener(IZenlerenPlayerListener playerListener) {
            this.playerListener = playerListener;
        }
    }

    /**
     * Adds a 1x1 transparent overlay that cannot take focus or touches; any failure, such as a
     * missing overlay permission, is logged and stored as false under KEY_WINDOW_PERMISSION.
     */
    private void createOverlayView() {
        try {
            windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
            if (!BuildOptions.isOverlayDisabled()) {
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                params.format = PixelFormat.RGBA_8888;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.horizontalMargin = 1920f;
                params.verticalMargin = 1080f;
                overlayView = new TextView(getApplicationContext());
                overlayView.setHeight(1);
                overlayView.setWidth(1);
                overlayView.setBackgroundColor(Color.TRANSPARENT);
                windowManager.addView(overlayView, params);
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "createView has been error. " + e.getMessage());
            Preference.getInstance().put(KEY_WINDOW_PERMISSION, false);
        }
    }

    /**
     * Scans only the fields declared on the object's own class, not its superclasses, and nulls
     * the first one named mContext; if none exists nothing changes, and errors are logged.
     */
    public void clearContextField(Object object) {
        try {
            Field[] mfield = object.getClass().getDeclaredFields();
            for (Field mFiled : mfield) {
                Logger2.debug(TAG, "name==" + mFiled.getName());
                if (mFiled.getName().equals("mContext")) {
                    mFiled.setAccessible(true);
                    Logger2.debug(TAG, "value ==" + (mFiled == null));
                    mFiled.set(object, null);
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }
}
