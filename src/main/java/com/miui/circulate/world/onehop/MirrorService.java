/*
 * Runs a foreground service that takes a device type and Bluetooth MAC from its start intent,
 * requests a mirror connection to that device, and shows an overlay toast that tracks the attempt.
 * onStartCommand reads the extras. pretreatment then checks the mirror package's NFC metadata
 * flag, shows a first-run guide dialog for PC requests, and rejects the request if a toast flow is
 * already running. init settles privacy consent and registers H with mServiceManager. Once the
 * client reports init success, onInitSuccess either reuses a cached connection or calls
 * circulateMirror, and later connect-state messages become result codes for checkResult.
 * checkResult hands the code to MirrorToast, dismisses the toast at 2000 ms and stops the service
 * at 3000 ms, while isToastShow keeps flows from overlapping.
 */
package com.miui.circulate.world.onehop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class MirrorService extends Hilt_MirrorService {

    /**
     * Extra keys read in onStartCommand; the device type and MAC keys are reused when forwarding a
     * request to MirrorCtaActivity.
     */
    public static final String INTENT_KEY_BT_MAC = "bt_mac";
    public static final String INTENT_KEY_DEVICE_TYPE = "device_type";
    public static final String INTENT_KEY_CTA = "cta";

    /**
     * Device type that triggers the first-run guide dialog in pretreatment; deviceTypeToString
     * maps it to "Windows".
     */
    public static final int INTENT_KEY_PC_DEVICE_TYPE = 3;
    private static final String TAG = "MirrorService";
    private static final String NOTIFICATION_CHANNEL_NAME = "MirrorService";
    private static final int NOTIFICATION_ID = 20056;
    /**
     * Delays used by checkResult: the toast is dismissed after 2000 ms and the service stops 1000
     * ms later, at 3000 ms.
     */
    private static final int TOAST_SHOW_TIME = 2000;
    private static final int STOP_TIME = 3000;
    private static final int TIME_OUT = 20000;

    /**
     * Callback registered with mServiceManager in init and unregistered in onDestroy.
     */
    private final H mHandler = new H();
    /**
     * Reports result 2 when no result arrives in time. showToast schedules it and checkResult
     * removes it; it is held in one field so removeCallbacks matches the posted instance.
     */
    private final Runnable mTimeoutRunnable = () -> checkResult(2);
    private MirrorToast mMirrorToast;
    private HideForegroundNotification notification;
    private String btMac;
    private Integer deviceTypes;
    /**
     * Target device built in onInitSuccess; handleConnectStateChange ignores every event while it
     * is null.
     */
    private CirculateDeviceInfo circulateDeviceInfo;
    /**
     * Main-looper handler created lazily by post and postDelayed; checkResult removes the timeout
     * only once this exists.
     */
    private Handler handler;
    /**
     * Null when the start intent has no cta extra; init then checks consent itself instead of
     * setting it.
     */
    private Boolean cta = null;
    /**
     * True from the moment pretreatment accepts a request until the flow ends; checkResult does
     * nothing while it is false.
     */
    private boolean isToastShow = false;
    private MirrorGuideDialog mirrorGuideDialog;

    @Inject
    ServiceManager mServiceManager;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.i(TAG, "onCreate");
        // The foreground notification starts first and is stopped in onDestroy.
        notification = new HideForegroundNotification(NOTIFICATION_ID, NOTIFICATION_CHANNEL_NAME);
        notification.startForeground(this);

        mMirrorToast = new MirrorToast();

        // Paired with releaseClient in onDestroy.
        mServiceManager.addClientRef();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.i(TAG, "onStartCommand");

        // Extras are read on every start and overwrite the previous request's type, MAC and cta
        // value.
        Bundle bundle = intent.getExtras();
        deviceTypes = (Integer) (bundle.get(INTENT_KEY_DEVICE_TYPE));
        btMac = (String) (bundle.get(INTENT_KEY_BT_MAC));


        cta = (Boolean) (bundle.get(INTENT_KEY_CTA));

        // Each exit returns START_NOT_STICKY, so the system does not recreate the service after it
        // is killed unless starts are pending.
        if (!pretreatment()) {
            return START_NOT_STICKY;
        }

        if (!init()) {
            return START_NOT_STICKY;
        }


        // If the client is already initialized the flow continues at once; otherwise onInitSuccess
        // runs later, when H receives MSG_INIT_SUCCESS.
        if (mServiceManager.isInitSuccess()) {
            onInitSuccess();
        } else {
            mServiceManager.init();
        }


        return START_NOT_STICKY;
    }

    /**
     * Returns false to drop the request when the package check fails (the service is stopped),
     * when the guide dialog is shown, or when a toast flow is already active. On success it marks
     * the flow active.
     */
    private boolean pretreatment() {

        if (!checkSelmeLinVersion()) {
            Logger.i(TAG, "miui+ version incompatible");
            stopSelf();
            return false;
        }

        // The request is dropped while the first-run dialog is shown, and the dialog receives the
        // type and MAC.
        if (deviceTypes == INTENT_KEY_PC_DEVICE_TYPE) {
            boolean show = showGuideDialog();
            if (show) {
                return false;
            }
        }

        // Only one toast flow runs at a time. isToastShow is cleared by the stop timer scheduled
        // in checkResult, or where the flow ends early and the service stops.
        if (isToastShow || mMirrorToast.isShowToast()) {
            Logger.i(TAG, "onStartCommand isToastShow is " + isToastShow);
            return false;
        }

        Logger.i(TAG, "onStartCommand isToastShow set true");
        isToastShow = true;

        return true;
    }

    /**
     * Returns false only when isAgreePrivacy refuses, and that method has already stopped the
     * service by then.
     */
    private boolean init() {
        mServiceManager.install(this.getApplicationContext());

        // A cta extra of either value sets agreement 196608 and waits for it; failures are only
        // printed, so the flow still continues.
        if (cta != null) {
            try {
                mServiceManager.getCirculateClient()
                        .setAgreePrivacy(196608, true)
                        .convertToCompletableFuture()
                        .get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            if (!isAgreePrivacy()) {
                return false;
            }
        }


        // The view must be inflated before any showToast, because MirrorToast.showToast does
        // nothing while the view is null.
        mMirrorToast.initToastView(this);

        mServiceManager.registerCallback(mHandler);
        return true;
    }

    /**
     * Blocks on futures. Returns true only when the first check reports agreement. If it does not,
     * the consent activity is opened with the same device type and MAC, and the service stops. A
     * missing second agreement (262144) is set without asking. An exception in the first lookup
     * leaves the result false and stops the service.
     */
    private boolean isAgreePrivacy() {
        boolean ret = false;
        try {
            ret = CtaHelperKt.isSelmeLinAgreePrivacy(mServiceManager.getCirculateClient()).get();
            if (!ret) {
                Logger.i(TAG, "show CTA");
                Intent intent = new Intent(this, MirrorCtaActivity.class);
                intent.putExtra("agree_selmelin", true);
                intent.putExtra(INTENT_KEY_DEVICE_TYPE, deviceTypes);
                intent.putExtra(INTENT_KEY_BT_MAC, btMac);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
            } else {
                boolean isAgreeDrariRo = CtaHelperKt.isDrariRoAgreePrivacy(mServiceManager.getCirculateClient()).get();
                if (!isAgreeDrariRo) {
                    mServiceManager.getCirculateClient()
                            .setAgreePrivacy(262144, true)
                            .convertToCompletableFuture()
                            .get();
                }
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!ret) {
            isToastShow = false;
            stopSelf();
        }
        return ret;
    }

    /**
     * Returns true only while the isPCFirstRun preference is unset or true. That call writes false
     * synchronously with commit before showing the dialog, so later calls return false and show
     * nothing.
     */
    private boolean showGuideDialog() {
        SharedPreferences sp = getSharedPreferences("onehop", MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("isPCFirstRun", true);
        Logger.d(TAG, "showGuideDialog is first: " + isFirst);
        if (isFirst) {
            sp.edit().putBoolean("isPCFirstRun", false).commit();

            mirrorGuideDialog = new MirrorGuideDialog();
            mirrorGuideDialog.showDialog(this, deviceTypes, btMac);
        }
        return isFirst;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        // Pairs with addClientRef in onCreate and registerCallback in init.
        mServiceManager.releaseClient();
        mServiceManager.unregisterCallback(mHandler);

        notification.stopForeground(this);
    }

    /**
     * Routes messages from mServiceManager: init success starts the mirror request, and
     * connect-state changes go to handleConnectStateChange. Returning false leaves each message
     * unconsumed, so the handler's own handleMessage also sees it.
     */
    private final class H implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MainLooper.MSG_INIT_SUCCESS:
                    onInitSuccess();
                    break;
                case MainLooper.MSG_CONNECT_STATE_CHANGE:
                    ConnectStateInfo connectStateInfo = (ConnectStateInfo) msg.obj;
                    handleConnectStateChange(connectStateInfo);
                    break;
            }
            return false;
        }
    }

    /**
     * Acts only when the event's device matches circulateDeviceInfo by devicesType and by a
     * case-insensitive bluetooth_mac. The two lookups use different default strings, so if either
     * side has no MAC the devices never match.
     */
    private void handleConnectStateChange(ConnectStateInfo connectStateInfo) {
        if (circulateDeviceInfo != null
                && Objects.equals(circulateDeviceInfo.devicesType, connectStateInfo.circulateDeviceInfo.devicesType)) {

            String mac = circulateDeviceInfo.deviceProperties.getString("bluetooth_mac", "circulateDeviceInfo");
            String mac2 = connectStateInfo.circulateDeviceInfo.deviceProperties.getString("bluetooth_mac", "connectStateInfo");
            if (mac.equalsIgnoreCase(mac2)) {
                // Posted to the main looper, which also runs the toast timers.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "connectStateInfo state = " + connectStateInfo.state);
                        // maps the connect state to the toast result state
                        switch (connectStateInfo.state) {
                            case -101:
                                checkResult(5);
                                break;
                            // These states report 2, the same result the timeout reports.
                            case -100:
                            case -3:
                            case -2:
                            case -1:
                                checkResult(2);
                                break;
                            case -12:
                                checkResult(7);
                                break;
                            case -4:
                                checkResult(9);
                                break;
                            case 1:
                                checkResult(1);
                                break;
                            // State 2 reports result 3 only for protocol 196608; other protocol
                            // types are ignored.
                            case 2:
                                if (connectStateInfo.evreVikInfo.protocolType == 196608) {
                                    checkResult(3);
                                }
                                break;
                            // State 3 shows the loading toast and starts its 20000 ms timeout
                            // instead of reporting a result.
                            case 3:
                                showToast();
                                break;
                            default:
                                break;

                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the target device from type and MAC, then scans the cached devices for protocol
     * 196608. A connected cached match shows the toast with result 8, and a match in connect state
     * 3 reports result 9. Otherwise a request is sent with protocol 196609, and its results arrive
     * through H.
     */
    private void onInitSuccess() {
        Logger.i(TAG, "onInitSuccess");

        DeviceManager deviceManager = (DeviceManager) CirculateContext.getInstance().getManager("DeviceManager");
        circulateDeviceInfo = deviceManager.createNFCDeviceByTypeAndBtMac(deviceTypeToString(deviceTypes), btMac);
        List<CirculateDeviceInfo> cacheDeviceInfos = mServiceManager.getCirculateClient().getCachedDevices(196608);
        for (CirculateDeviceInfo cacheDevice : cacheDeviceInfos) {
            String cacheBtMac = cacheDevice.deviceProperties.getString("bluetooth_mac", "");
            // deviceTypeToString returns "" for types other than 3 and 8, so such a request
            // matches only cached devices whose type is empty.
            if (Objects.equals(cacheDevice.devicesType, deviceTypeToString(deviceTypes)) &&
                    cacheBtMac.equalsIgnoreCase(btMac)) {
                EvreVikInfo cacheServiceInfo = cacheDevice.find(196608);
                if (cacheServiceInfo.isConnected()) {
                    Logger.i(TAG, "is connected mirror");
                    // setShowed(true) lets the following checkResult(8) animate at once instead of
                    // waiting for the view to attach.
                    mMirrorToast.setWindowManager((WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE));
                    mMirrorToast.initToastParam();
                    if (!mMirrorToast.isEmptyToastView()) {
                        mMirrorToast.setShowed(true);
                        boolean show = mMirrorToast.showToast();
                        if (show) {
                            checkResult(8);
                            return;
                        }
                    }
                    // If the view is missing or showToast refuses, the flow ends here with no
                    // result.
                    isToastShow = false;
                    stopSelf();
                    return;
                } else if (cacheServiceInfo.getConnectState() == 3) {
                    Logger.i(TAG, "cacheDevice is connecting");
                    checkResult(9);
                    return;
                }

            }
        }

        // A null device skips the request and ends the flow.
        if (circulateDeviceInfo != null) {
            Logger.i(TAG, "circulateMirror " + circulateDeviceInfo);
            EvreVikInfo serviceInfo = EvreVikInfo.build(196609);
            CirculateParam param = new CirculateParam.CirculateParamBuilder().setEvreVikInfo(serviceInfo).build();
            mServiceManager.circulateMirror(circulateDeviceInfo, param);
        } else {
            isToastShow = false;
            stopSelf();
        }
    }

    /**
     * Both helpers share one main-looper handler created on first use, so checkResult can cancel
     * the timeout posted through it.
     */
    private void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    private void postDelayed(Runnable runnable, long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delayMillis);
    }

    public void showToast() {
        Logger.i(TAG, "showToast start");
        mMirrorToast.setWindowManager((WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE));
        mMirrorToast.initToastParam();
        // The loading state is set only when a view exists; with no view, showToast returns false
        // and no timeout is scheduled.
        if(!mMirrorToast.isEmptyToastView()) {
            mMirrorToast.setToState(0);
        }
        boolean success = mMirrorToast.showToast();
        // After 20000 ms result 2 is reported, unless a result has cancelled it first.
        if (success) {
            // 设置超时
            postDelayed(mTimeoutRunnable, 20000);
        }
    }

    /**
     * Cancels the pending timeout, passes the state to the toast, then schedules dismissal and the
     * stop. Calls made after the flow ends are dropped by the isToastShow check, and MirrorToast
     * ignores every result after its first.
     */
    public void checkResult(int state) {
        Logger.i(TAG, "checkResult " + state);
        if (!isToastShow) {
            Logger.i(TAG, "check result isToastShow is false return");
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(mTimeoutRunnable);
        }

        mMirrorToast.checkResult(state);

        postDelayed(() -> {
            Logger.i(TAG, "oneHopToast dismiss toast");
            mMirrorToast.dismissToast();
        }, TOAST_SHOW_TIME);

        // 等待UI消失后，自停服
        postDelayed(() -> {
            Logger.i(TAG, "isToastShow false");
            isToastShow = false;
            stopSelf();
        }, STOP_TIME);
    }

    /**
     * Maps 3 to "Windows" and 8 to "AndroidPad"; any other type gives an empty string, which
     * onInitSuccess passes on as the device type.
     */
    public static String deviceTypeToString(int type) {
        switch (type) {
            case 3:
                return "Windows";
            case 8:
                return "AndroidPad";
            default:
                return "";
        }
    }

    /**
     * Returns true only if the package is installed and its metadata sets the nfc key to true; a
     * missing package, missing metadata or absent key all give false.
     */
    private boolean checkSelmeLinVersion() {
        boolean isSelmeLinSupportNfc = false;
        PackageManager packageManager = this.getPackageManager();

        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.xiaomi.mirror", PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                isSelmeLinSupportNfc = info.metaData.getBoolean("com.xiaomi.mirror.nfc", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG,"name not found", e);
        }

        return isSelmeLinSupportNfc;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Only a dialog created by showGuideDialog is refreshed; with no dialog the change is only
        // logged.
        if (mirrorGuideDialog != null) {
            mirrorGuideDialog.updateDialog(this);
        }
    }


}
