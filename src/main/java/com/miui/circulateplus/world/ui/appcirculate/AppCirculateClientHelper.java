/*
 * Keeps a list of nearby devices that offer one of four transfer protocols (720896, 196608,
 * 196609, 262145), starts an app transfer to a chosen device, and turns the session's connection
 * codes into a single reported result. The constructor registers a task record and starts
 * discovery. Each found, lost or updated event then goes through handleDeviceChange, which adds,
 * refreshes or removes a DeviceItem and fires the list and pending callbacks. circulateTo picks
 * the best protocol, stores appInfo and a fresh status-bar helper, and sends the request.
 * Connection codes for currentDeviceInfo are posted to the main thread and mapped by
 * handleErrorCode to reportResult, which reports once and then releases the helper.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.handoff.HandoffServiceController;
import com.miui.circulate.api.protocol.drariro.DrariRoServiceControl;
import com.miui.circulate.api.protocol.selmelin.SelmeLinServiceControl;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.DialogUtils;
import com.miui.circulate.world.utils.TaskSnapshotUtils;
import session.MiuiBuildUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import circulate.logutil.CirculateLog;

import app.service.CirculateSession;

import device.task.TaskRecord;

import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;

public final class AppCirculateClientHelper extends CirculateClientHelper {
    private static final String TAG = "AppCirculateClientHelper";

    // Earlier entries are preferred when a device offers several protocols.
    private static final List<Integer> protocolPriorities;

    static {
        // The order of insertion is the priority order: index 0 (720896) ranks highest and index 3
        // (262145) lowest.
        protocolPriorities = new ArrayList<>();
        protocolPriorities.add(720896);
        protocolPriorities.add(196608);
        protocolPriorities.add(196609);
        protocolPriorities.add(262145);
    }

    /**
     * This is the caller's list, stored without copying and changed in place; getDevices returns
     * the same object.
     */
    private final List<DeviceItem> devices;
    private final Context appContext;
    private final Runnable finishCallback;
    private final boolean handoffEnabled;
    private StateCallback deviceListCallback;
    private Handler handler;
    /**
     * Runs after every device-list change; removeCallback clears it only when given the same
     * instance.
     */
    private Runnable pendingCallback;
    /**
     * Set when a transfer starts; connection events for any other device are dropped in
     * onConnectStateChange.
     */
    private CirculateDeviceInfo currentDeviceInfo = null;
    public IntentAppInfo appInfo;
    private StatusBarHelper statusBarTip;
    public String fallbackLabel = "unknown";
    /**
     * Remembered for result 2, so that showResultToast can choose a reason for codes -2 and -3.
     */
    private int lastErrorCode;
    /**
     * True only while reportTimeout runs, so result 2 is reported as a timeout rather than by
     * lastErrorCode.
     */
    private boolean timedOut = false;
    /**
     * Set when code 3 schedules a timeout and cleared by reportResult; while it is set,
     * releaseIfIdle does nothing.
     */
    private boolean loading=false;
    private boolean resultReported=false;

    /**
     * Raises timedOut only around reportResult, so later failures fall back to lastErrorCode.
     */
    private void reportTimeout(String deviceType) {
        timedOut = true;
        reportResult(2, deviceType);
        timedOut = false;
    }

    /**
     * An unknown or null type gets the generic circulate icon, because each equals is called on
     * the literal.
     */
    private int getDeviceIconRes(String type) {
        int iconRes = com.miui.circulateplus.world.R.drawable.circulate_icon;
        if ("AndroidPhone".equals(type)) {
            iconRes = com.miui.circulateplus.world.R.drawable.phone_icon;
        } else if ("AndroidPad".equals(type)) {
            iconRes = com.miui.circulateplus.world.R.drawable.pad_icon;
        } else if ("Windows".equals(type)) {
            iconRes = com.miui.circulateplus.world.R.drawable.pc_icon;
        } else if ("TV".equals(type)) {
            iconRes = com.miui.circulateplus.world.R.drawable.tv_icon;
        }
        return iconRes;
    }

    private static boolean isSelmeLinService(EvreVikInfo serviceInfo) {
        return serviceInfo.protocolType == 196608;
    }

    private static boolean isHandoffService(EvreVikInfo serviceInfo) {
        return serviceInfo.protocolType == 720896;
    }

    /**
     * Returns false when no app is set. A sub_screen_status below zero is copied into the item's
     * level before returning false; a missing status defaults to 1 and a missing
     * is_support_sub_screen defaults to true. For example, a status of -1 gives level -1 and
     * false.
     */
    public boolean canCirculateToSubScreen(DeviceItem deviceItem, CirculateDeviceInfo circulateDeviceInfo, String type) {
        if (appInfo == null) {
            return false;
        }
        int state = circulateDeviceInfo.deviceProperties.getInt("sub_screen_status", 1);
        CirculateLog.logDebug("AppCirculateClientHelper", "sub screen status " + state);
        if (state < 0) {
            CirculateLog.logDebug("AppCirculateClientHelper", "sub screen status " + state + " is not support");
            deviceItem.setLevel(state);
            return false;
        }
        if (!circulateDeviceInfo.deviceProperties.getBoolean("is_support_sub_screen", true)) {
            CirculateLog.logDebug("AppCirculateClientHelper", "is_support_sub_screen false");
            return false;
        }

        String packageName = appInfo.packageName;
        SelmeLinServiceControl selmeLinProtocol = (SelmeLinServiceControl) serviceManager.getClient().getServiceController(196608);
        HandoffServiceController handoffProtocol = (HandoffServiceController) serviceManager.getClient().getServiceController(720896);
        // If the app is accepted here but the device lacks a 196608 service, control falls through
        // so the 720896 check can still return true.
        if (selmeLinProtocol != null && selmeLinProtocol.isSupportSendApp2(packageName, type)) {
            if (circulateDeviceInfo.circulateServices.stream()
                    .filter(AppCirculateClientHelper::isSelmeLinService).findFirst().isPresent()) {
                return true;
            }
        }
        if (handoffProtocol != null && handoffProtocol.checkSupport(packageName, type)) {
            return circulateDeviceInfo.circulateServices.stream()
                    .filter(AppCirculateClientHelper::isHandoffService).findFirst().isPresent();
        }
        return false;
    }

    public AppCirculateClientHelper(Context context, CirculateSession circulateSession, IntentAppInfo intentAppInfo, List<DeviceItem> list, Runnable onFinish) {
        super(circulateSession);
        // Only the application context is kept, not the context that was passed in.
        appContext = context.getApplicationContext();
        // The setting is read once, so a later change does not affect this helper.
        handoffEnabled = HandoffAgreementHelper.isHandoffEnabled(appContext);
        CirculateLog.logDebug(TAG, "handoff agreement is " + handoffEnabled);
        List<Integer> typeList = new ArrayList<>();
        typeList.add(720896);
        // The record is keyed by the activity class name's hash code and registers only protocol
        // 720896.
        TaskRecord taskRecord = new TaskRecord.Builder(typeList.toArray(new Integer[0])).withActivity(intentAppInfo.className.hashCode(), intentAppInfo.taskId, intentAppInfo.className, intentAppInfo.packageName).build();
        circulateSession.addCallback(taskRecord);
        finishCallback = onFinish;
        devices = list;
        // Discovery is started last, after every final field has been assigned.
        startDiscovery();
    }

    /**
     * A device counts when any one of its services uses one of the four protocols. A 196608
     * service is skipped when is_lyra is true and hand_off_switch is false, and the loop then
     * keeps checking the remaining services. So a device like that offering only 196608 gives
     * false, and one that also offers 262145 gives true.
     */
    private boolean hasSupportedService(CirculateDeviceInfo deviceInfo) {
        for (EvreVikInfo serviceInfo : deviceInfo.circulateServices) {
            if (serviceInfo.protocolType == 262145 ||
                    serviceInfo.protocolType == 196608 ||
                    serviceInfo.protocolType == 196609 ||
                    serviceInfo.protocolType == 720896) {
                boolean isHandSession = deviceInfo.deviceProperties.getBoolean("hand_off_switch", true);
                boolean isLyra = deviceInfo.deviceProperties.getBoolean("is_lyra", false);
                if (serviceInfo.protocolType == 196608 && isLyra && !isHandSession) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the selected flag for every listed device against the new app; devices without
     * direct circulate stay selected.
     */
    public void updateAppInfo(IntentAppInfo intentAppInfo) {
        appInfo = intentAppInfo;
        for (DeviceItem deviceItem : devices) {
            if (supportsDirectCirculate(deviceItem.getDeviceInfo())) {
                deviceItem.setSelected(canCirculateToSubScreen(deviceItem, deviceItem.getDeviceInfo(), deviceItem.getDeviceInfo().devicesType));
            } else {
                deviceItem.setSelected(true);
            }
        }
    }

    /**
     * While a transfer is waiting, release is deferred; reportResult releases the helper once the
     * outcome is known.
     */
    public void releaseIfIdle() {
        if (loading){
            return;
        }
        release();
    }

    /**
     * Runs on the main thread. It maps connection codes to results: -101 gives 5; -100, -14, -3,
     * -2 and -1 give 2 and record the code; 1 gives 1; -12 gives 7; 2 gives 3, 4 or 6 depending on
     * the protocol; and 3 starts the loading wait. Any other code is ignored.
     */
    private void handleErrorCode(int errorCode, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        if (errorCode == -101) {
            reportResult(5, deviceInfo.devicesType);
            return;
        }
        if ((errorCode == -100) || (errorCode == -14)) {
            lastErrorCode = errorCode;
            reportResult(2, deviceInfo.devicesType);
            return;
        }
        if (errorCode == -10) {
            // Only a toast is shown here, with no result reported, so the helper stays active.
            Toast.makeText(appContext, R.string.appcirculate_toast_app_max_screen_count, Toast.LENGTH_SHORT).show();
            return;
        }
        if ((errorCode == -3) || (errorCode == -2) || (errorCode == -1)) {
            lastErrorCode = errorCode;
            reportResult(2, deviceInfo.devicesType);
            return;
        }
        if (errorCode == 1) {
            reportResult(1, deviceInfo.devicesType);
            return;
        }
        if (errorCode == 2) {
            if (serviceInfo.protocolType == 196608
                    || serviceInfo.protocolType == 720896)
                reportResult(3, deviceInfo.devicesType);
            if ((serviceInfo.protocolType == 196609)
                    || (serviceInfo.protocolType == 262145)) {
                // For 262145 the app's task is brought to the front before the private-mode check.
                if (serviceInfo.protocolType == 262145 && appInfo != null) {
                    TaskSnapshotUtils.bringTaskToFront(appContext, appInfo.taskId);
                }
                boolean privateOk;
                // Any exception, including a missing controller, counts as false and yields result
                // 6.
                try {
                    privateOk = getDrariroProtocol().checkPrivateMode(appContext);
                } catch (Exception e) {
                    privateOk = false;
                }
                reportResult(privateOk ? 4 : 6, deviceInfo.devicesType);
            }
            return;
        }
        if (errorCode == -12) {
            reportResult(7, deviceInfo.devicesType);
            return;
        }
        if (errorCode == 3) {
            // The loading tip is shown for 10000 ms, while the timeout below decides when the wait
            // fails.
            statusBarTip.showGuideToast(getDeviceIconRes(deviceInfo.devicesType), R.string.status_bar_loading, R.color.white, 10000L);
            scheduleTimeout(appInfo, deviceInfo.devicesType);
        }
    }

    /**
     * Exceptions from the callback are printed and swallowed, so device-list handling continues.
     */
    private void runCallback() {
        Runnable task = pendingCallback;
        if (task != null) {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the app is marked ready (set from the auth check in circulateTo), the wait is 90000 ms;
     * otherwise it is 15000 ms. Both timeouts report result 2, and that report is ignored if a
     * result has already been sent.
     */
    private void scheduleTimeout(IntentAppInfo intentAppInfo, String deviceType) {
        CirculateLog.logDebug(TAG, "loading");
        loading = true;
        if (intentAppInfo.getReady()) {
            postDelayedOnMain(() -> onLongWaitTimeout(deviceType), 90000L);
        } else {
            postDelayedOnMain(() -> onWaitTimeout(deviceType), 15000L);

        }
    }

    private void onWaitTimeout(String deviceType) {
        reportTimeout(deviceType);
    }

    private void onLongWaitTimeout(String deviceType) {
        reportTimeout(deviceType);
    }

    /**
     * The main-looper handler is created on first use by either post method.
     */
    private void postOnMain(Runnable task) {
        ensureHandler();
        handler.post(task);
    }

    private void postDelayedOnMain(Runnable task, long delay) {
        ensureHandler();
        handler.postDelayed(task, delay);
    }

    /**
     * Returns true when incoming should replace existing. When both protocols are listed, the
     * lower index wins: existing 262145 (index 3) against incoming 196608 (index 1) gives 3 > 1,
     * so true. An unlisted existing protocol loses to any listed incoming one, and an unlisted
     * incoming protocol never wins.
     */
    private static boolean hasHigherPriority(int existingProtocol, int incomingProtocol) {
        if (protocolPriorities.contains(existingProtocol)
                && protocolPriorities.contains(incomingProtocol)) {
            return protocolPriorities.indexOf(existingProtocol)
                    > protocolPriorities.indexOf(incomingProtocol);
        }
        return protocolPriorities.contains(incomingProtocol);
    }

    private void removeDevice(CirculateDeviceInfo deviceInfo) {
        // Matching relies on DeviceItem equality built from the device info. The index is read
        // before removal so it can be passed to the list callback.
        int index = devices.indexOf(new DeviceItem(deviceInfo));
        if (devices.remove(new DeviceItem(deviceInfo))) {
            deviceListCallback.onStateChanged(index, true);
            runCallback();
        }
    }

    /**
     * Builds a "stream" tracking event. The peer label is set only for the four known device types
     * and is empty otherwise. With a null device, only the result, reason, model type and default
     * tip are sent.
     */
    public static void reportStream(CirculateDeviceInfo deviceInfo, String reason, String result, String appName, String packageName) {
        String deviceType = "";
        if (deviceInfo != null && deviceInfo.devicesType != null) {
            switch (deviceInfo.devicesType) {
                case "AndroidPhone":
                    deviceType = "手机";
                    break;
                case "AndroidPad":
                    deviceType = "平板";
                    break;
                case "TV":
                    deviceType = "电视";
                    break;
                case "Windows":
                    deviceType = "电脑";
                    break;
            }
        }
        TrackParams.ParamsBuilder paramsBuilder = TrackParams.with("stream_result", result)
                .put("tip", "758.9.0.1.24073,756.0.0.0.24074,758.9.0.1.24075,756.2.0.1.24076")
                .put("stream_result_reason", reason)
                .put("model_type", MiuiBuildUtil.isTablet ? "平板" : "手机");
        if (deviceInfo != null) {
            paramsBuilder.put("peer_device_model", deviceInfo.deviceProperties.getString("device_model", "未知"))
                    .put("peer_device_id", DeviceInfoKt.getStatisticsId(deviceInfo))
                    .put("peer_device_type", deviceType);
            // Non-TV peers replace the default tip and also add the app's name and package.
            if (!Objects.equals(deviceInfo.devicesType, "TV")) {
                paramsBuilder.put("tip", "758.9.0.1.24069,756.2.0.1.24070,758.9.0.1.24071,756.2.0.1.24072")
                        .put("app_name", appName)
                        .put("app_package_name", packageName);
            }
        }
        CirculateEventTracker.INSTANCE.trackEvent("stream", paramsBuilder.getParams(), true, true, true);
    }

    /**
     * Found, lost and updated events all take this path, and the decision is based on the device's
     * whole service list. When handoff is off and the device is not AndroidCar, it must offer
     * 262145. If that check fails, the method returns before runCallback and leaves any listed
     * entry for the device unchanged.
     */
    private void handleDeviceChange(CirculateDeviceInfo deviceInfo) {
        if (hasSupportedService(deviceInfo)) {
            if (handoffEnabled || Objects.equals(deviceInfo.devicesType, "AndroidCar")) {
                addOrUpdateDevice(deviceInfo);
            } else {
                boolean mirrorFound = false;
                for (EvreVikInfo serviceInfo : deviceInfo.circulateServices) {
                    if (serviceInfo.protocolType == 262145) {
                        mirrorFound = true;
                        break;
                    }
                }
                // Without the handoff agreement only devices offering mirroring are listed.
                if (!mirrorFound) {
                    return;
                }
                CirculateLog.logDebug(TAG, "check DRARIRO_MIRROR pass");
                addOrUpdateDevice(deviceInfo);
            }
        } else {
            removeDevice(deviceInfo);
        }
        runCallback();
    }

    /**
     * An existing entry is refreshed in place with copyFrom, so its list position stays the same;
     * new devices are appended. No list callback fires here, and the caller runs the pending
     * callback.
     */
    private void addOrUpdateDevice(CirculateDeviceInfo deviceInfo) {
        DeviceItem newItem = new DeviceItem(deviceInfo);
        if (supportsDirectCirculate(deviceInfo)) {
            newItem.setSelected(canCirculateToSubScreen(newItem, newItem.getDeviceInfo(), newItem.getDeviceInfo().devicesType));
        } else {
            newItem.setSelected(true);
        }
        if (devices.contains(newItem)) {
            devices.get(devices.indexOf(newItem)).copyFrom(newItem);
            CirculateLog.logDebug(TAG, "update device type:" + newItem.getType() + ",support:" + newItem.isSelected());
            return;
        }
        devices.add(newItem);
        CirculateLog.logDebug(TAG, "add device type:" + newItem.getType() + ",support:" + newItem.isSelected());
    }

    private void startAppCirculate(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo, String packageName, String className, int taskId, String ref, String appName) {
        CirculateLog.logInfo(TAG,
                "appCirculate: " +
                        "\ncirculateDeviceInfo:" + deviceInfo +
                        "\nevreVikInfo:" + serviceInfo +
                        "\npackageName:" + packageName +
                        "\nclassName:" + className +
                        "\ntaskId:" + taskId +
                        "\nref:" + ref +
                        "\nappName:" + appName);
        // Stored before the request is sent so that connection events for this device pass the
        // filter in onConnectStateChange.
        currentDeviceInfo = deviceInfo;
        CirculateParam circulateParam = new CirculateParam.CirculateParamBuilder()
                .setEvreVikInfo(serviceInfo)
                .setExtraParam(new ExtraBundle.ExtraBundleBuilder()
                        .putString("packageName", packageName)
                        .putString("class", className)
                        .putInt("taskId", taskId)
                        .putString("ref", ref)
                        .putString("appName", appName)
                        .build())
                .build();
        circulate(deviceInfo, circulateParam);
    }

    /**
     * Returns false for a null device, or for one that has any 720896 service, wherever it
     * appears. Otherwise it returns true only when a 196608 or 196609 service exists. For example,
     * services 196609 and 720896 give false.
     */
    private boolean supportsDirectCirculate(CirculateDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        for (EvreVikInfo serviceInfo : deviceInfo.circulateServices) {
            if (serviceInfo.protocolType == 720896) {
                return false;
            }
        }
        for (EvreVikInfo serviceInfo : deviceInfo.circulateServices) {
            if (serviceInfo.protocolType == 196608 ||
                    serviceInfo.protocolType == 196609) {
                return true;
            }
        }
        return false;
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public void removeCallback(Runnable runnable) {
        if (pendingCallback == runnable) {
            pendingCallback = null;
        }
    }

    public void setCallback(Runnable runnable, StateCallback stateCallback) {
        pendingCallback = runnable;
        deviceListCallback = stateCallback;
    }

    /**
     * Objects.equals lets a null currentDeviceInfo, before any transfer, reject events for any
     * non-null device. The work is posted because handleErrorCode shows toasts and status tips.
     */
    @Override
    protected void onConnectStateChange(int errorCode, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        super.onConnectStateChange(errorCode, deviceInfo, serviceInfo);
        if (!Objects.equals(currentDeviceInfo, deviceInfo)) {
            return;
        }
        postOnMain(() -> handleErrorCode(errorCode, deviceInfo, serviceInfo));
    }

    /**
     * Clears every pending post, including timeouts and any queued release, before notifying the
     * owner.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    /**
     * The single service passed in is ignored; handleDeviceChange looks at the full device.
     */
    @Override
    protected void onServiceFound(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        super.onServiceFound(deviceInfo, serviceInfo);
        handleDeviceChange(deviceInfo);
    }

    @Override
    protected void onServiceLost(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        super.onServiceLost(deviceInfo, serviceInfo);
        handleDeviceChange(deviceInfo);
    }

    @Override
    protected void onServiceUpdate(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        super.onServiceUpdate(deviceInfo, serviceInfo);
        handleDeviceChange(deviceInfo);
    }

    public List<DeviceItem> getDevices() {
        return devices;
    }

    // Only the first result is reported; the helper then releases itself.
    private void reportResult(int resultCode, String deviceType) {
        // Logged even when the result is ignored because one was already reported.
        CirculateLog.logDebug(TAG,"checkResult: "+resultCode+", deviceType: "+deviceType);

        if (resultReported) return;
        showResultToast(resultCode,deviceType);
        loading=false;
        resultReported=true;
        // Release is posted rather than called directly, so it runs after the current main-thread
        // work.
        postOnMain(this::release);
    }

    /**
     * Results 3, 4 and 6 count as success with an empty reason; 1, 2, 5 and 7 are failures. Every
     * path ends in reportStream, so appInfo and statusBarTip must already be set, which
     * circulateTo does. Each status tip is shown for 2000 ms.
     */
    private void showResultToast(int resultCode,String deviceType){

        String result="失败";

        String msg="未知";
        switch (resultCode) {

            case 2:{
                // The timeout check comes first. For codes -100, -14 and -1 the reason keeps its
                // default value.
                if (timedOut) { msg ="流转超时";}
                else
                    if (lastErrorCode == -2) {
                        msg ="环境错误";
                    } else if (lastErrorCode == -3) {
                        msg ="参数错误";
                    }
                statusBarTip.showGuideToast(getDeviceIconRes(deviceType), R.string.status_bar_fail, R.color.status_bar_fail,2000L);
                break;
            }
            case 3:{
                result="成功";
                msg="";
                statusBarTip.showGuideToast(getDeviceIconRes(deviceType), R.string.status_bar_success, R.color.white,2000L);

                break;
            }
            case 1:{
                msg=appContext.getResources().getString(R.string.appcirculate_toast_cancel);
                statusBarTip.showGuideToast(getDeviceIconRes(deviceType), R.string.status_bar_fail, R.color.status_bar_fail,2000L);
                break;
            }
            case 4:{
                result="成功";
                msg="";
                statusBarTip.showGuideToast(getDeviceIconRes(deviceType), R.string.status_bar_success, R.color.white,2000L);
                break;
            }
            case 6:{
                result="成功";
                msg="";
                statusBarTip.showGuideToast(getDeviceIconRes(deviceType), R.string.status_bar_success, R.color.white,2000L);
                break;
            }
            case 7: {
                msg=appContext.getResources().getString(R.string.appcirculate_toast_app_notstall);
                statusBarTip.showGuideToast(getDeviceIconRes(deviceType), R.string.status_bar_fail, R.color.status_bar_fail,2000L);
                break;
            }
            case 5: {
                msg=appContext.getResources().getString(R.string.appcirculate_toast_busy);
                statusBarTip.showGuideToast(getDeviceIconRes(deviceType), R.string.status_bar_fail, R.color.status_bar_fail,2000L);
                break;
            }

        }
        reportStream(currentDeviceInfo,msg,result, appInfo.appName,appInfo.packageName);
    }

    public void runIfAvailable(Context ctx, Runnable ifOk, Runnable ifBusy) {
        // ifOk runs only when isReady() is true; otherwise the busy toast is shown.
        if (serviceManager.isReady()) { if (ifOk != null) ifOk.run(); }
        else { DialogUtils.showTransferBusyToast(ctx, ifBusy); }
    }
    /**
     * Does nothing for a null item, app or device info. Among the four protocols it keeps the
     * highest-ranked service. For services listed as 262145 then 196609, the first is taken, and
     * then 196609 (index 2) replaces it because 3 > 2.
     */
    public void circulateTo(DeviceItem deviceItem, IntentAppInfo intentAppInfo) {
        if (deviceItem == null || intentAppInfo == null) {
            return;
        }
        CirculateDeviceInfo deviceInfo = deviceItem.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        EvreVikInfo selectedService = null;
        for (EvreVikInfo serviceCandidate : deviceInfo.circulateServices) {
            int protocolType = serviceCandidate.protocolType;
            if (protocolType == 196608
                    || protocolType == 196609
                    || protocolType == 262145
                    || protocolType == 720896) {
                if (selectedService == null || hasHigherPriority(selectedService.protocolType, protocolType)) {
                    selectedService = serviceCandidate;
                }
            }
        }
        if (selectedService == null) {
            CirculateLog.logInfo(TAG, "appCirculate: evreVikInfo is null");
            return;
        }
        // Protocol 262144 is not a transfer candidate; it only supplies the auth check that picks
        // the 90 s or 15 s wait.
        DrariRoServiceControl drariroPlugin = (DrariRoServiceControl) serviceManager.getClient().getServiceController(262144);
        if (drariroPlugin != null && deviceInfo.find(262144) != null) {
            intentAppInfo.setReady(drariroPlugin.checkAuthDevice(deviceInfo.find(262144).deviceId));
        }
        this.appInfo = intentAppInfo;
        // appInfo and a new status-bar helper are set before sending, because result handling uses
        // both.
        this.statusBarTip = new StatusBarHelper(appContext);
        startAppCirculate(deviceInfo, selectedService, intentAppInfo.packageName, intentAppInfo.className, intentAppInfo.taskId, intentAppInfo.ref, intentAppInfo.appName);
    }
}
