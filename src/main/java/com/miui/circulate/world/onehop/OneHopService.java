/*
 * Foreground service that runs a single one-hop connection. It checks the installed
 * com.xiaomi.mirror version, confirms privacy consent or hands off to OneHopCtaActivity, and
 * initialises ServiceManager. It then finds the target device by type and Bluetooth MAC and starts
 * a mirror circulation. ServiceManager reports back through the H callback, which routes init
 * success to onInitSuccess and connect-state changes to handleConnectStateChange; these drive
 * OneHopToast through a loading state and a result, and checkResult ends the run. isToastShow
 * marks a run in progress and turns overlapping starts into no-ops.
 */
package com.miui.circulate.world.onehop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.manager.DeviceManager;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.ui.devicelist.MainLooper;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import com.miui.circulate.world.utils.CtaHelperKt;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class OneHopService extends Hilt_OneHopService {
    private static final String TAG = "OneHopServiceUI";
    /**
     * Minimum versionCode of com.xiaomi.mirror; anything lower stops the service on every start.
     */
    private static final int MIUI_PLUS_VERSION_CODE = 30762;

    public final static String INTENT_KEY_DEVICE_TYPE = "device_type";
    public final static String INTENT_KEY_BT_MAC = "bt_mac";
    public final static String INTENT_KEY_CTA = "cta";

    /**
     * Last consent token handed to OneHopCtaActivity. It is shared by all instances and cleared on
     * its first match, so each token grants consent at most once.
     */
    private static String sCtaToken;

    /**
     * Set when a run begins in onStartCommand and cleared when it ends, so a start arriving
     * mid-run is ignored.
     */
    private boolean isToastShow = false;

    private OneHopToast oneHopToast;

    /**
     * Target device built in onInitSuccess; until it is set, connect-state events are ignored.
     */
    private CirculateDeviceInfo circulateDeviceInfo;
    private Handler handler;
    private final H mHandler = new H();
    /**
     * Kept as one instance so checkResult can cancel the pending timeout with removeCallbacks.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            checkTimeOut();
        }
    };

    private String btMac;
    private Integer deviceTypes;
    private HideForegroundNotification notification;

    @Inject
    ServiceManager mServiceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "onCreate");
        // The foreground notification starts at creation because the shown callers use
        // startForegroundService on API 26 and later. addClientRef is paired with releaseClient in
        // onDestroy.
        notification = new HideForegroundNotification();
        notification.startForeground(this);
        oneHopToast = new OneHopToast();
        mServiceManager.addClientRef();
    }

    /**
     * If com.xiaomi.mirror is not installed, the version stays 0 and the check fails.
     */
    private boolean checkSelmeLinVersion() {
        PackageManager packageManager = getPackageManager();
        int selmeLinVersion = 0;
        try {
            selmeLinVersion = packageManager.getPackageInfo("com.xiaomi.mirror", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "miui+ version: " + selmeLinVersion);
        return selmeLinVersion >= MIUI_PLUS_VERSION_CODE;
    }

    /**
     * Starts the consent screen with a fresh token plus the current type and MAC, then stops. If
     * the user agrees, the screen restarts this service with all three values, and the token then
     * grants consent.
     */
    public void showCta() {
        Logger.i(TAG, "show CTA");
        Intent intent = new Intent(this, OneHopCtaActivity.class);
        intent.putExtra("agree_selmelin", true);
        intent.putExtra(OneHopService.INTENT_KEY_CTA, newCtaToken());
        intent.putExtra(OneHopService.INTENT_KEY_DEVICE_TYPE, deviceTypes);
        intent.putExtra(OneHopService.INTENT_KEY_BT_MAC, btMac);
        // A Service has no task of its own, so NEW_TASK is needed to start an activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    private static synchronized String newCtaToken() {
        sCtaToken = UUID.randomUUID().toString();
        return sCtaToken;
    }

    /**
     * A match requires the exact last token from newCtaToken; equals against a non-String value is
     * false.
     */
    private static synchronized boolean consumeCtaToken(Object token) {
        boolean matches = sCtaToken != null && sCtaToken.equals(token);
        if (matches) {
            sCtaToken = null;
        }
        return matches;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.i(TAG, "onStartCommand");
        // Runs before the in-progress check, so an incompatible version stops the service even
        // during a run.
        if (!checkSelmeLinVersion()) {
            Logger.i(TAG, "miui+ version incompatible");
            stopSelf();
            return START_NOT_STICKY;
        }
        // A duplicate start is dropped without stopSelf, which leaves the current run untouched.
        if (isToastShow || oneHopToast.isShowToast()) {
            Logger.i(TAG, "onStartCommand isToastShow is " + isToastShow);
            return START_NOT_STICKY;
        }
        Logger.i(TAG, "onStartCommand isToastShow set true");
        isToastShow = true;
        Bundle bundle = intent.getExtras();
        deviceTypes = (Integer) bundle.get(OneHopService.INTENT_KEY_DEVICE_TYPE);
        btMac = (String) bundle.get(OneHopService.INTENT_KEY_BT_MAC);

        mServiceManager.install(getApplicationContext());
        Object ctaToken = bundle.get(OneHopService.INTENT_KEY_CTA);
        // A token matching the one from showCta means the user just agreed, so consent for 196608
        // is recorded directly. Otherwise isAgreePrivacy decides, and whenever it returns false it
        // has already called stopSelf.
        if (ctaToken != null && consumeCtaToken(ctaToken)) {
            mServiceManager.getCirculateClient().setAgreePrivacy(196608, true);
        } else if (!isAgreePrivacy()) {
            return START_NOT_STICKY;
        }

        oneHopToast.initToastView(this);
        // The callback is registered before init is requested. If init had already succeeded,
        // onInitSuccess is called here instead of waiting for a message.
        mServiceManager.registerCallback(mHandler);
        if (mServiceManager.isInitSuccess()) {
            onInitSuccess();
        } else {
            mServiceManager.init();
        }
        return START_NOT_STICKY;
    }

    /**
     * Blocks on two futures. If the first consent is missing, it shows the consent screen and
     * returns false. If only the second is missing, that consent is set for 262144 without asking.
     * On an exception, the run ends only if the first consent had not already been confirmed.
     */
    private boolean isAgreePrivacy() {
        boolean isAgreePrivacy = false;
        try {
            isAgreePrivacy = CtaHelperKt.isSelmeLinAgreePrivacy(mServiceManager.getCirculateClient()).get();
            if (!isAgreePrivacy) {
                showCta();
            } else if (!CtaHelperKt
                    .isDrariRoAgreePrivacy(mServiceManager.getCirculateClient()).get()) {
                mServiceManager.getCirculateClient().setAgreePrivacy(262144, true);
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            if (!isAgreePrivacy) {
                isToastShow = false;
                stopSelf();
            }
        }
        return isAgreePrivacy;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        // Undoes onCreate's addClientRef and the callback registration, so no further messages
        // reach this instance.
        mServiceManager.releaseClient();
        mServiceManager.unregisterCallback(mHandler);
        notification.stopForeground(this);
    }

    private void handleConnectStateChange(ConnectStateInfo connectStateInfo) {
        if (circulateDeviceInfo == null) {
            return;
        }
        // Events for another device type or MAC are dropped. The getString defaults differ on each
        // side, so two devices that both lack a MAC never match.
        if (!Objects.equals(this.circulateDeviceInfo.devicesType, connectStateInfo.circulateDeviceInfo.devicesType)
                || !circulateDeviceInfo.deviceProperties.getString("bluetooth_mac", "circulateDeviceInfo")
                .equalsIgnoreCase(connectStateInfo.circulateDeviceInfo.deviceProperties.getString("bluetooth_mac", "connectStateInfo"))) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "connectStateInfo state = " + connectStateInfo.state);
                // map the reported connect state to a toast result
                switch (connectStateInfo.state) {
                    case 3:
                        toastLoading();
                        break;
                    case 2:
                        // State 2 counts as a result only for protocol type 196608. The states -1,
                        // -2, -3 and -100 all give result 2, the same result the timeout reports.
                        if (connectStateInfo.evreVikInfo.protocolType == 196608) {
                            checkResult(3);
                        }
                        break;
                    case 1:
                        checkResult(1);
                        break;
                    case -1:
                    case -2:
                    case -3:
                    case -100:
                        checkResult(2);
                        break;
                    case -12:
                        checkResult(7);
                        break;
                    case -101:
                        checkResult(5);
                        break;
                }
            }
        });
    }

    /**
     * Scans the cached devices for 196608 for one with the same type and MAC, ignoring case. An
     * already connected match shows the toast straight into result 8, with no loading phase or
     * timeout, and skips circulation. A match still connecting (state 3) clears isToastShow
     * without stopping the service. Otherwise the built device is circulated.
     */
    private void onInitSuccess() {
        Logger.i(TAG, "onInitSuccess");
        DeviceManager deviceManager = (DeviceManager) CirculateContext.getInstance().getManager("DeviceManager");
        // Device types other than 3 and 8 become an empty type string.
        this.circulateDeviceInfo = deviceManager.createNFCDeviceByTypeAndBtMac(deviceTypeToString(deviceTypes), btMac);
        List<CirculateDeviceInfo> cacheDevices = mServiceManager.getCirculateClient()
                .getCachedDevices(196608);
        for (CirculateDeviceInfo deviceInfo : cacheDevices) {
            String deviceBtMac = deviceInfo.deviceProperties.getString("bluetooth_mac", "");
            if (Objects.equals(deviceInfo.devicesType, deviceTypeToString(deviceTypes))
                    && deviceBtMac.equalsIgnoreCase(btMac)) {
                if (deviceInfo.find(196608).isConnected()) {
                    Logger.i(TAG, "is connected mirror");
                    WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    oneHopToast.setWindowManager(windowManager);
                    oneHopToast.initToastParam();
                    if (!oneHopToast.isEmptyToastView()) {
                        oneHopToast.setShowed(true);
                        if (oneHopToast.showToast()) {
                            checkResult(8);
                            return;
                        }
                    }
                    // Reached when no toast view exists or one is already in the window; the run
                    // ends without a result.
                    isToastShow = false;
                    stopSelf();
                    return;
                } else if (deviceInfo.find(196608).getConnectState() == 3) {
                    Logger.i(TAG, "cacheDevice id CONNECTING isToastShow is false return");
                    isToastShow = false;
                    return;
                }
            }
        }
        if (circulateDeviceInfo != null) {
            circulateMirror(circulateDeviceInfo);
        } else {
            isToastShow = false;
            stopSelf();
        }
    }

    private void post(Runnable run) {
        checkHandler();
        handler.post(run);
    }

    public void postDelayed(Runnable run, long delayMillis) {
        checkHandler();
        handler.postDelayed(run, delayMillis);
    }

    /**
     * All posts share one lazily created main-looper handler, and checkResult relies on that
     * handler to cancel the timeout.
     */
    private void checkHandler() {
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void toastLoading() {
        Logger.i(TAG, "toast loading start");
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        oneHopToast.setWindowManager(windowManager);
        oneHopToast.initToastParam();
        if (!oneHopToast.isEmptyToastView()) {
            oneHopToast.setToState(0);
        }
        // The timeout is armed only if the toast was actually added. A result cancels the
        // pending timeout.
        if (oneHopToast.showToast()) {
            postDelayed(mTimeoutRunnable, 15 * 1000);
        }
    }

    /**
     * A timeout after 15 seconds of loading is reported as result 2, like the failure states.
     */
    private void checkTimeOut() {
        checkResult(2);
    }


    /**
     * Ignored once the run has ended. Otherwise it cancels the timeout and passes the result to
     * the toast, then dismisses the toast after 2 s and clears isToastShow and stops the service
     * after 3 s. A second result within those 3 s schedules another dismiss-and-stop pair.
     */
    public void checkResult(int result) {
        Logger.i(TAG, "checkResult " + result);
        if (!isToastShow) {
            Logger.i(TAG, "check result isToastShow is false return");
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(mTimeoutRunnable);
        }
        oneHopToast.checkResult(result);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "oneHopToast dismiss toast");
                oneHopToast.dismissToast();
            }
        }, 2 * 1000);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "isToastShow false");
                isToastShow = false;
                stopSelf();
            }
        }, 3 * 1000);

    }

    /**
     * Asks ServiceManager to circulate the device with a CirculateParam carrying an EvreVikInfo
     * built from 196609.
     */
    public void circulateMirror(CirculateDeviceInfo circulateDeviceInfo) {
        Logger.i(TAG, "circulateMirror " + circulateDeviceInfo);
        EvreVikInfo evreVikInfo = EvreVikInfo.build(196609);
        CirculateParam circulateParam =
                new CirculateParam.CirculateParamBuilder().setEvreVikInfo(evreVikInfo).build();
        mServiceManager.circulateMirror(circulateDeviceInfo, circulateParam);
    }


    /**
     * 3 gives "Windows" and 8 gives "AndroidPad"; any other value gives an empty string.
     */
    public static String deviceTypeToString(int devType) {
        switch (devType) {
            case 3:
                return "Windows";
            case 8:
                return "AndroidPad";
        }
        return "";
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    private final class H implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MainLooper.MSG_INIT_SUCCESS:
                    onInitSuccess();
                    break;
                case MainLooper.MSG_CONNECT_STATE_CHANGE:
                    handleConnectStateChange((ConnectStateInfo) msg.obj);
                    break;
                default:
                    break;

            }
            return false;
        }
    }
}
