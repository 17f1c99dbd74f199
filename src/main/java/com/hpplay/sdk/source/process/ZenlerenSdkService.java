/*
 * Runs as a bound Android service that exposes a casting SDK to other processes through one Binder
 * stub, forwarding most remote calls to the ZenlerenManager singleton or to Session. On creation
 * it stores the endpoint configuration, initializes Session and the SDK, and, when any audio
 * feature flag is set, starts a MirrorController whose encoder start and exit callbacks move the
 * service into and out of the foreground with an audio notification. Client listeners arrive
 * through binder setters and are kept in fields, while local adapter objects registered with the
 * manager relay events back and swallow exceptions from the remote side. Browsing and debug
 * timestamps run on worker threads that are reused while alive and throttled by 200 ms windows
 * kept in shared time fields.
 */
package com.hpplay.sdk.source.process;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.AuthListener;
import com.hpplay.sdk.source.ConnectStatusListener;
import com.hpplay.sdk.source.DebugAVListener;
import com.hpplay.sdk.source.DisplayListener;
import com.hpplay.sdk.source.ILelinkService;
import com.hpplay.sdk.source.InteractiveListener;
import com.hpplay.sdk.source.LogCallback;
import com.hpplay.sdk.source.LelinkServiceInfoListener;
import com.hpplay.sdk.source.MirrorChangedListener;
import com.hpplay.sdk.source.OnlineCheckListener;
import com.hpplay.sdk.source.ParceResultListener;
import com.hpplay.sdk.source.RelevantInfoListener;
import com.hpplay.sdk.source.RemotePlayerListener;
import com.hpplay.sdk.source.SocketExceptionListener;
import com.hpplay.sdk.source.api.AudioStateListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.IDebugAVListener;
import com.hpplay.sdk.source.api.IZenlerenDisplayListener;
import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.api.IMirrorChangedListener;
import com.hpplay.sdk.source.api.IRelevantInfoListener;
import com.hpplay.sdk.source.api.ISocketExceptionsListener;
import com.hpplay.sdk.source.api.InteractiveAdListener;
import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;
import com.hpplay.sdk.source.bean.DebugTimestampBean;
import com.hpplay.sdk.source.browse.api.AdInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.IParceResultListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.common.store.Preference;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.mirror.MirrorController;
import com.hpplay.sdk.source.permission.PermissionChecker;
import com.hpplay.sdk.source.util.SdkConfig;
import com.hpplay.sdk.source.util.SdkInitializer;
import com.hpplay.sdk.source.util.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Bound service whose onBind hands out one stub; the notification, receiver and mirror controller
 * exist only when an audio feature flag was set in onCreate.
 */
public class ZenlerenSdkService extends Service {
    private static final String TAG = "ZenlerenSdkService";
    private static final String CHANNEL_ID = "zenleren_notification_channel_audio";
    private static final String NOTIFICATION_CLOSE_ACTION = "notification_close";
    private static final String NOTIFICATION_CLOSE_TOKEN = "close_token";
    /**
     * Random per service instance and put into the close intent; the receiver drops any broadcast
     * whose token differs, so an intent built by an earlier service instance has no effect on this
     * one.
     */
    private final String closeToken = UUID.randomUUID().toString();
    /**
     * Used both as the SharedPreferences file name and as the key inside it; onCreate writes the
     * current process id there with MODE_MULTI_PROCESS.
     */
    public static final String PRO_PID_PREF_KEY = "pro_pid";
    /**
     * Label of the single action button added to the audio notification.
     */
    private String closeAudioText = "关闭声音";
    /**
     * Client listeners from here down stay null until the matching binder setter runs; every
     * adapter checks its field for null before forwarding, so events before registration are
     * dropped.
     */
    private MirrorChangedListener mirrorChangedListener;
    private SocketExceptionListener socketExceptionListener;
    private ConnectStatusListener connectStatusListener;
    private DisplayListener displayListener;
    private RemotePlayerListener playerListener;
    private LelinkServiceInfoListener browseResultListener;
    private DebugAVListener debugAVListener;
    private InteractiveListener interactiveListener;
    private RelevantInfoListener relevantInfoListener;
    private ParceResultListener parceResultListener;
    /**
     * Wall-clock time of the last accepted startBrowse call; startBrowse and stopBrowse compare
     * against it to ignore calls inside a 200 ms window.
     */
    long lastBrowseTime = 0;
    /**
     * Wall-clock time of the last accepted startDebugTimestamp call, used the same way by
     * startDebugTimestamp and stopDebugTimestamp.
     */
    long lastDebugTimestampTime = 0;
    /**
     * Created in onCreate only when an audio flag is set; stopped by pauseMirrorController or the
     * close action, and released and cleared in onDestroy.
     */
    private MirrorController mirrorController;
    /**
     * Worker thread reused while alive; a new one is built only when none exists or the old one
     * has ended.
     */
    private BrowseTask browseTask;
    /**
     * Registered together with mirrorController, so it is null whenever no audio flag was set,
     * which onDestroy relies on before unregistering.
     */
    private NotificationBroadcastReceiver notificationReceiver;
    /**
     * Worker thread for debug timestamps; its bean is also published through Session when the
     * thread is created.
     */
    private DebugTimestampTask debugTimestampTask;

    @Override
    public IBinder onBind(Intent intent) {
        // The same stub is returned for every bind intent, so all clients share the listener
        // fields of this one service instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The endpoint map is written to preferences before Session and the SDK initializer run in
        // this method.
        initUrlConfig();
        Session.initSession(this);
        SdkInitializer.getInstance().init(this);
        // Any one of the four flags is enough; with none set, no audio notification, receiver or
        // controller exists for this service's lifetime.
        if (SdkConfig.isInternalAudioEnabled() || SdkConfig.isSystemAudioEnabled()
                || SdkConfig.isAudioMirrorEnabled() || SdkConfig.isAudioCaptureEnabled()) {
            // Passing audioStateCallback ties the foreground state to the encoder: its start
            // raises the notification, its exit removes it.
            mirrorController = new MirrorController(audioStateCallback, true);
            mirrorController.start();
            // The filter accepts only the close action that startAudioNotification puts into its
            // pending intent.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NOTIFICATION_CLOSE_ACTION);
            notificationReceiver = new NotificationBroadcastReceiver();
            registerReceiver(notificationReceiver, intentFilter);
        }
        SharedPreferences preferences = getSharedPreferences(
                PRO_PID_PREF_KEY, Context.MODE_MULTI_PROCESS);
        // apply writes asynchronously, so a reader in another process may briefly see the previous
        // id.
        preferences.edit().putInt(PRO_PID_PREF_KEY, android.os.Process.myPid()).apply();
        Log.i(TAG, "sdk service onCreate " + android.os.Process.myPid());
        // Acts only when READ_PHONE_STATE is denied and neither the permission-check switch nor
        // the phone-state exemption is set.
        if (PermissionChecker.checkSelfPermission(getApplication(), Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_DENIED && !SdkConfig.isPermissionCheckDisabled() && !SdkConfig.isPhoneStateExempt()) {
            // Above API 28 the denial is ignored silently; at 28 or lower the manager is told. For
            // example on API 29 the method returns here, and on API 28 the log and callback below
            // run.
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
                return;
            }
            Log.i(TAG, " not permission ");
            ZenlerenManager.getInstance().onPhoneStatePermissionDenied(this);
        }
    }

    /**
     * Turned into the notification title with new String, so the platform default charset decides
     * the characters.
     */
    byte[] notificationTitleBytes = {-28, -71, -112, -26, -110, -83, -26, -118, -107, -27, -79, -113};

    /**
     * Builds a silent channel and a notification carrying one close action, then makes the service
     * foreground; called from the encoder start callback.
     */
    private void startAudioNotification() {
        // The process id doubles as the notification id, which startForeground requires to be
        // nonzero.
        int procId = android.os.Process.myPid();
        // Package and token make the broadcast reach only this app's receiver and pass its token
        // check.
        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_CLOSE_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(NOTIFICATION_CLOSE_TOKEN, closeToken);
        // Lights, vibration, sound and badge are all turned off so the channel shows the
        // notification without alerting.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "音频共享", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false); //设置指示灯
        channel.enableVibration(false); //设置震动
        channel.setSound(null, null); //设置声音
        channel.setShowBadge(false);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second one, so repeated
        // encoder starts reuse the same channel.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        // Not auto-cancelled, so tapping the notification body does not dismiss it; only
        // stopForeground removes it.
        builder.setAutoCancel(false);
        builder.setShowWhen(false);
        setNotificationIcon(builder);
        String title = new String(notificationTitleBytes);
        builder.setContentTitle(title);

        builder.setChannelId(CHANNEL_ID);

        // Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the same
        // pending intent; FLAG_ONE_SHOT allows it to be sent once.
        PendingIntent action = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Action actionNotify = new Notification.Action.Builder(null, closeAudioText, action).build();
        builder.addAction(actionNotify);
        Notification audioNotification = builder.build();
        // Promotes the service with the process id as notification id; stopAudioNotification
        // reverses this.
        startForeground(procId, audioNotification);
    }

    /**
     * Tries an asset icon first and falls back to a system drawable; Icon needs API 23, hence the
     * target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setNotificationIcon(Notification.Builder builder) {
        Icon icon = null;
        // The asset name comes from localIconNameBytes; try-with-resources closes the stream on
        // both success and failure.
        try (InputStream inputStream = getAssets().open(new String(localIconNameBytes))) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            icon = Icon.createWithBitmap(bitmap);
        } catch (IOException e) {
            SdkLogger.error(TAG, e);
        }
        // Icon stays null only when opening or reading the asset threw an IOException, which was
        // logged above.
        if (icon != null) {
            builder.setSmallIcon(icon);
            SdkLogger.info(TAG, " local icon");
        } else {
            SdkLogger.info(TAG, " phone icon");
            builder.setSmallIcon(android.R.drawable.presence_audio_busy);
        }
    }

    /**
     * Asset file name for the notification icon, turned into a String with the platform default
     * charset.
     */
    byte[] localIconNameBytes = {108, 111, 99, 97, 108, 105, 110, 102, 111};

    /**
     * Passing true also removes the notification posted by startForeground.
     */
    private void stopAudioNotification() {
        stopForeground(true);
    }

    /**
     * Instance initializer, so it exists before onCreate hands it to MirrorController.
     */
    AudioStateListener audioStateCallback = new AudioStateListener() {
        @Override
        public void onStartEncoder() {
            startAudioNotification();
        }

        @Override
        public void onAudioEncoderExit() {
            // Encoder exit drops foreground state even when the close action was never pressed.
            stopAudioNotification();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "----onStartCommand----");
        // Nothing from the start intent is read; the service's work arrives through the binder
        // instead.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Controller and receiver are torn down after the base call; clearing the fields keeps a
        // second teardown from touching them again.
        super.onDestroy();
        if (mirrorController != null) {
            mirrorController.release();
            mirrorController = null;
        }
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    /**
     * Inner class so it can read closeToken and mirrorController of the owning service.
     */
    public class NotificationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a missing or different token ends here without stopping anything.
            if (intent == null || !closeToken.equals(intent.getStringExtra(NOTIFICATION_CLOSE_TOKEN))) {
                return;
            }
            SdkLogger.info("NotificationBroadcastReceiver", "stop service");
            // Stops the controller first, then drops foreground; the controller is stopped, not
            // released, so onDestroy still releases it.
            if (mirrorController != null) {
                mirrorController.stop();
            }
            stopAudioNotification();
        }
    }

    /**
     * Remote calls run on binder threads; most methods forward straight to ZenlerenManager, and
     * listener setters store the client object and register a local adapter in its place.
     */
    ILelinkService.Stub binder = new ILelinkService.Stub() {

        @Override
        public void setSystemApp(boolean isSystemApp) throws RemoteException {
            // Routed through the generic option setter with a fixed option code and the flag boxed
            // as Boolean.
            ZenlerenManager.getInstance().setOption(1048617, Boolean.valueOf(isSystemApp));
        }

        @Override
        public boolean setZenlerenServiceInfoOption(int option, LelinkServiceInfo zenlerenServiceInfo) throws RemoteException {
            Log.i(TAG, "setOption" + option + " " + zenlerenServiceInfo);
            // The service info is wrapped in a one-element Object array, the argument form
            // applyOption takes.
            return ZenlerenManager.getInstance().applyOption(option, new Object[]{zenlerenServiceInfo});
        }

        @Override
        public void setOption(int option, String[] data) throws RemoteException {
            Log.i(TAG, "setOption" + option + " " + data);
            ZenlerenManager.getInstance().setOption(option, data);
        }

        @Override
        public int getOption(int option) throws RemoteException {
            return ZenlerenManager.getInstance().getOption(option);
        }

        @Override
        public void initSdkWithUserId(String appId, String zenlerenId, String zenlerenSecret, String secretKey, String mirrorPassword) throws RemoteException {
            // Arguments go on in a different order: mirrorPassword is passed before secretKey, and
            // the application context is added first.
            ZenlerenManager.getInstance().initSdkWithUserId(getApplicationContext(), appId, zenlerenId, zenlerenSecret, mirrorPassword, secretKey);
        }

        @Override
        public void startPlayMedia(String url, int startPos, boolean password) throws RemoteException {
            Log.i(TAG, "startPlayMedia");
            // A null service info is passed here, unlike startPlayMediaImmed, which hands over the
            // caller's target device.
            ZenlerenManager.getInstance().startPlayMedia(null, url, startPos, password);
        }

        @Override
        public void startPlayMediaForPlayerInfo(ZenlerenPlayerInfo player) throws RemoteException {
            Log.i(TAG, "startPlayMediaForPlayerInfo");
            ZenlerenManager.getInstance().startPlayMediaForPlayerInfo(player);
        }

        @Override
        public void startMirrorForPlayerInfo(ZenlerenPlayerInfo player) throws RemoteException {
            Log.i(TAG, "startMirrorForPlayerInfo");
            // The local audio controller is stopped before mirroring starts, and the debug
            // timestamp thread starts afterwards.
            pauseMirrorController();
            ZenlerenManager.getInstance().startMirror(ZenlerenSdkService.this, player);
            startDebugTimestamp();
        }

        @Override
        public void startPlayMediaImmed(LelinkServiceInfo serviceInfo, String url, int startPos, boolean password) throws RemoteException {
            Log.i(TAG, "startPlayMediaImmed");
            ZenlerenManager.getInstance().startPlayMedia(serviceInfo, url, startPos, password);
        }

        @Override
        public void browse(boolean lan, boolean net) throws RemoteException {
            Log.i(TAG, "browse");
            // Goes through startBrowse, so calls within 200 ms of the previous accepted one are
            // ignored.
            startBrowse(lan, net);
        }

        @Override
        public void stopBrowse() throws RemoteException {
            Log.i(TAG, "stopBrowse");
            // Ignored when no browse thread exists or a browse started within the last 200 ms. For
            // example a browse at t=1000 and a stop at t=1150 leaves browsing running.
            if (browseTask != null && System.currentTimeMillis() - lastBrowseTime > 200) {
                browseTask.stopBrowse();
            }
        }

        @Override
        public void onAdShow(AdInfo ad, int interactiveAdType) throws RemoteException {
            ZenlerenManager.getInstance().onAdShow(ad, interactiveAdType);
        }

        @Override
        public void onAdClosed(AdInfo ad, int interactiveAdType, int closeReason) throws RemoteException {
            ZenlerenManager.getInstance().onAdClosed(ad, interactiveAdType, closeReason);
        }

        @Override
        public boolean canPlayLocalMedia(LelinkServiceInfo zenlerenServiceInfo) throws RemoteException {
            return ZenlerenManager.getInstance().canPlayLocalMedia(zenlerenServiceInfo);
        }

        @Override
        public boolean canPlayScreen(LelinkServiceInfo zenlerenServiceInfo) throws RemoteException {
            return ZenlerenManager.getInstance().canPlayScreen(zenlerenServiceInfo);
        }

        @Override
        public void startOnlineCheck(OnlineCheckListener listener, List<LelinkServiceInfo> serviceInfos) throws RemoteException {
            // The listener and the device list travel together through the option setter under a
            // fixed code.
            ZenlerenManager.getInstance().setOption(65539, listener, serviceInfos);
        }

        @Override
        public void setDebugAVListener(DebugAVListener listener) throws RemoteException {
            Log.i(TAG, "setDebugAVListener");
            // The client listener is stored, and the manager receives the local adapter that
            // forwards to it.
            ZenlerenSdkService.this.debugAVListener = listener;
            ZenlerenManager.getInstance().setDebugAVListener(cacheAVCallback);
        }

        @Override
        public void pause() throws RemoteException {
            ZenlerenManager.getInstance().pause();
        }

        @Override
        public void setMirrorChangedListener(MirrorChangedListener listener) throws RemoteException {
            ZenlerenSdkService.this.mirrorChangedListener = listener;
            // Registered on Session rather than on the manager, unlike most other listeners.
            Session.getInstance().setMirrorChangedListener(mirrorChangedCallback);
        }

        @Override
        public void resume() throws RemoteException {
            ZenlerenManager.getInstance().resume();
        }

        @Override
        public void seekTo(int msec) throws RemoteException {
            ZenlerenManager.getInstance().seekTo(msec);
        }

        @Override
        public void updatePCMData(int operateCode, int sampleRate, int channel, byte[] data, int dataLength, int sampleDepth) throws RemoteException {
            ZenlerenManager.getInstance().updatePCMData(operateCode, sampleRate, channel, data, dataLength, sampleDepth);
        }

        @Override
        public void stopPlay() throws RemoteException {
            ZenlerenManager.getInstance().stopPlay();
            // Stopping playback also stops the debug timestamp, subject to that method's 200 ms
            // window.
            stopDebugTimestamp();
        }

        @Override
        public void setAuthListener(AuthListener listener) throws RemoteException {
            // The auth listener is handed over as an option value; no local adapter wraps it.
            ZenlerenManager.getInstance().setOption(65540, listener);
        }

        @Override
        public void setParceResultListener(ParceResultListener listener) throws RemoteException {
            // Only stored; it is reached through parceResultCallback, which the pin code and QR
            // code calls pass to the manager.
            ZenlerenSdkService.this.parceResultListener = listener;
        }

        @Override
        public void setDebugVideoFile(String path) throws RemoteException {
            Log.i(TAG, "setDebugVideoFile");
            ZenlerenManager.getInstance().setDebugVideoFile(path);
        }

        @Override
        public void setDebugMode(boolean isDebug) throws RemoteException {
            ZenlerenManager.getInstance().setDebugMode(isDebug);
        }

        @Override
        public void setDebugTimestamp(boolean isShow) throws RemoteException {
            ZenlerenManager.getInstance().setDebugTimestamp(isShow);
        }

        @Override
        public void subVolume() throws RemoteException {
            ZenlerenManager.getInstance().subVolume();
        }

        @Override
        public void setMute(boolean mute) throws RemoteException {
            ZenlerenManager.getInstance().setMute(mute);
        }

        @Override
        public void setConnectStatusListener(ConnectStatusListener listener) throws RemoteException {
            Log.i(TAG, "setConnectStatusListener");
            ZenlerenSdkService.this.connectStatusListener = listener;
            ZenlerenManager.getInstance().setConnectListener(connectCallback);
        }

        @Override
        public void addVolume() throws RemoteException {
            ZenlerenManager.getInstance().addVolume();
        }

        @Override
        public void setLogCallback(LogCallback logCallback) throws RemoteException {
            ZenlerenManager.getInstance().setLogCallback(logCallback);
        }

        @Override
        public void addPinCodeToZenlerenServiceInfo(String pinCode) throws RemoteException {
            // Results of the pin code lookup come back through parceResultCallback to the stored
            // client listener.
            ZenlerenManager.getInstance().addPinCodeToZenlerenServiceInfo(pinCode, parceResultCallback);
        }

        @Override
        public void addQRCodeToZenlerenServiceInfo(String qrCode) throws RemoteException {
            ZenlerenManager.getInstance().addQRCodeToZenlerenServiceInfo(qrCode, parceResultCallback);
        }

        @Override
        public void setInteractiveListener(InteractiveListener listener) throws RemoteException {
            ZenlerenSdkService.this.interactiveListener = listener;
            ZenlerenManager.getInstance().setInteractiveAdListener(interactiveAdCallback);
        }

        @Override
        public void setRelevantInfoListener(RelevantInfoListener listener) throws RemoteException {
            ZenlerenSdkService.this.relevantInfoListener = listener;
            ZenlerenManager.getInstance().setRelevantInfoListener(relevantInfoCallback);
        }

        @Override
        public void setZenlerenPlayListenerListener(RemotePlayerListener listener) throws RemoteException {
            // Set without the service prefix used by the other setters, but it writes the same
            // outer field.
            playerListener = listener;
            ZenlerenManager.getInstance().setPlayerListener(playerCallback);
        }

        @Override
        public void setVolume(int volume) throws RemoteException {
            ZenlerenManager.getInstance().setVolume(volume);
        }

        @Override
        public List<LelinkServiceInfo> getConnectInfos() throws RemoteException {
            Log.i(TAG, "getConnectInfos");
            return ZenlerenManager.getInstance().getConnectInfos();
        }

        @Override
        public void setZenlerenServiceInfoListener(LelinkServiceInfoListener listener) throws RemoteException {
            Log.i(TAG, "setZenlerenServiceInfoListener");
            ZenlerenSdkService.this.browseResultListener = listener;
            ZenlerenManager.getInstance().setBrowseListener(browseCallback);
        }

        @Override
        public void setDisplayListener(DisplayListener listener) throws RemoteException {
            Log.i(TAG, "setDisplayListener");
            ZenlerenSdkService.this.displayListener = listener;
            ZenlerenManager.getInstance().setDisplayListener(displayCallback);
        }

        @Override
        public void setSocketExceptionListener(SocketExceptionListener listener) throws RemoteException {
            ZenlerenSdkService.this.socketExceptionListener = listener;
            // Like the mirror listener, registered on Session; exceptions reach the client as
            // serialized bytes.
            Session.getInstance().setSocketExceptionsListener(socketExceptionsCallback);
        }

        @Override
        public boolean disConnect(LelinkServiceInfo service) throws RemoteException {
            Log.i(TAG, "disConnect");
            // Returns the manager's result unchanged.
            return ZenlerenManager.getInstance().disConnect(service);
        }

        @Override
        public void connect(LelinkServiceInfo zenlerenServiceInfo) throws RemoteException {
            Log.i(TAG, "connect");
            ZenlerenManager.getInstance().connect(zenlerenServiceInfo);
        }
    };

    /**
     * Relays ad loading to the client; a RemoteException from a dead client is logged and not
     * rethrown.
     */
    InteractiveAdListener interactiveAdCallback = new InteractiveAdListener() {
        @Override
        public void onAdLoaded(AdInfo ad) {
            if (interactiveListener != null) {
                try {
                    interactiveListener.onAdLoaded(ad);
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }
    };


    /**
     * Relays pin or QR code parse results; any exception from the client is caught so the
     * manager's thread continues.
     */
    IParceResultListener parceResultCallback = new IParceResultListener() {
        @Override
        public void onParceResult(int what, LelinkServiceInfo service) {
            if (parceResultListener != null) {
                try {
                    parceResultListener.onParceResult(what, service);
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Forwards both relevant-info results unchanged, each guarded by a null check and a catch.
     */
    IRelevantInfoListener relevantInfoCallback = new IRelevantInfoListener() {
        @Override
        public void onReverseInfoResult(int what, String event) {
            if (relevantInfoListener != null) {
                try {
                    relevantInfoListener.onReverseInfoResult(what, event);
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onSendRelevantInfoResult(int what, String protocol) {
            if (relevantInfoListener != null) {
                try {
                    relevantInfoListener.onSendRelevantInfoResult(what, protocol);
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

    };

    /**
     * Each method turns the exception into bytes first, because the remote listener takes a byte
     * array; a serialization failure is logged and the listener is not called.
     */
    ISocketExceptionsListener socketExceptionsCallback = new ISocketExceptionsListener() {
        @Override
        public void onProtocolCheckException(String uid, int ip, Exception e) {
            try {
                // Serialization runs even when no listener is registered, since it comes before
                // the null check.
                byte[] exceptionBytes = serializeException(e);
                if (socketExceptionListener != null) {
                    socketExceptionListener.onProtocolCheckException(uid, ip, exceptionBytes);
                }
            } catch (Exception e2) {
                SdkLogger.error(TAG, e2);
            }
        }

        @Override
        public void onDeviceCheckException(String uid, int ip, Exception e) {
            try {
                byte[] exceptionBytes = serializeException(e);
                if (socketExceptionListener != null) {
                    socketExceptionListener.onDeviceCheckException(uid, ip, exceptionBytes);
                }
            } catch (Exception e2) {
                SdkLogger.error(TAG, e2);
            }
        }

        @Override
        public void onMirrorCheckException(String uid, int ip, Exception e) {
            try {
                byte[] exceptionBytes = serializeException(e);
                if (socketExceptionListener != null) {
                    socketExceptionListener.onMirrorCheckException(uid, ip, exceptionBytes);
                }
            } catch (Exception e2) {
                SdkLogger.error(TAG, e2);
            }
        }
    };

    /**
     * Uses standard Java serialization, so the exception and everything it references, such as its
     * cause, must be serializable or writeObject throws.
     */
    private byte[] serializeException(Exception exception) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream os = new ObjectOutputStream(out);
        os.writeObject(exception);
        return out.toByteArray();
    }

    /**
     * The null check sits inside the try, so any exception from the client call is logged here.
     */
    IMirrorChangedListener mirrorChangedCallback = new IMirrorChangedListener() {
        @Override
        public void onMirrorChanged(int mirror, int stopReason, int cPt, int reason) {
            try {
                if (mirrorChangedListener != null) {
                    mirrorChangedListener.onMirrorChanged(mirror, stopReason, cPt, reason);
                }
            } catch (Exception e) {
                SdkLogger.error(TAG, e);
            }
        }
    };

    /**
     * Relays connect and disconnect events with their codes unchanged.
     */
    IConnectListener connectCallback = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int errorCode) {
            if (connectStatusListener != null) {
                try {
                    connectStatusListener.onConnect(info, errorCode);
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int type, int excption) {
            if (connectStatusListener != null) {
                try {
                    connectStatusListener.onDisconnect(info, type, excption);
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Forwards raw audio and video frames; failures are printed with printStackTrace instead of
     * going to SdkLogger.
     */
    IDebugAVListener cacheAVCallback = new IDebugAVListener() {
        @Override
        public void onAudioCallback(long pts, int isKeyFrame, int width, int heigth, byte[] data) {
            if (debugAVListener != null) {
                try {
                    debugAVListener.onAudioCallback(pts, isKeyFrame, width, heigth, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVideoCallback(long pts, int isKeyFrame, int width, int heigth, byte[] data) {
            if (debugAVListener != null) {
                try {
                    debugAVListener.onVideoCallback(pts, isKeyFrame, width, heigth, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Relays display pause, stop and resume, logging each event before the remote call.
     */
    IZenlerenDisplayListener displayCallback = new IZenlerenDisplayListener() {
        @Override
        public void onPaused() {
            if (displayListener != null) {
                try {
                    SdkLogger.info(TAG, "onPaused");
                    displayListener.onPaused();
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onStopped() {
            if (displayListener != null) {
                try {
                    SdkLogger.info(TAG, "onStopped");
                    displayListener.onStopped();
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onResumed() {
            if (displayListener != null) {
                try {
                    SdkLogger.info(TAG, "onResumed");
                    displayListener.onResumed();
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Relays browse results to the client.
     */
    IBrowseListener browseCallback = new IBrowseListener() {
        @Override
        public void onBrowse(int sucessOrFailed, List<LelinkServiceInfo> services) {
            // services is read for the log line before any check, so a null list throws here and
            // nothing is forwarded.
            LeLog.i(TAG, "sdk service device callback -- >   " + sucessOrFailed + "  " + services.size() +
                    "  mBrowseResultListener is null " + (browseResultListener == null));
            if (browseResultListener != null) {
                try {
                    browseResultListener.onResult(sucessOrFailed, services);
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }
    };

    /**
     * Relays player events; most methods catch only RemoteException, so other runtime exceptions
     * from the client call propagate to the caller.
     */
    IZenlerenPlayerListener playerCallback = new IZenlerenPlayerListener() {
        @Override
        public void onCompletion() {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onCompletion");
                    playerListener.onCompletion();
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onInfo");
                    playerListener.onInfo(what, extra);
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onError " + what + "  " + extra);
                    playerListener.onError(what, extra);
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onVolumeChanged(float percent) {
            if (playerListener != null) {
                try {
                    playerListener.onVolumeChanged(percent);
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            if (playerListener != null) {
                try {
                    playerListener.onPositionUpdate(duration, position);
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onSeekComplete(int position) {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onSeekComplete");
                    playerListener.onSeekComplete(position);
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onPause() {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onPause");
                    playerListener.onPause();
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onStart() {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onStart");
                    playerListener.onStart();
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onStop() {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onStop");
                    playerListener.onStop();
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        @Override
        public void onLoading() {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onLoading");
                    playerListener.onLoading();
                } catch (RemoteException e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }

        // The String overload of onInfo maps to the client's onInfo2 and catches any Exception,
        // not only RemoteException.
        @Override
        public void onInfo(int what, String data) {
            if (playerListener != null) {
                try {
                    SdkLogger.info(TAG, "onInfo2");
                    playerListener.onInfo2(what, data);
                } catch (Exception e) {
                    SdkLogger.error(TAG, e);
                }
            }
        }
    };


    /**
     * Builds a map from endpoint keys to base URLs, turns it into JSON, passes the text through
     * HapplayUtils.xor and stores the result under all_urls; onCreate runs it first.
     */
    public void initUrlConfig() {
        Map<String, String> allUrls = new HashMap<>();
        allUrls.put("key_huawei", "https://auth-a.sdk.example/Author/PhoneAuthor/?");
        allUrls.put("key_xiaomi", "https://auth-b.sdk.example/Author/PhoneAuthor/?");
        allUrls.put("key_debug_auth", "http://auth-test.sdk.example:90/Author/PhoneAuthor/?");
        allUrls.put("key_release_auth", "http://auth.sdk.example/Author/PhoneAuthor/?");
        allUrls.put("key_vo", "https://auth-c.sdk.example/Author/PhoneAuthor/?");
        allUrls.put("key_data_report", "http://report.sdk.example");
        allUrls.put("key_ad", "http://ad.sdk.example");
        allUrls.put("key_adengine", "http://adengine.sdk.example");
        allUrls.put("key_pincode", "http://pin.sdk.example");
        allUrls.put("key_short_link", "http://link.sdk.example");
        allUrls.put("key_mdns", "http://mdns.sdk.example");
        allUrls.put("key_gslb", "http://gslb.sdk.example");
        allUrls.put("key_dev_mgr", "http://devicemgr.sdk.example");
        // This entry holds two positional String.format placeholders in the host and port
        // positions, to be filled before use.
        allUrls.put("key_txt_info", "http://%1$s:%2$s/www.sdk.example/tv/app/DnsTxtInfo");
        // A JSONObject built from a Map holds its entries in its own order, so the stored text
        // does not follow the put order.
        JSONObject jsonObject = new JSONObject(allUrls);
        Preference.initPreference(getApplicationContext()).put("all_urls",
                HapplayUtils.xor(jsonObject.toString()));
    }

    /**
     * Starts or restarts debug timestamps while the Session debug flag is on, reusing the worker
     * thread while it is alive.
     */
    public void startDebugTimestamp() {
        if (!Session.getInstance().getDebugTimestamp()) {
            return;
        }
        // Calls within 200 ms of the last accepted start are ignored. For example starts at t=0
        // and t=150 run startTimestamp once.
        if (System.currentTimeMillis() - lastDebugTimestampTime < 200) {
            return;
        }
        // A fresh bean is published through Session before the new thread gets it, so Session and
        // the thread share one bean.
        if (debugTimestampTask == null || !debugTimestampTask.isAlive()) {
            DebugTimestampBean debugTimestampBean = new DebugTimestampBean();
            Session.getInstance().setDebugTimestampBean(debugTimestampBean);
            debugTimestampTask = new DebugTimestampTask(debugTimestampBean);
            debugTimestampTask.start();
        }
        // Runs on every accepted call, whether the thread is new or reused.
        debugTimestampTask.startTimestamp();
        lastDebugTimestampTime = System.currentTimeMillis();
    }

    /**
     * Does nothing without a thread; otherwise it stops timestamps unless a start happened within
     * 200 ms. For example a start at t=1000 and a stop at t=1100 leaves them running.
     */
    public void stopDebugTimestamp() {
        if (debugTimestampTask != null) {
            if (System.currentTimeMillis() - lastDebugTimestampTime > 200) {
                debugTimestampTask.stopTimestamp();
            }
        }
    }

    /**
     * Stops the controller without releasing it; onDestroy still releases it. No-op when no audio
     * flag was set.
     */
    public void pauseMirrorController() {
        if (mirrorController != null) {
            mirrorController.stop();
        }
    }

    /**
     * Throttles requests to one per 200 ms, starts a worker when needed and asks it to browse. The
     * lan and net flags are used only when a new thread is made; while one is alive its original
     * flags stay. For example browse(true, false) followed 300 ms later by browse(false, true)
     * requests again with LAN only.
     */
    public void startBrowse(boolean lan, boolean net) {
        if (System.currentTimeMillis() - lastBrowseTime < 200) {
            return;
        }
        if (browseTask == null || !browseTask.isAlive()) {
            browseTask = new BrowseTask(lan, net);
            browseTask.start();
        }
        SdkLogger.info("threadTs", " " + browseTask.isAlive());
        // Runs for both new and reused threads, so each accepted call triggers one browse request.
        browseTask.requestBrowse();
        // Set after the request, so stopBrowse measures its 200 ms from the end of this call.
        lastBrowseTime = System.currentTimeMillis();

    }

}
