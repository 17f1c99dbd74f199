/*
 * Runs the one-hop connection flow as a foreground service and reports its outcome through
 * status-bar toasts. onCreate requests a discovery service; when the listener hands over a
 * session, the session receives the handler callback and is stored in a LiveData. onStartCommand
 * stores the target from the intent, checks privacy consent, NFC support, the first PC run and an
 * in-progress guard, then observes that LiveData so startCirculate runs with the session.
 * Connect-state messages for the matching device lead to a loading toast, a timeout or showResult,
 * which reports once and stops the service 2 s later.
 */
package com.miui.circulateplus.world.onehop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.MutableLiveData;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.CtaActivity;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulateplus.world.ui.appcirculate.StatusBarHelper;

import dagger.hilt.android.AndroidEntryPoint;

import com.miui.circulate.api.manager.DeviceManager;

import app.error.AppException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import circulate.logutil.CirculateLog;

import app.mirror.MirrorGuideDialog;
import com.miui.circulate.world.onehop.HideForegroundNotification;

import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;

import app.service.CirculateSession;
import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;
import app.service.ServiceDiscovery;

/**
 * 一碰接驳 Service
 */
@AndroidEntryPoint
@RequiresApi(api = Build.VERSION_CODES.Q)
public class MirrorService extends HiltLifecycleService {
    private static final String TAG = "MirrorService";

    /**
     * Replaced on every onStartCommand and read later by startCirculate, showCta and the guide
     * dialog.
     */
    private Integer deviceType;
    private String btMac;
    private Boolean abilityLyra;

    /**
     * Posts foreground notification 20056 in onCreate and removes it in onDestroy.
     */
    private HideForegroundNotification tracker;

    @Inject
    public ServiceDiscovery deviceCirculator;

    private DiscoveryListener2 circulateCallback;
    /**
     * Holds the latest session; an observer added later still receives the current value once the
     * service lifecycle is active.
     */
    private final MutableLiveData lifecycleDispatcher = new MutableLiveData();
    private final MirrorHandlerCallback handlerCallback = new MirrorHandlerCallback();
    private Handler mainHandler;

    /**
     * Set by startCirculate; onConnectStateChanged drops state reports for any other device.
     */
    private CirculateDeviceInfo cachedDevice;
    /**
     * Set by shouldShowToast and cleared only in clearToast, so a second start during a running
     * flow returns early.
     */
    private boolean toastShowing = false;
    /**
     * True when the target was already connecting or connected and the mirror package reports
     * nfc_in_mirror; a later state 3 then ends with result 8 instead of the loading toast.
     */
    private boolean deviceConnecting = false;
    /**
     * Reset at the start of each flow; lets showResult act only once, so a timeout after success
     * is ignored.
     */
    private boolean resultReturned = false;
    private StatusBarHelper statusBarNotifier;
    private MirrorGuideDialog guideDialog;


    /**
     * 读取 miui+ 的 nfc_in_mirror 元数据
     */
    private boolean isNfcInMirror() {
        PackageManager pm = getPackageManager();
        boolean isNfc = false;
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.xiaomi.mirror", PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                isNfc = metaData.getBoolean("com.xiaomi.mirror.nfc_in_mirror", false);
            }
        } catch (Exception e) {
            CirculateLog.logError(TAG, "package name not found", e);
        }
        CirculateLog.logDebug(TAG, "packageName: com.xiaomi.mirror , " + isNfc);
        return isNfc;
    }

    /**
     * 查询miui+是否支持nfc(需要升级miui+)
     */
    private boolean isNfcEnabled() {
        PackageManager pm = getPackageManager();
        boolean isNfc = false;
        try {
            ApplicationInfo info = pm.getApplicationInfo("com.xiaomi.mirror", PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                isNfc = metaData.getBoolean("com.xiaomi.mirror.nfc", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logError(TAG, "name not found", e);
        }
        return isNfc;
    }

    /**
     * The returned name is used both for the DeviceManager lookup and for getDeviceIcon. Any
     * value other than 3 or 8 gives "", which selects the default icon.
     */
    public static String deviceTypeName(int deviceType) {
        String type = "";
        switch (deviceType) {
            case 3:
                type = "Windows";
                break;
            case 8:
                type = "AndroidPad";
                break;
        }
        return type;
    }

    /**
     * null or an unknown name falls through both equals checks to the default circulate_icon.
     */
    private int getDeviceIcon(String deviceType) {
        int icon = com.miui.circulateplus.world.R.drawable.circulate_icon;
        if ("AndroidPad".equals(deviceType)) {
            icon = com.miui.circulateplus.world.R.drawable.pad_icon;
        } else if ("Windows".equals(deviceType)) {
            icon = com.miui.circulateplus.world.R.drawable.pc_icon;
        }
        return icon;
    }

    /**
     * Handles only what 1007; returning false leaves the message to any other handling.
     */
    private final class MirrorHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 连接状态变化
                case 1007:
                    onConnectStateChanged((ConnectStateInfo) msg.obj);
                    break;
            }
            return false;
        }
    }

    private void onConnectStateChanged(ConnectStateInfo connectStateInfo) {
        // The two getString defaults differ, so two devices that both lack bluetooth_mac never
        // match; the MAC comparison ignores case.
        if (cachedDevice != null &&
                Objects.equals(cachedDevice.devicesType, connectStateInfo.circulateDeviceInfo.devicesType) &&
                cachedDevice.deviceProperties.getString("bluetooth_mac", "circulateDeviceInfo")
                        .equalsIgnoreCase(connectStateInfo.circulateDeviceInfo.deviceProperties.getString("bluetooth_mac", "connectStateInfo"))) {
            // handleConnectState is posted to the main looper, where the flow's fields and toasts
            // are used.
            postToMain(() -> handleConnectState(connectStateInfo));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        CirculateLog.logDebug(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
        // guideDialog is set only when showGuideDialog showed it; it is given the service to
        // update itself for the new configuration.
        if (guideDialog != null) {
            guideDialog.updateDialog(this);
        }
    }

    @Override
    public void onCreate() {
        // super.onCreate runs HiltLifecycleService.inject, so deviceCirculator is set before
        // requestService below.
        super.onCreate();
        CirculateLog.logDebug(TAG, "onCreate");
        tracker = new HideForegroundNotification(20056, "MirrorService");
        // Must happen soon after MirrorReceiver's startForegroundService.
        tracker.startForeground(this);
        // 使用 ServiceDescriptor.Builder 构建一个服务描述符
        ServiceDescriptor descriptor = new ServiceDescriptor.Builder()
                .setTag2("oneHop")
                .setProtocols2(Collections.singletonList(196608))
                .build();
        circulateCallback = new DiscoveryListener2() {
            @Override
            public void onError(Throwable error) {
            }

            // The framework reports its session lost through onDeviceAdded and bound through
            // onDeviceRemoved.
            @Override
            public void onDeviceAdded(CirculateSession session) {
                session.removeHandler(handlerCallback);
            }

            @Override
            public void onDeviceRemoved(CirculateSession session) {
                session.addHandler(handlerCallback);
                // Delivers the session to the observer that onStartCommand registers, or keeps it
                // for one registered later.
                lifecycleDispatcher.setValue(session);
            }
        };
        deviceCirculator.requestService(descriptor, circulateCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CirculateLog.logDebug(TAG, "onDestroy");
        if (circulateCallback != null) {
            deviceCirculator.addListener(circulateCallback); // 移除监听器
        }
        // Removes the notification posted in onCreate.
        tracker.stopForeground(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        CirculateLog.logDebug(TAG, "onStartCommand");

        Bundle bundle = intent.getExtras();
        // getInt yields 0 when the key is absent, which deviceTypeName maps to "".
        deviceType = bundle.getInt("device_type");
        btMac = bundle.getString("bt_mac");
        abilityLyra = bundle.getBoolean("ability_lyra", false);

        // Without consent the CTA activity receives the same target values and the service stops
        // itself.
        if (!ConnectivityHelper.isInterconnectionPrivacyAccepted(getApplicationContext())) {
            showCta();
            return START_NOT_STICKY;
        }
        if (!shouldShowToast()) {
            return START_NOT_STICKY;
        }
        // Reached only after shouldShowToast set toastShowing; startCirculate runs with the
        // current session, or later when onDeviceRemoved supplies one.
        lifecycleDispatcher.observe(this, session -> startCirculate((CirculateSession) session));
        return START_NOT_STICKY;
    }

    /**
     * Returns true only when NFC is supported, no PC guide was just shown and no flow is in
     * progress; for example, a first tap from type 3 shows the guide, clears isPCFirstRun and
     * returns false, so the next PC tap proceeds.
     */
    private boolean shouldShowToast() {
        if (!isNfcEnabled()) {
            CirculateLog.logDebug(TAG, "miui+ version incompatible");
            return false;
        }
        // 3 为 PC
        if (deviceType == 3) {
            if (showGuideDialog()) {
                return false;
            }
        }
        if (toastShowing) {
            CirculateLog.logDebug(TAG, "toast show is true");
            return false;
        } else {
            CirculateLog.logDebug(TAG, "toast show set true");
            toastShowing = true;
            resultReturned = false;
        }
        return true;
    }

    private void showCta() {
        CirculateLog.logDebug(TAG, "show CTA");
        Intent intent = new Intent(MirrorService.this, CtaActivity.class);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("bt_mac", btMac);
        intent.putExtra("ability_lyra", abilityLyra);
        intent.putExtra("app_name", "drariroOnehop");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    /**
     * 是不是首次使用镜像接驳
     */
    private boolean showGuideDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("onehop", Context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("isPCFirstRun", true);
        CirculateLog.logInfo(TAG, "showGuideDialog is first: " + isFirst);
        if (isFirst) {
            // The flag is cleared before the dialog opens, so the guide appears once for the
            // stored preferences.
            sharedPreferences.edit().putBoolean("isPCFirstRun", false).apply();
            guideDialog = new MirrorGuideDialog();
            guideDialog.showDialog(this, deviceType, btMac, abilityLyra);
        }
        return isFirst;
    }

    private void startCirculate(CirculateSession session) {
        CirculateLog.logDebug(TAG, "onInitSuccess");
        //获取设备信息
        DeviceManager deviceManager = (DeviceManager) CirculateContext.getInstance().getManager("DeviceManager");
        Objects.requireNonNull(deviceManager);
        // May return null, in which case no param is applied below.
        cachedDevice = deviceManager.createNFCDeviceByTypeAndBtMac(deviceTypeName(deviceType), btMac);

        List<CirculateDeviceInfo> list = session.getClient().getDevicesOfType(196608);
        // Reset on every call so a previous flow's value is not reused.
        deviceConnecting = false;
        for (CirculateDeviceInfo circulateDeviceInfo : list) {
            String bleMac = circulateDeviceInfo.deviceProperties.getString("bluetooth_mac", "");
            String deviceTypeName = circulateDeviceInfo.devicesType;
            // 目标设备已处于连接中或已连接
            if (Objects.equals(deviceTypeName, deviceTypeName(deviceType)) &&
                    bleMac.equalsIgnoreCase(btMac) &&
                    (circulateDeviceInfo.find(196608).getConnectState() == 3
                            || circulateDeviceInfo.find(196608).isConnected())) {
                CirculateLog.logDebug(TAG, "cacheDevice is connecting or connected");
                Toast.makeText(this, getText(R.string.appcirculate_toast_connected), Toast.LENGTH_SHORT).show();
                // Without nfc_in_mirror the flow ends at once with result 8; otherwise
                // deviceConnecting is marked and the param is still applied.
                if (!isNfcInMirror()) {
                    showResult(8, deviceTypeName);
                    return;
                }
                deviceConnecting = true;
            }
        }
        if (null != cachedDevice) {
            CirculateLog.logDebug(TAG, "circulateMirror " + cachedDevice);
            // Created only here, which is why showResult checks it for null.
            statusBarNotifier = new StatusBarHelper(this);
            EvreVikInfo serviceInfo = EvreVikInfo.build(196609);
            CirculateParam params = new CirculateParam.CirculateParamBuilder()
                    .setEvreVikInfo(serviceInfo)
                    .setExtraParam(new ExtraBundle.ExtraBundleBuilder()
                            .putBoolean("abilityLyra", abilityLyra)
                            .build())
                    .build();
            try {
                // Failures are only logged; no result is shown for them.
                session.applyParam(cachedDevice, params);
            } catch (AppException e) {
                CirculateLog.logWarning(TAG, " CirculateException error : " + e.getMessage());
            } catch (Exception e) {
                CirculateLog.logWarning(TAG, " error : " + e.getMessage());
            }
        }
    }

    private void postToMain(Runnable runnable) {
        // Created on first use on the main looper and shared by immediate and delayed posts.
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        this.mainHandler.post(runnable);
    }

    private void postToMainDelayed(Runnable runnable, long delayMillis) {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        this.mainHandler.postDelayed(runnable, delayMillis);
    }

    public void showToast(String deviceType) {
        CirculateLog.logDebug(TAG, "showToast start");
        // Loading toast shows for 10 s; the 20 s timeout then reports failure through
        // showResult(2), which does nothing if a result was already returned.
        statusBarNotifier.showGuideToast(getDeviceIcon(deviceType), R.string.status_bar_loading, R.color.white, 10000L);
        postToMainDelayed(() -> onConnectTimeout(deviceType), 20000L);
    }

    /**
     * 状态 2 为已连接，3 为连接中，其余列出的状态按失败处理
     */
    private void handleConnectState(ConnectStateInfo connectStateInfo) {
        CirculateLog.logDebug(TAG, "connectStateInfo state = " + connectStateInfo.state);
        switch (connectStateInfo.state) {
            case -101:
            case -100:
            case -12:
            case -4:
            case -3:
            case -2:
            case -1:
            case 0:
            case 1:
                showResult(2, connectStateInfo.circulateDeviceInfo.devicesType);
                break;
            case 2:
                // A success report counts only for protocol type 196608.
                if (connectStateInfo.evreVikInfo.protocolType == 196608) {
                    showResult(3, connectStateInfo.circulateDeviceInfo.devicesType);
                }
                break;
            case 3:
                // When the device was already connecting or connected, state 3 ends the flow with
                // result 8 instead of starting the loading toast and timeout.
                if (deviceConnecting) {
                    showResult(8, null);
                } else {
                    showToast(connectStateInfo.circulateDeviceInfo.devicesType);
                }
                break;
        }
    }

    /**
     * 处理连接超时情况
     */
    private void onConnectTimeout(String deviceType) {
        showResult(2, deviceType);
    }

    /**
     * type: 3 成功，2 失败，8 设备已连接
     */
    public void showResult(int type, String deviceType) {
        CirculateLog.logDebug(TAG, "checkResult " + type);
        // Guards against later reports, such as the timeout firing after success.
        if (resultReturned) {
            CirculateLog.logDebug(TAG, "The result has been returned");
            return;
        }
        resultReturned = true;
        // Type 8 shows no status-bar toast, but like every type it still schedules clearToast.
        if (statusBarNotifier != null) {
            if (type == 3) {
                statusBarNotifier.showGuideToast(getDeviceIcon(deviceType), R.string.status_bar_success, R.color.white, 2000L);
            } else if (type == 2) {
                statusBarNotifier.showGuideToast(getDeviceIcon(deviceType), R.string.status_bar_fail, R.color.status_bar_fail, 2000L);
            }
        }
        // The 2 s delay matches the result toast's duration before the service stops.
        postToMainDelayed(() -> clearToast(), 2000L);
    }

    private void clearToast() {
        CirculateLog.logDebug(TAG, "toast show set false");
        // Allows a following start to begin a new flow; stopSelf then ends this service.
        toastShowing = false;
        stopSelf();
    }
}
