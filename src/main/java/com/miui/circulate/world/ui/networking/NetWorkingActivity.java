/*
 * Joins this device to a remote device described by a URI string carried in the launching intent,
 * showing a connecting dialog and then either a short success toast or a failure dialog.
 * handleIntent parses the URI into the volatile netWorkingInfo, and runChecks gathers every
 * eligibility result on a single-thread executor. evaluateCheckResults then picks the first
 * failing check on the main thread. On success the channel is initialised and created on the
 * executor, and its result code reaches the UI after a 2000 ms delay. Failures and results are
 * posted through mainHandler, whose pending callbacks onNewIntent and onDestroy clear.
 */
package com.miui.circulate.world.ui.networking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.circulate.log.Logger2;
import com.miui.circulate.log.TagEncoder;
import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import session.MiuiBuildUtil;
import com.xiaomi.continuity.netbus.IpLinkAddress;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.t_2;

/**
 * 互联互通
 *
 * 流程:
 * 1.检测互联服务/隐私协议有没有开启
 * 2.校验支持的远端类型
 * 3.校验是否登录了小米账号, 且与远端是否为同账号
 * 4. 拉起互通
 * 5. 成功则退出Activity
 * 6. 获取到绑定失败的原因则弹出失败弹窗
 */
public class NetWorkingActivity extends AppCompatActivity {

    private static final String LOG_TAG = "NetWorkingActivity";
    /**
     * Single worker thread, so the checks, the channel init/create work and the final unInit
     * queued in onDestroy run one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries the 2000 ms delayed failure dialogs and channel results; clearing its callbacks in
     * onNewIntent and onDestroy drops any that have not fired yet.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MiuiSynergySdk synergySdk = MiuiSynergySdk.getInstance();
    /**
     * Non-null only while a connecting dialog is built and not yet dismissed through
     * dismissConnectingDialog; scheduleResultCheck ignores a channel result when it is not
     * showing.
     */
    private t_2 connectingDialog;
    private t_2 failedDialog;
    private NetworkingManager networkingManager;
    private NetWorkingChannel netWorkingChannel;
    /**
     * Written on the main thread by handleIntent and read on the executor thread during checks,
     * hence volatile; a change of reference is how stale check and channel results are detected.
     */
    private volatile NetWorkingInfo netWorkingInfo;

    /**
     * Keyed by the local device type from getLocalDeviceInfo; each value holds the remote device
     * types that this local type may join.
     */
    private static final Map<Integer, Set<Integer>> supportedRemoteTypes = new HashMap<>();
    /**
     * Read once at class load; it selects the pad strings, the extra pad-only checks and the
     * pad-specific failure reasons.
     */
    private static final boolean isPad = MiuiBuildUtil.isTablet;

    // 本地设备类型 -> 支持的远端设备类型
    static {
        // Local type 1 accepts everything type 2 accepts plus 11 and 12, so a remote 11 is only
        // accepted when the local type is 1.
        supportedRemoteTypes.put(1,
                new HashSet<>(Arrays.asList(11, 12, 13, 14, 15, 16, 17, 4, 21)));

        supportedRemoteTypes.put(2,
                new HashSet<>(Arrays.asList(13, 14, 15, 16, 17, 4, 21)));
    }

    private void bindConnectingMessage(View view) {
        TextView textView = view.findViewById(R.id.connecting_message);
        if (textView != null) {
            // Pads get their own wording for the connecting message; a layout without this view is
            // left unchanged.
            int messageRes = isPad
                    ? R.string.circulate_network_connecting_message_pad
                    : R.string.circulate_network_connecting_message;
            textView.setText(messageRes);
        }
    }

    /**
     * 展示正在连接的提示框
     */
    private void showConnectingDialog() {
        // Returns early when the activity is finishing or destroyed, so no dialog is built for a
        // window that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Skips building when one is already visible, so repeated calls show at most one
        // connecting dialog.
        if (null != connectingDialog && connectingDialog.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(this)
                .inflate(R.layout.circulate_network_connecting, null);
        bindConnectingMessage(view);

        // The listener given with the cancel string routes to onConnectingCancel, which dismisses
        // and finishes; any channel result arriving afterwards is then dropped by the finishing
        // check.
        connectingDialog = new t_2.a_2(this, miuix.appcompat.R.style.AlertDialog_Theme_DayNight)
                // 设置自定义View
                .A(view)
                .e(false)
                .i(true)
                // 设置取消按钮及点击事件
                .o(R.string.circulate_network_cancel,
                        (dialog, which) -> this.onConnectingCancel(dialog, which))
                .a();
        connectingDialog.show();
    }

    /**
     * 展示绑定失败的弹窗
     *
     * @param reason 失败的原因
     */
    private void showFailedDialog(ConnectCallback.FailReason reason) {
        // Reached from the delayed reportError post or from onChannelResult, and the activity may
        // have finished in the meantime.
        if (isFinishing() || isDestroyed()) {
            Logger2.warn(LOG_TAG, "Activity not exists");
            return;
        }
        if (null != failedDialog && failedDialog.isShowing()) {
            return;
        }

        // The message depends on both the reason and the parsed remote info; see
        // getFailureMessageRes.
        int failedMessage = getFailureMessageRes(reason);
        String message = getResources().getString(failedMessage);

        // The listener given with the failed-cancel string only finishes the activity; the one
        // given with the help string opens a help link first.
        failedDialog = new t_2.a_2(this, miuix.appcompat.R.style.AlertDialog_Theme_DayNight)
                // 设置标题
                .y(R.string.circulate_network_connect_failed_title)
                // 设置内容
                .m(message)
                .e(false)
                .i(true)
                // 设置取消按钮及点击事件
                .o(R.string.circulate_network_failed_cancel,
                        (dialog, which) -> this.onFailedCancel(dialog, which))
                // 设置帮助按钮及点击事件
                .u(R.string.circulate_network_button_help,
                        (dialog, which) -> this.onFailedHelp(dialog, which))
                .a();
        failedDialog.show();
    }

    /**
     * 展示绑定成功的 Toast
     */
    private void showConnectSuccess() {
        // 展示成功的 Toast
        Toast.makeText(this, R.string.circulate_network_connect_success_title, Toast.LENGTH_SHORT)
                .show();
        Logger2.info(LOG_TAG, "Connection successful");
    }

    /**
     * 取消绑定
     */
    private void unInitChannel() {
        Logger2.info(LOG_TAG, "unInitChannel");
        // Null only if onCreate has not yet assigned the channel singleton.
        if (null != netWorkingChannel) {
            netWorkingChannel.unInit();
        }
    }

    /**
     * Chains the checks to the connection: on success the channel work is queued on the same
     * executor, and on failure the reason is shown after the usual delay.
     */
    private void checkPrerequisites() {
        runChecksInBackground(new ConnectCallback() {
            @Override
            public void onSuccess() {
                // onSuccess is called on the main thread from evaluateCheckResults, so the channel
                // init and create work is moved back onto the executor.
                executor.submit(this::startConnection);
            }

            @Override
            public void onFailed(FailReason reason) {
                reportError(reason, "onFailed: Invalid NetWorkingInfo");
            }

            private void startConnection() {
                // Reads the field when the task runs, so it uses whatever info is current at that
                // moment.
                initChannel(netWorkingInfo);
            }
        });
    }

    /**
     * The argument is the local device's info; its type selects the allowed set, while the remote
     * type comes from netWorkingInfo.
     */
    private boolean isRemoteDeviceTypeSupported(TrustedDeviceInfo trustedDeviceInfo) {
        int localDeviceType = trustedDeviceInfo.getDeviceType();
        int remoteDeviceType = netWorkingInfo.getDeviceType();
        Logger2.verbose(LOG_TAG,
                "Remote DeviceType: " + remoteDeviceType + ", Local DeviceType: "
                        + localDeviceType);

        // Rejects remote types found in no set at all before the local type is looked at; for
        // example 99 gives -1 and therefore false.
        int remoteKey = findDeviceTypeGroup(remoteDeviceType);
        if (remoteKey == -1) {
            Logger2.warn(LOG_TAG, "Invalid remote device type: " + remoteDeviceType);
            return false;
        }

        // A local type other than 1 or 2 has no entry, so no remote type is supported.
        Set<Integer> supportedSet = supportedRemoteTypes.get(localDeviceType);
        if (null == supportedSet) {
            Logger2.error(LOG_TAG, "No supported remote types: " + localDeviceType);
            return false;
        }

        // Example: local 2 with remote 13 is accepted, while local 2 with remote 11 is rejected
        // because 11 is only in the set for 1.
        return supportedSet.contains(remoteDeviceType);
    }

    private boolean isLocalUidEmpty(TrustedDeviceInfo info) {
        // Reads the user-id property the networking service holds for the local device id; null or
        // empty counts as having no account.
        String uid = networkingManager.getStringProperty(info.getDeviceId(),
                PropertyType.PropUserId.toInteger());
        if (TextUtils.isEmpty(uid)) {
            Logger2.warn(LOG_TAG, "local UID is empty");
            return true;
        }
        return false;
    }

    /**
     * Decides by the version code from getMirrorVersionCode: below 160105 it is false, which
     * includes -1 when the package is missing; from 160105 to 170059 it is true; from 170060 on
     * the SDK is asked.
     */
    private boolean isMacSidecarSupported(Context context) {
        int mirrorVersionCode = getMirrorVersionCode(context);

        if (mirrorVersionCode < 160105) {
            return false;
        }
        if (mirrorVersionCode < 170060) {
            return true;
        }
        try {
            // A null SDK, or any Throwable from the SDK call below, falls back to true.
            if (synergySdk == null) {
                Logger2.warn(LOG_TAG, "mMiuiSynergySdk is null, fallback to true");
                return true;
            }
            boolean supported = synergySdk.isSupportMacSidecar(context);
            Logger2.info(LOG_TAG, "checkMacSidecarSupportedByMirrorVersion: " + supported);
            return supported;

        } catch (Throwable throwable) {
            Logger2.warn(LOG_TAG, "checkMacSidecarSupportedByMirrorVersion failed");
            return true;
        }
    }

    /**
     * Only pads are restricted. Other devices pass, and so do remote types other than 4 and 21;
     * for 4 or 21 the URI's pad flag must be 1, so pad=1 passes while a missing pad, parsed as 0,
     * fails.
     */
    private boolean isDeviceTypeSupportedForPad() {
        if (!isPad) {
            return true;
        }

        int remoteDeviceType = netWorkingInfo.getDeviceType();
        if (remoteDeviceType != 4
                && remoteDeviceType != 21) {
            return true;
        } else {
            return netWorkingInfo.getPad() == 1;
        }
    }

    /**
     * Compares the local user id with the UID query parameter; an empty value on either side
     * fails.
     */
    private boolean isSameAccount(TrustedDeviceInfo info) {
        // 本地的 UID
        String localUID = networkingManager.getStringProperty(info.getDeviceId(),
                PropertyType.PropUserId.toInteger());
        // 远端的 UID
        String targetUID = netWorkingInfo.getUid();

        if (TextUtils.isEmpty(targetUID) || TextUtils.isEmpty(localUID)) {
            Logger2.warn(LOG_TAG, "UID is empty");
            return false;
        }

        // When the remote UID has at most 4 characters, only the first 4 characters of the local
        // id are compared: local 12345678 matches remote 1234, while remote 12345 must equal the
        // whole local id.
        if (targetUID.length() <= 4 && localUID.length() >= 4) {
            localUID = localUID.substring(0, 4);
        }

        Logger2.verbose(LOG_TAG, "localUID: " + localUID + ", targetUID: " + targetUID);
        return TextUtils.equals(localUID, targetUID);
    }

    /**
     * True for non-Mac remotes and for Mac remotes whose app-store value is 1, which
     * parseNetWorkingInfo also sets when 'as' is missing. runChecks stores it as
     * isAppStoreSupported, and it only gates the pad branch in evaluateCheckResults.
     */
    private boolean shouldSkipAccountCheck() {
        return !NetWorkingInfo.isMac(netWorkingInfo.getDeviceType()) ||
                netWorkingInfo.getAppStore() == 1;
    }

    /**
     * 通过 IP 和 Port 创建 Channel
     *
     * @param netWorkingInfo NetWorking 信息
     */
    private void createChannel(NetWorkingInfo netWorkingInfo) {
        // Called from initChannel with the field value read on the executor; a null here becomes
        // an INVALID_INFO failure.
        if (null == netWorkingInfo) {
            reportError(ConnectCallback.FailReason.INVALID_INFO, "Invalid NetWorkingInfo");
            return;
        }
        // The IP and port pass through TagEncoder before they are logged.
        Logger2.verbose(LOG_TAG, "createChannel " +
                "AddressIp =" + TagEncoder.encodeTag(netWorkingInfo.getAddressIp()) +
                " port =" + TagEncoder.encodeTag(
                String.valueOf(netWorkingInfo.getAddressPort())));

        IpLinkAddress.Ip ip = new IpLinkAddress.Ip(netWorkingInfo.getAddressIp(),
                netWorkingInfo.getAddressPort());
        IpLinkAddress address = new IpLinkAddress.Builder()
                .setMediumType(128)
                .setIp(ip)
                .build();
        // The returned code is forwarded unchanged; onChannelResult treats 0 as success and any
        // other value as CHANNEL_CREATE_FAILED.
        int result = netWorkingChannel.createChannel(netWorkingInfo.getDeviceId(),
                address, 16);
        startChannel(result, netWorkingInfo);
    }

    /**
     * 取消绑定
     *
     * @param dialog dialog
     * @param which  which
     */
    private void onConnectingCancel(DialogInterface dialog, int which) {
        Logger2.info(LOG_TAG, "click connecting cancel");
        dialog.dismiss();
        finish();
    }

    /**
     * 取消绑定
     *
     * @param dialog dialog
     * @param which  which
     */
    private void onFailedCancel(DialogInterface dialog, int which) {
        Logger2.info(LOG_TAG, "click connect failed cancel");
        dialog.dismiss();
        finish();
    }

    private void onFailedHelp(DialogInterface dialog, int which) {
        Logger2.info(LOG_TAG, "click connect failed help");
        // -1 is passed when no parsed info exists, for example after a parse failure.
        int deviceType = netWorkingInfo != null ? netWorkingInfo.getDeviceType() : -1;
        String abilityUrl = NetWorkingInfo.getAbilityUrl(deviceType);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(abilityUrl));

        // With no app to handle the link, the error is only logged; the activity finishes either
        // way.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error(LOG_TAG, "No activity found to handle the intent.", e);
        }
        finish();
    }

    /**
     * 解析设备类型
     */
    private int parseDeviceType(String value) {
        // Also used for the 'as' and 'pad' parameters. Null or non-numeric input yields 0, so
        // 'abc' gives 0 and '21' gives 21.
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger2.error(LOG_TAG, "Invalid device type: " + value, e);
            return 0;
        }
    }

    /**
     * 解析 NetWorking 信息
     *
     * @param uri Uri
     * @return NetWorkingInfo
     */
    private NetWorkingInfo parseNetWorkingInfo(Uri uri) {
        try {
            String deviceId = getQueryParam(uri, "deviceId");
            String ssid = getQueryParam(uri, "SSID");
            String uid = getQueryParam(uri, "UID");
            String address = getQueryParam(uri, "address");
            int deviceType = parseDeviceType(getQueryParam(uri, "deviceType"));
            // -1 marks non-Mac remotes. For Mac remotes a missing 'as' parameter becomes 1, which
            // passes shouldSkipAccountCheck.
            int appStore = -1;
            if (NetWorkingInfo.isMac(deviceType)) {
                String appStoreValue = getQueryParam(uri, "as");
                appStore = TextUtils.isEmpty(appStoreValue) ? 1 : parseDeviceType(appStoreValue);
            }
            String padValue = getQueryParam(uri, "pad");
            // A missing pad parameter means 0, which fails isDeviceTypeSupportedForPad for remote
            // types 4 and 21.
            int pad = TextUtils.isEmpty(padValue) ? 0 : parseDeviceType(padValue);
            return new NetWorkingInfo.Builder()
                    .setDeviceId(deviceId)
                    .setSsid(ssid)
                    .setUid(uid)
                    .setAddress(address)
                    .setDeviceType(deviceType)
                    .setAppStore(appStore)
                    .setPad(pad)
                    .build();
        } catch (Exception e) {
            // Any exception while reading or building yields null, which handleIntent turns into
            // INVALID_INFO.
            Logger2.error(LOG_TAG, "Failed to parse NetWorkingInfo.", e);
            return null;
        }
    }

    /**
     * 错误处理
     *
     * @param reason  reason
     * @param logInfo logInfo
     */
    private void reportError(ConnectCallback.FailReason reason, String logInfo) {
        Logger2.warn(LOG_TAG, logInfo);
        // The failure dialog appears 2000 ms later on the main thread, unless onNewIntent or
        // onDestroy clears the handler first.
        mainHandler.postDelayed(() -> showFailure(reason), 2000);
    }

    /**
     * 处理创建 Channel 的结果
     *
     * @param result result
     */
    private void startChannel(int result, NetWorkingInfo netWorkingInfo) {
        Logger2.info(LOG_TAG, "ret: " + result);
        // createChannel runs on the executor, so the result check is moved to the UI thread before
        // the dialogs are touched.
        runOnUiThread(() -> scheduleResultCheck(netWorkingInfo, result));
    }

    /**
     * 初始化 Channel
     */
    private void initChannel(NetWorkingInfo netWorkingInfo) {
        Logger2.info(LOG_TAG, "initChannel");
        // init has to come before createChannel; both run on the executor thread.
        netWorkingChannel.init();
        createChannel(netWorkingInfo);
    }

    /**
     * Returns the key of the first set that contains the type. Both sets share 4, 13 to 17 and 21,
     * so for those the key depends on HashMap order; the caller only tests for -1.
     */
    private int findDeviceTypeGroup(int deviceType) {
        for (Map.Entry<Integer, Set<Integer>> entry : supportedRemoteTypes.entrySet()) {
            if (entry.getValue().contains(deviceType)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private boolean isMirrorInstalled(Context context) {
        // -1 covers both a missing package and any failed lookup.
        return getMirrorVersionCode(context) != -1;
    }

    private void runChecksInBackground(ConnectCallback callback) {
        executor.submit(() -> {
            // Snapshot that tells whether a new intent replaced the info while the checks ran; an
            // exception is only reported as INVALID_INFO if it did not.
            NetWorkingInfo info = netWorkingInfo;
            try {
                runChecks(callback);
            } catch (RuntimeException e) {
                Logger2.error(LOG_TAG, "runChecks failed", e);
                if (info == netWorkingInfo) {
                    runOnUiThread(() -> reportInvalidInfo(callback));
                }
            }
        });
    }

    private void runChecks(ConnectCallback callback) {
        // Snapshot compared at the end to detect a new intent that arrived while the checks ran.
        NetWorkingInfo info = netWorkingInfo;
        TrustedDeviceInfo localInfo = networkingManager.getLocalDeviceInfo();
        // Missing parsed info or missing local device info fails as INVALID_INFO on the main
        // thread.
        if (info == null || localInfo == null) {
            runOnUiThread(() -> reportInvalidInfo(callback));
            return;
        }

        // Every check is evaluated here, on the executor thread; evaluateCheckResults then decides
        // which failure wins.
        boolean connectionEnabled =
                ConnectivityHelper.isConnectionServiceEnabled(this)
                        && ConnectivityHelper.isInterconnectionPrivacyAccepted(this);
        boolean isLocalUidEmpty = isLocalUidEmpty(localInfo);
        boolean isMirrorInstalled = isMirrorInstalled(this);
        boolean isAppStoreSupported = shouldSkipAccountCheck();
        // Non-Mac remotes pass without the package version being consulted.
        boolean isMacSidecarSupported = !NetWorkingInfo.isMac(info.getDeviceType())
                || isMacSidecarSupported(this);
        boolean isDeviceTypeSupportedForPad = isDeviceTypeSupportedForPad();
        boolean isRemoteDeviceTypeSupported = isRemoteDeviceTypeSupported(localInfo);
        boolean isSameAccount = isSameAccount(localInfo);
        // A newer intent has replaced the info, so these results are dropped and the newer run
        // reports its own.
        if (info != netWorkingInfo) {
            Logger2.warn(LOG_TAG, "NetWorkingInfo changed during checks");
            return;
        }

        // 合并结果到主线程
        runOnUiThread(() -> evaluateCheckResults(
                connectionEnabled,
                callback,
                isLocalUidEmpty,
                isMirrorInstalled,
                isAppStoreSupported,
                isMacSidecarSupported,
                isDeviceTypeSupportedForPad,
                isRemoteDeviceTypeSupported,
                isSameAccount
        ));
    }


    private void evaluateCheckResults(
            boolean connectionEnabled,
            ConnectCallback callback,
            boolean isLocalUidEmpty,
            boolean isMirrorInstalled,
            boolean isAppStoreSupported, boolean isMacSidecarSupported,
            boolean isDeviceTypeSupportedForPad,
            boolean isRemoteTypeSupported,
            boolean isSameAccount) {

        // Runs on the main thread after the checks; if the activity has gone away, no callback is
        // made.
        if (isFinishing() || isDestroyed()) {
            Logger2.warn(LOG_TAG, "Activity not exists");
            return;
        }

        // Failures are ranked, and the first failing branch decides the reason: on a pad with no
        // local account and no installed package, ACCOUNT_EMPTY wins. Non-pad devices face only
        // the switch and privacy check, package presence, remote type and same account.
        if (!connectionEnabled) {
            Logger2.warn(LOG_TAG, "Connection switch is disabled");
            callback.onFailed(ConnectCallback.FailReason.CONNECTION_SWITCH_DISABLED);
            return;
        }
        if (isPad && isLocalUidEmpty) {
            Logger2.warn(LOG_TAG, "Account is empty");
            callback.onFailed(ConnectCallback.FailReason.ACCOUNT_EMPTY);
        } else if (!isMirrorInstalled) {
            Logger2.warn(LOG_TAG, "Mirror not installed");
            callback.onFailed(ConnectCallback.FailReason.MIRROR_NOT_INSTALLED);
        } else if (isPad && (!isAppStoreSupported || !isMacSidecarSupported)) {
            Logger2.warn(LOG_TAG, "Pad not support app store or mac sidecar");
            callback.onFailed(ConnectCallback.FailReason.DEVICE_TYPE_UNSUPPORTED_FOR_PAD);
        } else if (isPad && !isDeviceTypeSupportedForPad) {
            Logger2.warn(LOG_TAG, "PC not support Pad");
            callback.onFailed(ConnectCallback.FailReason.DEVICE_TYPE_UNSUPPORTED_FOR_PAD);
        } else if (!isRemoteTypeSupported) {
            Logger2.warn(LOG_TAG, "Device type not supported");
            // The same unsupported-type outcome maps to the pad-specific reason on pads.
            callback.onFailed(isPad ? ConnectCallback.FailReason.DEVICE_TYPE_UNSUPPORTED_FOR_PAD
                    : ConnectCallback.FailReason.DEVICE_TYPE_UNSUPPORTED_OTHER);
        } else if (!isSameAccount) {
            Logger2.warn(LOG_TAG, "Same account check failed");
            callback.onFailed(ConnectCallback.FailReason.ACCOUNT_NOT_SAME);
        } else {
            callback.onSuccess();
        }
    }

    private String getQueryParam(Uri uri, String name) {
        return uri.getQueryParameter(name);
    }

    private int getMirrorVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                Logger2.warn(LOG_TAG, "PackageManager is null");
                return -1;
            }

            // Throws NameNotFoundException when the package is absent, and the catch below turns
            // that into -1.
            PackageInfo info = pm.getPackageInfo("com.xiaomi.mirror", 0);

            if (info == null) {
                Logger2.warn(LOG_TAG, "MIRROR_PKG not found");
                return -1;
            }

            long versionCode = info.getLongVersionCode();
            Logger2.info(LOG_TAG, "Mirror version code: " + versionCode);
            // Clamps long codes above Integer.MAX_VALUE to that value, so the threshold
            // comparisons in isMacSidecarSupported still work.
            return (versionCode > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) versionCode;
        } catch (Throwable t) {
            Logger2.warn(LOG_TAG, "getMirrorVersionCode failed");
            return -1;
        }
    }

    /**
     * 展示失败弹窗
     *
     * @param reason 失败的原因
     */
    private void showFailure(ConnectCallback.FailReason reason) {
        // The connecting dialog is closed first, so only the failure dialog remains.
        dismissConnectingDialog();
        showFailedDialog(reason);
    }

    private void dismissConnectingDialog() {
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
        // Nulling the field makes scheduleResultCheck ignore any channel result that arrives
        // afterwards.
        connectingDialog = null;
    }

    private int getFailureMessageRes(ConnectCallback.FailReason reason) {
        // 处理 netWorkingInfo 为空的情况
        if (netWorkingInfo == null) {
            // With no parsed info, only the pad-unsupported reason gets its own message; every
            // other reason falls back to the default for the device form.
            if (reason == ConnectCallback.FailReason.DEVICE_TYPE_UNSUPPORTED_FOR_PAD) {
                return R.string.circulate_network_connect_failed_pad_message_unsupport_pad;
            } else {
                return isPad ? R.string.circulate_network_connect_failed_pad_default_message :
                        R.string.circulate_network_connect_failed_default_message;
            }
        }

        if (reason == ConnectCallback.FailReason.CONNECTION_SWITCH_DISABLED) {
            // NetWorkingInfo picks the launcher tip resource from the pad flag.
            return netWorkingInfo.getLauncherTips(isPad);
        } else if (reason == ConnectCallback.FailReason.MIRROR_NOT_INSTALLED) {
            return isPad ? R.string.circulate_network_connect_failed_pad_message_unsupport_pad :
                    R.string.circulate_network_connect_failed_pad_pc_not_supported;
        } else if (reason == ConnectCallback.FailReason.DEVICE_TYPE_UNSUPPORTED_FOR_PAD) {
            // For remote types 4 and 21 the message depends on the URI's pad flag: 1 gives the
            // unsupported-pad text, any other value the PC-not-supported text.
            int remoteDeviceType = netWorkingInfo.getDeviceType();
            if (remoteDeviceType == 4
                    || remoteDeviceType == 21) {
                if (netWorkingInfo.getPad() == 1) {
                    return R.string.circulate_network_connect_failed_pad_message_unsupport_pad;
                } else {
                    return R.string.circulate_network_connect_failed_pad_pc_not_supported;
                }
            }
            return R.string.circulate_network_connect_failed_pad_message_unsupport_pad;
        } else if (reason == ConnectCallback.FailReason.CHANNEL_CREATE_FAILED
                || reason == ConnectCallback.FailReason.DEVICE_TYPE_UNSUPPORTED_OTHER
                || reason == ConnectCallback.FailReason.ACCOUNT_NOT_SAME
                || reason == ConnectCallback.FailReason.ACCOUNT_EMPTY
                || reason == ConnectCallback.FailReason.INVALID_INFO) {
            // These reasons share the message NetWorkingInfo returns for the device form.
            return netWorkingInfo.getConnectFailedMessage(isPad);
        }
        return isPad ? R.string.circulate_network_connect_failed_pad_default_message :
                R.string.circulate_network_connect_failed_default_message;
    }

    /**
     * Static helper used from the lambdas in runChecks and runChecksInBackground to report
     * INVALID_INFO on the main thread.
     */
    private static void reportInvalidInfo(ConnectCallback callback) {
        callback.onFailed(ConnectCallback.FailReason.INVALID_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both singletons have to exist before handleIntent starts checks that use them.
        networkingManager = NetworkingManager.getInstance(getApplicationContext());
        netWorkingChannel = NetWorkingChannel.getInstance(getApplicationContext());

        // 展示绑定动画
        showConnectingDialog();

        // 处理 Intent
        handleIntent(getIntent());
    }

    private void unInitChannelSafely() {
        try {
            unInitChannel();
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "Error unInitChannel.", e);
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.info(LOG_TAG, "onDestroy");
        // Drops delayed failure dialogs and channel results so none of them run against a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);

        if (null != connectingDialog && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
        if (null != failedDialog && failedDialog.isShowing()) {
            failedDialog.dismiss();
        }
        // unInit is queued behind any check or channel task already submitted; shutdown then lets
        // the queue drain but accepts no new tasks.
        if (null != executor && !executor.isShutdown()) {
            executor.submit(this::unInitChannelSafely);
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info(LOG_TAG, "onNewIntent");
        // Cancels the previous intent's delayed work, so an old failure or result cannot appear
        // over the new attempt.
        mainHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        dismissConnectingDialog();
        if (null != failedDialog && failedDialog.isShowing()) {
            failedDialog.dismiss();
            failedDialog = null;
        }
        // dismissConnectingDialog has nulled the old dialog, so a fresh one is built.
        showConnectingDialog();
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            reportError(ConnectCallback.FailReason.INVALID_INFO, "Intent is null");
            return;
        }
        // The whole join request arrives as one URI string in this extra; a missing or empty value
        // fails as INVALID_INFO.
        String uriString = intent.getStringExtra("joinNetworkingUri");
        Logger2.verbose(LOG_TAG, "handleIntent uriString: " + uriString);
        if (TextUtils.isEmpty(uriString)) {
            reportError(ConnectCallback.FailReason.INVALID_INFO,
                    "No URI String provided in the Intent");
            return;
        }
        Uri uri = Uri.parse(uriString);
        // Assigned before the checks start; a null result also replaces the previous info.
        netWorkingInfo = parseNetWorkingInfo(uri);
        if (netWorkingInfo == null) {
            reportError(ConnectCallback.FailReason.INVALID_INFO, "Failed to parse NetWorkingInfo");
            return;
        }
        Logger2.info(LOG_TAG,
                "handleIntent mNetWorkingInfo: " + TagEncoder.encodeTag(netWorkingInfo.toString()));
        // 判断是否满足启动互连的前提
        checkPrerequisites();
    }

    private void onChannelResult(NetWorkingInfo netWorkingInfo, int result) {
        if (isFinishing() || isDestroyed()) {
            Logger2.warn(LOG_TAG, "Activity not exists");
            return;
        }
        // An identity comparison against the current field drops results for info that a newer
        // intent has replaced.
        if (netWorkingInfo != this.netWorkingInfo ||
                !TextUtils.equals(netWorkingInfo.getDeviceId(), this.netWorkingInfo.getDeviceId())) {
            Logger2.warn(LOG_TAG, "mNetWorkingInfo not match current info");
            return;
        }
        dismissConnectingDialog();
        // Result 0 means success: a toast and then finish. Any other code shows the failure dialog
        // with CHANNEL_CREATE_FAILED.
        if (result == 0) {
            // 展示连接成功的 Toast
            showConnectSuccess();
            // 关闭 Activity
            finish();
        } else {
            // 展示绑定失败的弹窗
            showFailedDialog(ConnectCallback.FailReason.CHANNEL_CREATE_FAILED);
            Logger2.info(LOG_TAG, "createChannel failed, ret = " + result);
        }
    }

    private void scheduleResultCheck(NetWorkingInfo netWorkingInfo, int result) {
        // If the connecting dialog has been dismissed, for example by a new intent, the result is
        // discarded.
        if (null == connectingDialog || !connectingDialog.isShowing()) {
            Logger2.warn(LOG_TAG, "ConnectingDialog not showing");
            return;
        }
        // The result is handled 2000 ms later, so at least that long passes between channel
        // creation and the toast or failure dialog.
        mainHandler.postDelayed(() -> onChannelResult(netWorkingInfo, result), 2000);
    }
}
