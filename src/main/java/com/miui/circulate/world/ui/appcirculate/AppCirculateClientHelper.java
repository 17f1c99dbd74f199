/*
 * Keeps a list of nearby devices that can take over the current app, starts the hand-off to one of
 * them, and shows a top-of-screen overlay that reports how it ends. Service found, lost and update
 * callbacks from the base helper go through update(), which adds, replaces or drops entries in the
 * shared devices list and then runs the list-update listener. appCirculate picks a device's best
 * matching service and records targetDevice. Connect-state callbacks for that device are posted to
 * the main thread and turned into result states for checkResult. checkResult waits until loading()
 * has attached the overlay, then animates it, dismisses it, finishes the page and records one
 * tracking event, while onFinish tears all of this state down.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.selmelin.SelmeLinServiceController;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.BaseActivity;
import com.miui.circulate.world.R;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.stat.CirculateEventTrackerKt;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import com.miui.circulate.world.utils.AlertHelper;
import com.miui.circulate.world.utils.ReflectionUtils;
import com.miui.circulate.world.utils.TaskSnapshotUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AppCirculateClientHelper extends CirculateClientHelper {

    public static final String TAG = "AppCirculateClientHelper";
    public String app_ref = "unknown";

    private AppCirculateListListener appCirculateListListener;
    /**
     * Ranks the three accepted protocol types; a lower index wins in priorTo. The static block
     * fills it once when the class loads.
     */
    private static final List<Integer> priorityList = new ArrayList<>();

    static {
        priorityList.add(196608);
        priorityList.add(196609);
        priorityList.add(262145);
    }

    /**
     * Last failing connect state; checkResultReason reads it to choose the reason text for result
     * state 2.
     */
    private int errorConnectState;
    /**
     * True only while checkTimeOut's own checkResult call runs, so that a timeout gets its own
     * reason label.
     */
    private boolean errorTimeOut = false;

    /**
     * Shared list returned directly by getDevices and changed by add, remove and onFinish; entries
     * are matched through AppCirculateDevice equality.
     */
    private final List<AppCirculateDevice> devices = new ArrayList<>();
    /**
     * Created on first post and set to null in onFinish, so a later post creates a fresh
     * main-thread handler.
     */
    private Handler handler;

    /**
     * Cached result of isSupportSendApp(null, null) for the current app. It starts true and is
     * refreshed only in setIntentAppInfoTemp.
     */
    private boolean selmeLinSupportSendApp = true;

    private Runnable onListUpdateListener;
    public IntentAppInfo intentAppInfoTemp;

    /**
     * needShowToast is set by connect state 3 and gates the overlay; showToast records that the
     * overlay view has been added to the window.
     */
    private boolean needShowToast = false;
    private boolean showToast = false;

    /**
     * result marks that a final state was already handled. showed turns true once the overlay is
     * attached. preResult and resultState keep one state that arrived before that point.
     */
    private boolean result = false;
    private boolean showed = false;
    private boolean preResult = false;
    private int resultState = 0;

    private AppCirculateToastView toastView;
    private WindowManager windowManager;
    private CirculateDeviceInfo targetDevice = null;
    private Context appContext;
    /**
     * Read by loading only when no overlay is shown, to bring the app's task forward before
     * finishing.
     */
    private boolean needBringToFront = false;

    public AppCirculateClientHelper(BaseActivity activity) {
        super(activity);
        appContext = activity.getApplicationContext();
        initToastView(activity);
    }

    /**
     * Uses the main looper, so every posted runnable that touches the overlay view runs on the UI
     * thread.
     */
    private void checkHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private void post(Runnable runnable) {
        checkHandler();
        handler.post(runnable);
    }

    private void postDelayed(Runnable runnable, long delayed) {
        checkHandler();
        handler.postDelayed(runnable, delayed);
    }

    // Returns true if newType should replace oldType as the chosen protocol
    private static boolean priorTo(int oldType, int newType) {
        // With the list [196608, 196609, 262145]: priorTo(262145, 196608) compares index 2 > 0 and
        // returns true. priorTo(196608, 262145) returns false. If only newType is listed the
        // result is true, and if newType is unlisted it is false.
        if (priorityList.contains(oldType) && priorityList.contains(newType)) {
            return priorityList.indexOf(oldType) > priorityList.indexOf(newType);
        } else if (priorityList.contains(newType)) {
            return true;
        }
        return false;
    }

    /**
     * Returns silently on a null device, null app info, null device info or no matching service.
     * The scan keeps the first accepted service and swaps it whenever priorTo favours a later one.
     * For example, services 262145 then 196609 end with 196609, since index 2 > 1.
     */
    public void appCirculate(AppCirculateDevice appCirculateDevice, IntentAppInfo intentAppInfo, int index) {
        if (appCirculateDevice == null) {
            return;
        }
        if (intentAppInfo == null) {
            return;
        }
        CirculateDeviceInfo deviceInfo = appCirculateDevice.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        EvreVikInfo evreVikInfo = null;
        for (EvreVikInfo info : deviceInfo.circulateServices) {
            if (info.protocolType == 196608
                    || info.protocolType == 196609
                    || info.protocolType == 262145) {
                if (evreVikInfo == null) {
                    evreVikInfo = info;
                } else {
                    if (priorTo(evreVikInfo.protocolType, info.protocolType)) {
                        evreVikInfo = info;
                    }
                }
            }
        }
        if (evreVikInfo == null) {
            Logger.d(TAG, "appCirculate: evreVikInfo is null");
            return;
        }
        // Stored here so the connect-state handler can bring the task forward and
        // checkResultReason can read the app name and package.
        intentAppInfoTemp = intentAppInfo;
        appCirculate(deviceInfo,
                evreVikInfo,
                intentAppInfo.packageName,
                intentAppInfo.className,
                intentAppInfo.taskId,
                intentAppInfo.ref,
                intentAppInfo.appName);
    }

    /**
     * Packs the app fields into the extra bundle under the keys packageName, class, taskId, ref
     * and appName, together with the chosen service, and passes them to evreVik.
     */
    private void appCirculate(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo, String packageName, String className, int taskId, String ref, String appName) {
        Logger.d(TAG, "appCirculate: " +
                "\ncirculateDeviceInfo:" + circulateDeviceInfo +
                "\nevreVikInfo:" + evreVikInfo +
                "\npackageName:" + packageName +
                "\nclassName:" + className +
                "\ntaskId:" + taskId +
                "\nref:" + ref +
                "\nappName:" + appName);
        // Set before evreVik so that onConnectStateChange compares later callbacks against this
        // device.
        targetDevice = circulateDeviceInfo;
        evreVik(circulateDeviceInfo,
                new CirculateParam.CirculateParamBuilder()
                        .setEvreVikInfo(evreVikInfo)
                        .setExtraParam(new ExtraBundle.ExtraBundleBuilder()
                                .putString("packageName", packageName)
                                .putString("class", className)
                                .putInt("taskId", taskId)
                                .putString("ref", ref)
                                .putString("appName", appName)
                                .build())
                        .build());
    }

    /**
     * Each discovery callback defers to the base first and then re-checks the device through
     * update. A device with no accepted service left is therefore removed.
     */
    @Override
    protected void onServiceFound(CirculateDeviceInfo deviceInfo, EvreVikInfo evreVikInfo) {
        super.onServiceFound(deviceInfo, evreVikInfo);
        update(deviceInfo);
    }

    @Override
    protected void onServiceLost(CirculateDeviceInfo deviceInfo, EvreVikInfo evreVikInfo) {
        super.onServiceLost(deviceInfo, evreVikInfo);
        update(deviceInfo);
    }

    @Override
    protected void onServiceUpdate(CirculateDeviceInfo deviceInfo, EvreVikInfo evreVikInfo) {
        super.onServiceUpdate(deviceInfo, evreVikInfo);
        update(deviceInfo);
    }

    /**
     * Clears every pending handler callback, so a queued 10-second timeout or a 2-second dismissal
     * cannot run after teardown. If the activity is still alive, the service manager is told the
     * page was left.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        appContext = null;
        devices.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        appContext = null;
        handler = null;
        onListUpdateListener = null;
        appCirculateListListener = null;
        // dimissToast uses toastView and windowManager, so it has to run before those two fields
        // are nulled below.
        if (showToast) {
            dimissToast();
        }
        windowManager = null;
        toastView = null;
        targetDevice = null;
        intentAppInfoTemp = null;
        Activity activity = mActivityRef.get();
        if (activity != null) {
            this.mServiceManager.onPageLeave(activity);
        }
    }

    /**
     * Accepts only the first two protocol types and returns false for a null device.
     */
    private boolean checkSelmeLinSupport(CirculateDeviceInfo info) {
        if (info == null) {
            return false;
        }
        boolean support = false;
        for (EvreVikInfo evreVikInfo : info.circulateServices) {
            if (evreVikInfo.protocolType == 196608
                    || evreVikInfo.protocolType == 196609) {
                support = true;
                break;
            }
        }
        return support;
    }

    /**
     * Accepts all three protocol types. There is no null check, so circulateServices must be
     * non-null.
     */
    private boolean checkSupport(CirculateDeviceInfo info) {
        boolean support = false;
        for (EvreVikInfo evreVikInfo : info.circulateServices) {
            if (evreVikInfo.protocolType == 196608
                    || evreVikInfo.protocolType == 196609
                    || evreVikInfo.protocolType == 262145) {
                support = true;
                break;
            }
        }
        return support;
    }

    /**
     * Adds or replaces only supported devices and skips the rest without removing anything already
     * listed. The listener runs once at the end, and only if at least one device was added.
     */
    public void addAll(List<CirculateDeviceInfo> circulateDeviceInfos) {
        boolean update = false;
        for (CirculateDeviceInfo cacheDeviceInfo : circulateDeviceInfos) {
            Logger.d(TAG, "findCachedDevice:" + this.getClass().getSimpleName() + "\ncirculateDeviceInfo:" + cacheDeviceInfo);
            if (checkSupport(cacheDeviceInfo)) {
                add(cacheDeviceInfo);
                update = true;
            }
        }
        if (update) {
            onListUpdate();
        }
    }

    /**
     * A supported device is added or replaced, and any other device is removed. The listener then
     * runs whether or not the list changed.
     */
    private void update(CirculateDeviceInfo deviceInfo) {
        if (checkSupport(deviceInfo)) {
            add(deviceInfo);
        } else {
            remove(deviceInfo);
        }
        onListUpdate();
    }

    /**
     * When the cached flag is true, a phone is asked about separately with type AndroidPhone.
     * Other devices offering one of the first two types take the cached flag, and the rest always
     * get true. Example: with the flag false, a phone offering 196608 falls to the second branch
     * and gets false.
     */
    private void add(CirculateDeviceInfo deviceInfo) {
        AppCirculateDevice newDevice = new AppCirculateDevice(deviceInfo);
        if (selmeLinSupportSendApp && "AndroidPhone".equals(newDevice.getDeviceInfo().devicesType)) {
            boolean supportSendApp = isSupportSendApp(null, "AndroidPhone");
            newDevice.setSupportSendApp(supportSendApp);
        } else if (checkSelmeLinSupport(deviceInfo)) {
            newDevice.setSupportSendApp(selmeLinSupportSendApp);
        } else {
            newDevice.setSupportSendApp(true);
        }
        if (devices.contains(newDevice)) {
            // Replacing in place keeps the device at the same position in the list.
            devices.get(devices.indexOf(newDevice)).setDeviceInfo(newDevice);
        } else {
            devices.add(newDevice);
        }
    }

    private void remove(CirculateDeviceInfo deviceInfo) {
        // The index is taken before removal, so the listener receives the position the device
        // held. An absent device gives -1, remove returns false and nothing is notified.
        int index = devices.indexOf(new AppCirculateDevice(deviceInfo));
        if (devices.remove(new AppCirculateDevice(deviceInfo))) {
            if (appCirculateListListener != null) {
                appCirculateListListener.update(index, true);
            }
            onListUpdate();
        }
    }

    /**
     * Exceptions from the listener are caught and printed, so discovery callbacks carry on after a
     * listener fails.
     */
    private void onListUpdate() {
        if (onListUpdateListener != null) {
            try {
                onListUpdateListener.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<AppCirculateDevice> getDevices() {
        return devices;
    }

    /**
     * There is one slot for each listener, and a later call replaces the earlier pair.
     */
    public void setOnListUpdateListener(Runnable runnable, AppCirculateListListener pluginViewLoader) {
        this.onListUpdateListener = runnable;
        this.appCirculateListListener = pluginViewLoader;
    }

    /**
     * Clears the listener only when the same instance is passed, so an older owner cannot remove a
     * newer listener.
     */
    public void removeOnListUpdateListener(Runnable runnable) {
        if (this.onListUpdateListener == runnable) {
            this.onListUpdateListener = null;
        }
    }

    /**
     * Ignores callbacks whose device differs from targetDevice (Objects.equals, so it is
     * null-safe). The mapping is: 1 gives 1; -1, -2, -3 and -100 give 2; -101 gives 5; -12 gives
     * 7; 3 only allows the overlay; 2 depends on the protocol. Any other state does nothing.
     */
    @Override
    protected void onConnectStateChange(int connectState, CirculateDeviceInfo deviceInfo, EvreVikInfo evreVikInfo) {
        super.onConnectStateChange(connectState, deviceInfo, evreVikInfo);
        if (!Objects.equals(targetDevice, deviceInfo)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                switch (connectState) {
                    case 1:
                        checkResult(1);
                        break;
                    case -2:
                    case -1:
                    case -3:
                    case -100:
                        // Saved before checkResult because checkResultReason reads it while
                        // handling state 2.
                        errorConnectState = connectState;
                        checkResult(2);
                        break;
                    case -101:
                        checkResult(5);
                        break;
                    case -12:
                        checkResult(7);
                        break;
                    case 3:
                        needShowToast = true;
                        break;
                    case 2:
                        switch (evreVikInfo.protocolType) {
                            case 196608:
                                checkResult(3);
                                break;
                            case 196609:
                            case 262145:
                                // For 262145, the stored task is brought to the front before the
                                // result is reported.
                                if (evreVikInfo.protocolType == 262145) {
                                    if (intentAppInfoTemp != null) {
                                        TaskSnapshotUtils.bringTaskToFront(appContext, intentAppInfoTemp.taskId);
                                    }
                                }
                                // Stays false if the controller lookup or the query throws, and
                                // the result is then state 6.
                                boolean privateProtect = false;
                                try {
                                    privateProtect = getServiceManager().getDrariRoServiceController().isPrivateProtect(appContext);
                                } catch (Exception e) {

                                }
                                checkResult(privateProtect ? 4 : 6);
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Must be set before loading. Without it showToast returns false and the page finishes at
     * once.
     */
    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Inflated with no parent, so its window layout comes entirely from the params built in
     * showToast.
     */
    private void initToastView(Context context) {
        toastView = (AppCirculateToastView)
                LayoutInflater.from(context)
                        .inflate(R.layout.appcirculate_window_toast, null, false);
    }

    /**
     * Returns true only after a state-3 callback, when no overlay is up yet and both the window
     * manager and the view exist. The after-attach runnable sets showed and replays a result that
     * arrived early. The window is a full-width banner at the top that is neither focusable nor
     * touchable.
     */
    private boolean showToast() {
        if (!needShowToast) {
            return false;
        }
        if (showToast || windowManager == null || toastView == null) {
            return false;
        }
        toastView.setAfterAttached(new Runnable() {
            @Override
            public void run() {
                showed = true;
                if (preResult) {
                    checkResult(resultState);
                }
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The cutout constant is read by name through reflection. If that fails, the default
        // cutout mode stays in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                Field field = ReflectionUtils.getFieldByName(WindowManager.LayoutParams.class, "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                int value = field.getInt(null);
                layoutParams.layoutInDisplayCutoutMode = value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags |=
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;

        windowManager.addView(toastView, layoutParams);
        showToast = true;
        return true;
    }

    /**
     * Any exception while hiding or removing the view is caught and printed. In that case
     * showToast stays true.
     */
    private void dimissToast() {
        try {
            toastView.setVisibility(View.GONE);
            windowManager.removeView(toastView);
            showToast = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNeedBringToFront(boolean needBringToFront) {
        this.needBringToFront = needBringToFront;
    }

    /**
     * Stores the app and recomputes the cached flag. Only when the flag changes is every listed
     * device re-evaluated, by the same three-branch rule as add. The log line dereferences the
     * argument, so it must not be null.
     */
    public void setIntentAppInfoTemp(IntentAppInfo intentAppInfoTemp) {
        this.intentAppInfoTemp = intentAppInfoTemp;
        boolean isSupportSendApp = isSupportSendApp(null, null);
        if (selmeLinSupportSendApp != isSupportSendApp) {
            selmeLinSupportSendApp = isSupportSendApp;
            for (AppCirculateDevice device : devices) {
                if (selmeLinSupportSendApp && "AndroidPhone".equals(device.getDeviceInfo().devicesType)) {
                    boolean supportSendApp = isSupportSendApp(null, "AndroidPhone");
                    device.setSupportSendApp(supportSendApp);
                } else if (checkSelmeLinSupport(device.getDeviceInfo())) {
                    device.setSupportSendApp(selmeLinSupportSendApp);
                } else {
                    device.setSupportSendApp(true);
                }
            }
        }

        Logger.i(TAG, "selmeLinSupport pkg:" + intentAppInfoTemp.packageName + ",support:" + selmeLinSupportSendApp);
    }

    /**
     * Resets the overlay to state 0 and records the app. If the overlay appears, a timeout is
     * scheduled 10000 ms later. Otherwise the page finishes at once, after bringing the task
     * forward if needBringToFront is set. The overlay appears only if a state-3 callback arrived
     * earlier.
     */
    public void loading(Context context, IntentAppInfo intentAppInfo) {
        Logger.i(TAG, "loading");
        if (toastView != null) {
            toastView.setToState(0);
        }
        intentAppInfoTemp = intentAppInfo;
        if (showToast()) {
            Logger.i(TAG, "showToast");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkTimeOut();
                }
            }, 10000);
        } else if (needBringToFront) {
            TaskSnapshotUtils.bringTaskToFront(context, intentAppInfo.taskId);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Sets the flag only around the call. If a result was already handled, checkResult returns and
     * the timeout changes nothing.
     */
    private void checkTimeOut() {
        errorTimeOut = true;
        checkResult(2);
        errorTimeOut = false;
    }

    /**
     * Once result is set, all later calls are ignored. Before the overlay is attached, the first
     * state is kept and any later ones are dropped until the after-attach replay. Example: 6
     * arrives early, so preResult is true and resultState is 6. Attaching then calls
     * checkResult(6), which animates and sets result, so a later timeout's 2 returns immediately.
     */
    private void checkResult(int resultState) {
        Logger.i(TAG, "checkResult: " + resultState);
        if (result) {
            return;
        }
        if (!showed) {
            if (preResult) {
                return;
            }
            preResult = true;
            this.resultState = resultState;
            return;
        }
        if (toastView != null) {
            toastView.playAnimStateChangeFromLoading(resultState);
        }
        // After 2000 ms the exit animation plays, and when it ends the overlay is dismissed and
        // the page finishes.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastView != null) {
                    toastView.playAnimOut(new Runnable() {
                        @Override
                        public void run() {
                            dimissToast();
                            finish();
                        }
                    });
                }
            }
        }, 2000);
        result = true;
        checkResultReason(resultState);
    }

    /**
     * States 3, 4 and 6 count as success with an empty reason, and 1, 5 and 7 read string
     * resources. State 2 picks the timeout label, or a label for -2 or -3, and otherwise any other
     * state keeps the default reason. Tracking uses targetDevice and the stored app fields.
     */
    private void checkResultReason(int resultState) {
        // The application context is needed for the resource strings used by states 1, 5 and 7.
        Context context = appContext;
        String obj2 = "未知";
        String result = "失败";

        switch (resultState) {
            case 2:
                if (errorTimeOut) {
                    obj2 = "流转超时";
                } else if (this.errorConnectState == -2) {
                    obj2 = "环境错误";
                } else if (this.errorConnectState == -3) {
                    obj2 = "参数错误";
                }
                break;
            case 5:
                obj2 = context.getResources().getString(R.string.appcirculate_toast_busy);
                break;
            case 1:
                obj2 = context.getResources().getString(R.string.appcirculate_toast_cancel);
                break;
            case 6:
                result = "成功";
                obj2 = "";
                break;
            case 4:
                result = "成功";
                obj2 = "";
                break;
            case 3:
                result = "成功";
                obj2 = "";
                break;
            case 7:
                obj2 = context.getResources().getString(R.string.appcirculate_toast_app_notstall);
                break;
        }
        tracker(targetDevice, obj2, result, intentAppInfoTemp.appName, intentAppInfoTemp.packageName);
    }

    /**
     * Maps devicesType to a display label, which stays empty for an unknown or null type.
     * Peer-device fields are added only for a non-null device. Non-TV devices also get another tip
     * value plus the app name and package, and the event goes out under the name stream.
     */
    public static void tracker(CirculateDeviceInfo deviceInfo, String resultReason, String result, String appName, String appPackageName) {
        String deviceType = "";
        if (deviceInfo != null
                && deviceInfo.devicesType != null) {
            switch (deviceInfo.devicesType) {
                case "TV":
                    deviceType = "电视";
                    break;
                case "Windows":
                    deviceType = "电脑";
                    break;
                case "AndroidPad":
                    deviceType = "平板";
                    break;
                case "AndroidPhone":
                    deviceType = "手机";
                    break;
            }
        }

        CirculateEventTrackerHelper.CirculateEventTrackerParamBuilder param = CirculateEventTrackerHelper.trackerParam("stream_result", result)
                .trackerParam("tip", "758.9.0.1.24073,756.0.0.0.24074,758.9.0.1.24075,756.2.0.1.24076")
                .trackerParam("stream_result_reason", resultReason)
                .trackerParam("model_type", com.miui.circulate.world.utils.Build.IS_TABLET ? "平板" : "手机");

        if (deviceInfo != null) {
            param.trackerParam("peer_device_model",
                            deviceInfo.deviceProperties.getString("device_model", "未知"))
                    .trackerParam("peer_device_id", CirculateEventTrackerKt.getStatisticsId(deviceInfo))
                    .trackerParam("peer_device_type", deviceType);
            if (!"TV".equals(deviceInfo.devicesType)) {
                param.trackerParam("tip", "758.9.0.1.24069,756.2.0.1.24070,758.9.0.1.24071,756.2.0.1.24072")
                        .trackerParam("app_name", appName)
                        .trackerParam("app_package_name", appPackageName);
            }
        }

        CirculateEventTracker.INSTANCE.track(
                "stream",
                param.build(),
                true,
                true,
                true);
    }


    /**
     * Runs positive (null is allowed) only when the P2P focus is free. Otherwise negative is
     * passed to the busy toast and positive is not run.
     */
    public static void checkBusy(Context context, Runnable positive, Runnable negative) {
        boolean isOccupy = isP2pFocusOccupyByMiShare(context);
        if (!isOccupy) {
            if (positive != null) {
                positive.run();
            }
            return;
        }
        AlertHelper.showTransferBusyToast(context, negative);
    }

    /**
     * Returns false when no service manager is available.
     */
    public static boolean isP2pFocusOccupyByMiShare(Context context) {
        ServiceManager manager = getServiceManager(context);
        if (manager == null) {
            return false;
        }
        return manager.isP2pFocusOccupyByMiShare();
    }

    /**
     * Returns false when there is no current app, no client, or no controller for 196608.
     * Otherwise the controller is asked about the app's package and the given device type.
     */
    public boolean isSupportSendApp(CirculateDeviceInfo deviceInfo, String deviceType) {
        if (intentAppInfoTemp == null) {
            return false;
        }
        CirculateClient client = getClient();
        if (client == null) {
            return false;
        }
        String packageName = intentAppInfoTemp.packageName;
        SelmeLinServiceController controller = null;
        try {
            // The cast happens inside the try, so a lookup that throws or returns another type
            // ends with a printed trace and a false result.
            controller = (SelmeLinServiceController) client.getServiceController(196608);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (controller == null) {
            return false;
        }
        return controller.isSupportSendApp(packageName, deviceType);

    }
}
