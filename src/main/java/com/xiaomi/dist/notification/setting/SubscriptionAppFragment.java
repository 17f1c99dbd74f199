/*
 * Shows one checkbox per supported app, mirroring which apps' notifications are subscribed from
 * one remote device, and lets the user subscribe or unsubscribe one app at a time. On creation it
 * reads the device from the arguments and fills the checkboxes from a locally cached subscription
 * list. It then queries the remote state on a single background thread, and every controller
 * callback returns to the main thread through runOnMainThread. A toggle never flips a box
 * directly: onPreferenceChange returns false and starts the box's scan animation, and
 * SubscribeCallback or UnSubscribeCallback later sets the checked state and shows a dialog or
 * toast for the result code. The isOperation flag keeps one request in flight at a time, and
 * onDestroy stops the executor, queued handler posts and any dialog.
 */
package com.xiaomi.dist.notification.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.sub.SubscriptionManager;
import com.xiaomi.dist.notification.discover.NotifiDevice;
import com.xiaomi.dist.notification.sub.setting.R;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;
import com.xiaomi.dist.notification.trans.receive.ISubscribeResult;
import com.xiaomi.dist.notification.trans.receive.SubscribeController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceCategory;
import miuix.preference.PreferenceFragment;

/**
 * 订阅应用详情页面 Fragment
 */
public class SubscriptionAppFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "SubscriptionAppFragment";
    /**
     * Bundle key for the NotifiDevice parcelable; parseDeviceInfo reads it, and the screen
     * finishes when it is absent or of another type.
     */
    private static final String EXTRA_PARAM_DEVICE_INFO = "device_info";
    /**
     * Bundle key for the device's online flag; a missing value counts as online, so only an
     * explicit false makes handleSubscribe show the offline dialog instead of sending a request.
     */
    private static final String EXTRA_PARAM_DEVICE_ONLINE = "device_online";
    /**
     * Feature name passed to SubscriptionManager when reading the locally cached subscription
     * record for the device.
     */
    private static final String NOTIFICATION_XIAOMI_FEATURE = "notification_receive_feature";

    /**
     * Keys into the setting_subscription layout: the refresh row animated during the initial
     * query, and the alert category and its text row, which are shown only when the query returns
     * -1.
     */
    private static final String KEY_REFRESH = "pref_key_refresh";
    private static final String KEY_ERROR_CATEGORY = "category_pref_key_error";
    private static final String KEY_ERROR_CONTENT = "text_pref_key_error_content";

    /**
     * The seven checkbox keys; initPreference pairs them, in this order, with entries 0 to 6 of
     * the support_app_list array to get each box's package name.
     */
    private static final String KEY_APP_CALL = "check_box_pref_key_app_call";      // 电话
    private static final String KEY_APP_SMS = "check_box_pref_key_app_sms";        // 短信
    private static final String KEY_APP_WECHAT = "check_box_pref_key_app_wechat";  // 微信
    private static final String KEY_APP_QQ = "check_box_pref_key_app_qq";          // QQ
    private static final String KEY_APP_FEISHU = "check_box_pref_key_app_feishu";  // 飞书
    private static final String KEY_APP_DINGTALK = "check_box_pref_key_app_dingtalk"; // 钉钉
    private static final String KEY_APP_WEWORK = "check_box_pref_key_app_wework";  // 企业微信

    /**
     * Per-item result code inside a successful subscribe reply; it unchecks the box and shows the
     * not-installed toast instead of the generic failure log.
     */
    private static final int ERROR_APP_NOT_INSTALLED = -20001;

    /** KEY: Preference Key; VALUE: packageName */
    private final Map<String, String> mSubscriptionCheckBoxMap = new HashMap<>();

    /**
     * Bound to the main looper so runOnMainThread can post work from the executor or controller
     * threads; onDestroy clears anything still queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RefreshPreference mRefreshPreference;
    private PreferenceCategory mAlterCategory;
    private SubscriptionTextPreference mAlterContent;
    private SubscribeController mController;
    /**
     * One worker thread, so the initial query and every subscribe or unsubscribe call run one
     * after another in submission order.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private NotifiDevice mDeviceInfo;
    private AlertDialog mDialog;
    private Context mContext;
    /**
     * Boxed; Boolean.FALSE.equals treats null like true, so only an explicit false blocks
     * subscribing.
     */
    private Boolean isOnline;
    private String[] resSupportAppList;
    /**
     * Package names the checkboxes were first filled with from the cache; tryShowUninstallDialog
     * compares the remote query result against this baseline.
     */
    private List<String> mLocalPackNameList;
    /**
     * Maps each supported package name to the string resource of its label, used to name apps in
     * the uninstall dialog.
     */
    private Map<String, Integer> packageResMap;
    /**
     * True from the moment onPreferenceChange dispatches a request until its callback or the
     * offline branch clears it; while true, further toggles are refused with a retry toast. It is
     * read and written only on the main thread.
     */
    private Boolean isOperation = false;

    private void showAlertDialog(String title, String content,
                                 DialogInterface.OnDismissListener dismissListener) {
        // Keeps at most one dialog: one still showing is dismissed before the new one is built.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(mContext.getString(R.string.dialog_confirm_button),
                (dialog, id) -> dialog.dismiss());
        mDialog = builder.create();
        // The dialog can be closed only by its confirm button, which dismisses it and so fires
        // dismissListener when one is given.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }
        mDialog.show();
    }

    private void showShortToast(String content) {
        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检查已订阅但应用未安装的应用
     *
     * @param subscribedPackageNames 已订阅成功的应用包名列表
     * @return 已订阅但未安装的应用名称列表
     */
    private List<String> checkSubscribedAppsUninstalled(
            @NonNull final List<String> subscribedPackageNames) {
        // Collects labels of apps checked from the cache but absent from the remote success list.
        // Example: cache [A, B], remote [A] gives [label of B]. Packages with no entry in
        // packageResMap are left out, and a null cache gives an empty list.
        List<String> needSubscribedApp = new ArrayList<>();
        if (mLocalPackNameList == null) {
            return needSubscribedApp;
        }
        if (subscribedPackageNames.isEmpty() && mLocalPackNameList.isEmpty()) {
            return needSubscribedApp;
        }

        for (String localPackageName : mLocalPackNameList) {
            if (!subscribedPackageNames.contains(localPackageName)) {
                Integer nameRes = packageResMap.get(localPackageName);
                if (nameRes != null) {
                    needSubscribedApp.add(mContext.getString(nameRes));
                }
            }
        }

        return needSubscribedApp;
    }

    /**
     * Shows a dialog only when some cached subscription is missing remotely, and resets the
     * checkboxes to the remote list when the user dismisses it. When nothing is missing, no dialog
     * appears and the boxes keep their cached state.
     */
    private void tryShowUninstallDialog(
            @NonNull final List<String> subscribedPackageNames) {
        List<String> needSubscribedApp = checkSubscribedAppsUninstalled(subscribedPackageNames);
        if (!needSubscribedApp.isEmpty()) {
            String title = mContext.getString(R.string.dialog_reset_app_subscribe_multi);
            String content = mContext.getString(R.string.dialog_reset_app_subscribe_content_v2,
                    mDeviceInfo.getMarketName());
            // The dialog is skipped when the fragment is no longer added or either string resolved
            // empty.
            if (!isAdded() || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                return;
            }
            showAlertDialog(title, content, v -> updatePreference(subscribedPackageNames));
        }
    }

    /**
     * 显示设备离线确认弹框
     */
    private void showOfflineConfirmDialog() {
        // Same texts as the timeout branch in SubscribeCallback; shown when a subscribe is
        // attempted while the device was passed in as offline.
        String title = mContext.getString(R.string.dialog_confirm_remote_status,
                mDeviceInfo.getMarketName());
        String content = mContext.getString(R.string.dialog_open_remote_switch_content,
                mDeviceInfo.getMarketName());
        if (isAdded()) {
            showAlertDialog(title, content, null);
        }
    }

    /**
     * 获取本地订阅过的应用包名
     */
    @NonNull
    private List<String> getPackNameFromCache() {
        // Reads the cached record for this device id; a missing record gives an empty list and
        // null entries are skipped, so the result is never null.
        DeviceSubInfo localData = new SubscriptionManager(mContext, NOTIFICATION_XIAOMI_FEATURE)
                .getSubDeviceApp(mDeviceInfo.getDeviceId());
        List<String> subscriptionPackageNameList = new ArrayList<>();
        if (localData != null) {
            localData.getSubscriptionAppInfoList().forEach(subscriptionAppInfo -> {
                if (subscriptionAppInfo != null) {
                    Log.i(TAG, "getPackNameFromCache: "
                            + "subscriptionAppInfo:" + subscriptionAppInfo);
                    String packName = subscriptionAppInfo.getPackageName();
                    subscriptionPackageNameList.add(packName);
                }
            });
        }
        return subscriptionPackageNameList;
    }

    private void updatePreference(@NonNull final List<String> packageNameList) {

        // Sets each mapped checkbox checked exactly when its package is in packageNameList.
        // Example: with [p2], only the box mapped to p2 ends up checked and every other mapped box
        // is cleared; keys with no preference on screen are skipped.
        for (Map.Entry<String, String> entry : mSubscriptionCheckBoxMap.entrySet()) {
            SubscriptionCheckBoxPreference pref = findPreference(entry.getKey());
            if (pref != null) {
                pref.setChecked(packageNameList.contains(entry.getValue()));
            }
        }
    }

    /**
     * Handles the reply to a single-package subscribe request for the checkbox it was created
     * with; every path except a per-item result code of 1 leaves that box unchecked.
     */
    private class SubscribeCallback implements ISubscribeResult<List<SubscriptionResult>> {

        private final SubscriptionCheckBoxPreference targetPreference;

        public SubscribeCallback(final SubscriptionCheckBoxPreference targetPreference) {
            this.targetPreference = targetPreference;
        }

        /**
         * 处理全部应用的操作处理超时情况
         */
        private void handleTimeOut() {
            // Reached for outer codes -13 and -100; reuses the remote-status dialog texts also
            // shown for an offline device.
            targetPreference.setChecked(false);
            String title = mContext.getString(R.string.dialog_confirm_remote_status,
                    mDeviceInfo.getMarketName());
            String content = mContext.getString(R.string.dialog_open_remote_switch_content,
                    mDeviceInfo.getMarketName());
            if (isAdded()) {
                showAlertDialog(title, content, null);
            }
        }

        /**
         * 处理权限不足
         */
        private void handleNoPermission() {
            // Reached for outer code -2; the box is cleared before the dialog so it never stays
            // checked while the dialog is up.
            targetPreference.setChecked(false);
            String title = mContext.getString(R.string.dialog_remote_authorization,
                    mDeviceInfo.getMarketName());
            String content = mContext.getString(R.string.dialog_remote_authorization_content,
                    mDeviceInfo.getMarketName());
            if (isAdded()) {
                showAlertDialog(title, content, null);
            }
        }

        /**
         * 处理订阅应用重试
         */
        private void handleRetry() {
            // Reached for outer code -12; only a toast is shown, no dialog.
            targetPreference.setChecked(false);
            showShortToast(mContext.getString(R.string.toast_retry));
        }

        /**
         * 处理远端未开启订阅开关
         */
        private void handleSwitchOff() {
            // Reached for outer code -1.
            targetPreference.setChecked(false);
            String title = mContext.getString(R.string.dialog_enable_remote_notification,
                    mDeviceInfo.getMarketName());
            String content = mContext.getString(R.string.dialog_enable_remote_notification_content_v2,
                    mDeviceInfo.getMarketName());
            if (isAdded()) {
                showAlertDialog(title, content, null);
            }
        }

        /**
         * 显示应用未安装提示
         */
        private void showAppNotInstalledToast() {
            String content = mContext.getString(R.string.toast_remote_not_install,
                    mDeviceInfo.getMarketName());
            showShortToast(content);
        }

        /**
         * 处理订阅成功结果
         */
        private void handleSubscribeSuccess(@Nullable List<SubscriptionResult> results) {
            // An outer success code with no items is treated like a failure, so the box is
            // cleared.
            if (results == null || results.isEmpty()) {
                // 成功但返回空列表，作为异常情况处理
                targetPreference.setChecked(false);
                Log.w(TAG, "Subscribe success but result is empty");
                return;
            }

            // Only the first entry is read because handleSubscribe always sends exactly one
            // package.
            SubscriptionResult item = results.get(0);
            if (item == null) {
                targetPreference.setChecked(false);
                Log.w(TAG, "Subscribe result item is null");
                return;
            }

            int resultCode = item.getResultCode();
            // Example: item code 1 checks the box; item code -20001 unchecks it and toasts; any
            // other item code unchecks it and logs.
            if (resultCode == 1) {
                targetPreference.setChecked(true);
            } else if (resultCode == ERROR_APP_NOT_INSTALLED) {
                targetPreference.setChecked(false);
                showAppNotInstalledToast();
            } else {
                targetPreference.setChecked(false);
                Log.w(TAG, "Subscribe item failed: resultCode=" + resultCode);
            }
        }

        /**
         * 根据客户端订阅操作错误码，进行异常处理
         *
         * @param code 错误码
         */
        private void handleSubscribeResult(int code,
                                           @Nullable List<SubscriptionResult> results) {
            // Routes the controller's outer code: 1 to handleSubscribeSuccess, -1 to
            // handleSwitchOff, -2 to handleNoPermission, -12 to handleRetry, -13 and -100 to
            // handleTimeOut; any other value unchecks the box and logs.
            switch (code) {
                case 1:
                    handleSubscribeSuccess(results);
                    break;
                case -1:
                    handleSwitchOff();
                    break;
                case -2:
                    handleNoPermission();
                    break;
                case -12:
                    handleRetry();
                    break;
                case -13:
                case -100:
                    handleTimeOut();
                    break;
                default:
                    targetPreference.setChecked(false);
                    Log.w(TAG, "Unknown subscribe code: " + code);
                    break;
            }
        }

        @Override
        public void subscribeResult(final int code,
                                    @Nullable final List<SubscriptionResult> result) {
            Log.i(TAG,
                    "subscribeResult: code=" + code + ", result=" + (result != null ? result.size() : 0));
            // Called on the controller's thread; the UI work moves to the main thread and is
            // dropped when the fragment is no longer added.
            runOnMainThread(() -> {
                this.targetPreference.stopScanAnimation();
                //操作结束，可以继续发起新的订阅请求
                isOperation = false;
                handleSubscribeResult(code, result);
            });
        }
    }

    /**
     * Reply handler for a single-package unsubscribe request, bound to the checkbox that started
     * it.
     */
    private class UnSubscribeCallback implements ISubscribeResult<String> {

        private final SubscriptionCheckBoxPreference targetPreference;

        public UnSubscribeCallback(final SubscriptionCheckBoxPreference targetPreference) {
            this.targetPreference = targetPreference;
        }

        @Override
        public void subscribeResult(final int code, @Nullable final String result) {
            Log.i(TAG, "unSubscribeResult: code=" + code + ", result=" + result);
            runOnMainThread(() -> {
                this.targetPreference.stopScanAnimation();
                //操作结束，可以继续发起新的订阅请求
                isOperation = false;
                // Code 1 means the package was unsubscribed, so the box is cleared; any other code
                // leaves it checked, and -100 also shows the network toast.
                boolean checked = code != 1;
                this.targetPreference.setChecked(checked);
                if (code == -100) {
                    showShortToast(mContext.getString(R.string.toast_confirm_network));
                }
            });
        }
    }

    private void handleSubscribe(@NonNull final SubscriptionCheckBoxPreference targetPreference,
                                 @NonNull final String packName) {
        // An offline device never reaches the controller; isOperation is cleared here because no
        // callback will arrive to clear it.
        if (Boolean.FALSE.equals(isOnline)) {
            showOfflineConfirmDialog();
            isOperation = false;
            return;
        }
        // A box still animating already has a request outstanding, so no second request is sent.
        if (targetPreference.isScanning()) {
            return;
        }
        targetPreference.startScanAnimation();
        // Each request carries one package, which SubscribeCallback relies on when it reads only
        // the first result.
        List<String> packageNameList = Collections.singletonList(packName);
        // The controller call runs on the executor thread so the UI thread is not blocked; the
        // callback is bound to this checkbox.
        mExecutor.execute(() -> mController.subscribe(mDeviceInfo.getDeviceId(),
                packageNameList, new SubscribeCallback(targetPreference)));
    }

    private void handleUnSubscribe(@NonNull final SubscriptionCheckBoxPreference targetPreference,
                                   @NonNull final String packName) {
        // There is no isOnline check on this path; the request is sent whatever the online flag
        // holds.
        if (targetPreference.isScanning()) {
            return;
        }
        targetPreference.startScanAnimation();
        List<String> packageNameList = Collections.singletonList(packName);
        mExecutor.execute(() -> mController.unSubscribe(mDeviceInfo.getDeviceId(),
                packageNameList, new UnSubscribeCallback(targetPreference)));
    }

    /**
     * Runs the task at once when already on the main looper, otherwise posts it through mHandler;
     * a null task or a fragment that is not added means nothing runs.
     */
    private void runOnMainThread(Runnable runnable) {
        if (!isAdded() || runnable == null) {
            return;
        }
        // 统一切到固定 Looper 的主线程回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * 更新设置页面UI显示
     *
     * @param code 更新的code
     */
    private void updateSettingsUi(int code, List<String> successPackList) {
        if (mLocalPackNameList == null) {
            // 初始化更新时，记录初始UI展示状态
            mLocalPackNameList = new ArrayList<>(successPackList);
        }
        // Code -1 reveals the alert category with the device name in its summary; every other
        // accepted code hides it.
        if (code == -1) {
            mAlterContent.setSummary(
                    getString(R.string.enable_remote_notification_to_local_v2,
                            mDeviceInfo.getMarketName()));
            mAlterCategory.setVisible(true);
        } else {
            mAlterCategory.setVisible(false);
        }

        // Copies into a fresh list, so a null successPackList becomes empty and the dismiss
        // listener later holds its own list.
        final List<String> finalSuccessPackList = new ArrayList<>();
        if (successPackList != null) {
            finalSuccessPackList.addAll(successPackList);
        }

        // Code -3 applies the remote list to the boxes at once; codes 1, 0, -1 and -2 go through
        // the uninstall check, which changes boxes only after its dialog is dismissed.
        if (code == -3) {
            updatePreference(finalSuccessPackList);
        } else {
            tryShowUninstallDialog(finalSuccessPackList);
        }
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState,
                                    @Nullable String rootKey) {
        final Bundle args = getArguments();
        mDeviceInfo = parseDeviceInfo(args);
        // Without a device nothing on this screen can work, so the hosting activity is finished
        // and setup stops.
        if (mDeviceInfo == null) {
            Log.e(TAG, "device info is null");
            requireActivity().finish();
            return;
        }

        // Order matters: the layout must be inflated before findPreference, the app array loaded
        // before initPreference indexes it, and the checkbox map filled before initData calls
        // updatePreference.
        mContext = getContext();
        setPreferencesFromResource(R.xml.setting_subscription, rootKey);
        resSupportAppList = this.getResources().getStringArray(R.array.support_app_list);
        initPreference();
        initData(args);
        mController = SubscribeController.getInstance(mContext);
        // The controller is assigned before the query is queued, so the worker thread sees it set.
        mExecutor.execute(this::querySubscribeInfo);
    }

    private void initPreference() {
        mAlterCategory = findPreference(KEY_ERROR_CATEGORY);
        mAlterContent = findPreference(KEY_ERROR_CONTENT);

        mRefreshPreference = findPreference(KEY_REFRESH);
        if (mRefreshPreference != null) {
            // The refresh row animates from here until the query callback stops it.
            mRefreshPreference.startScanAnimation();
        }

        SubscriptionCheckBoxPreference callPreference = findPreference(KEY_APP_CALL);
        SubscriptionCheckBoxPreference smsPreference = findPreference(KEY_APP_SMS);
        SubscriptionCheckBoxPreference wechatPreference = findPreference(KEY_APP_WECHAT);
        SubscriptionCheckBoxPreference qqPreference = findPreference(KEY_APP_QQ);
        SubscriptionCheckBoxPreference feishuPreference = findPreference(KEY_APP_FEISHU);
        SubscriptionCheckBoxPreference dingtalkPreference = findPreference(KEY_APP_DINGTALK);
        SubscriptionCheckBoxPreference weworkPreference = findPreference(KEY_APP_WEWORK);

        // support_app_list must hold at least seven entries, in the same order as these keys, or
        // the indexing throws.
        setupCheckBoxPreference(callPreference, resSupportAppList[0]);
        setupCheckBoxPreference(smsPreference, resSupportAppList[1]);
        setupCheckBoxPreference(wechatPreference, resSupportAppList[2]);
        setupCheckBoxPreference(qqPreference, resSupportAppList[3]);
        setupCheckBoxPreference(feishuPreference, resSupportAppList[4]);
        setupCheckBoxPreference(dingtalkPreference, resSupportAppList[5]);
        setupCheckBoxPreference(weworkPreference, resSupportAppList[6]);

        // Filled for all seven packages, even when a checkbox is missing from the layout.
        packageResMap = new HashMap<>();
        packageResMap.put(resSupportAppList[0], R.string.app_name_call);
        packageResMap.put(resSupportAppList[1], R.string.app_name_sms);
        packageResMap.put(resSupportAppList[2], R.string.app_name_wechat);
        packageResMap.put(resSupportAppList[3], R.string.app_name_qq);
        packageResMap.put(resSupportAppList[4], R.string.app_name_feishu);
        packageResMap.put(resSupportAppList[5], R.string.app_name_dingtalk);
        packageResMap.put(resSupportAppList[6], R.string.app_name_wework);
    }

    private void initData(@NonNull final Bundle args) {
        // args is non-null here because parseDeviceInfo returned a device only for a non-null
        // bundle.
        isOnline = args.getBoolean(EXTRA_PARAM_DEVICE_ONLINE, true);
        Log.i(TAG, "onCreate: mDeviceInfo:" + mDeviceInfo + ","
                + "isOnline:" + isOnline);
        // The cached list is shown first and kept as the baseline for the later remote comparison.
        mLocalPackNameList = getPackNameFromCache();
        updatePreference(mLocalPackNameList);
    }

    @Nullable
    private NotifiDevice parseDeviceInfo(@Nullable final Bundle args) {
        if (args == null) {
            return null;
        }
        // API 33 and later use the typed getParcelable; older releases use the untyped call and
        // turn a value of another type into null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return args.getParcelable(EXTRA_PARAM_DEVICE_INFO, NotifiDevice.class);
        } else {
            @SuppressWarnings("deprecation")
            Object value = args.getParcelable(EXTRA_PARAM_DEVICE_INFO);
            return (value instanceof NotifiDevice) ? (NotifiDevice) value : null;
        }
    }

    private void setupCheckBoxPreference(SubscriptionCheckBoxPreference preference,
                                         String packageName) {
        // A checkbox missing from the layout gets no map entry and no listener, so
        // updatePreference and onPreferenceChange never touch it.
        if (preference == null) {
            return;
        }
        mSubscriptionCheckBoxMap.put(preference.getKey(), packageName);
        preference.setOnPreferenceChangeListener(this);
    }

    private void querySubscribeInfo() {
        // The callback arrives off the main thread; it always stops the refresh animation, but
        // only codes 1, 0, -1, -2 and -3 update the screen, so any other code leaves the cached
        // state shown.
        mController.querySubscribeInfo(mDeviceInfo.getDeviceId(), (code, successPackList) -> {
            Log.d(TAG, "subscribeResult: code:" + code);
            runOnMainThread(() -> {
                //停止查询动画
                if (mRefreshPreference != null) {
                    mRefreshPreference.stopScanAnimation();
                }
                if (code == 1
                        || code == 0 || code == -1 || code == -2 || code == -3) {
                    updateSettingsUi(code, successPackList);
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running controller call and drops queued ones; removing handler
        // messages below discards callbacks already posted.
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdownNow();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mSubscriptionCheckBoxMap.clear();
        if (packageResMap != null) {
            packageResMap.clear();
        }
        mLocalPackNameList = null;
        mController = null;
        mDeviceInfo = null;
    }

    @Override
    public boolean onPreferenceChange(@NonNull final Preference preference,
                                      final Object newValue) {
        Log.i(TAG, "onPreferenceChange: " + preference.getKey()
                + ",isOperation:" + isOperation);
        if (preference instanceof SubscriptionCheckBoxPreference) {
            SubscriptionCheckBoxPreference targetPreference =
                    (SubscriptionCheckBoxPreference) preference;

            if (newValue instanceof Boolean) {
                // Toggles are refused while the refresh row reports a refresh in progress, and the
                // box keeps its state.
                if (mRefreshPreference != null && mRefreshPreference.getIsRefreshing().get()) {
                    showShortToast(mContext.getString(R.string.toast_synchronization));
                    return false;
                }
                boolean isChecked = (Boolean) newValue;
                final String pkgName = mSubscriptionCheckBoxMap.get(preference.getKey());
                Log.i(TAG, "onPreferenceChange isChecked:" + isChecked + ", pkgName:"
                        + pkgName);

                // A box with no mapped package, or a screen whose device was cleared by onDestroy,
                // cannot send a request, so the box is cleared instead.
                if (pkgName == null || mDeviceInfo == null) {
                    Log.e(TAG, "pkgName or deviceInfo is null: pkgName=" + pkgName + ", deviceInfo="
                            + mDeviceInfo);
                    targetPreference.setChecked(false);
                    return false;
                }

                if (isOperation) {
                    //操作中，禁止多线程操作
                    showShortToast(mContext.getString(R.string.toast_retry));
                    return false;
                }
                // Set before dispatch so a second toggle arriving before the reply is refused
                // above.
                isOperation = true;
                if (isChecked) {
                    handleSubscribe(targetPreference, pkgName);
                } else {
                    handleUnSubscribe(targetPreference, pkgName);
                }
            }
        }
        // Always false, so the framework never flips the box itself; the checked state changes
        // only through setChecked in the callbacks or the error branches above.
        return false;
    }
}
