/*
 * Manages discovery and authorization of cast receivers through the ILelinkServiceManager API. The
 * constructor builds a BrowserManager and registers network and time-tick receivers.
 * setZenlerenSetting checks the credentials, loads the URL config, fills the Session singleton and
 * starts AuthSDK. AuthSDK reports back through AuthResultListener, which updates authSuccess,
 * authErrorCode, isFirstBoot and the expiry fields. The receivers read those same fields through
 * weak references to retry or renew auth. setOption and performAction send integer codes to
 * private handlers that unpack untyped Object arrays, and release tears down the browser, threads,
 * relation handler and receivers.
 */
package com.hpplay.sdk.source.browse.impl;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.hpplay.common.utils.ContextPath;
import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.common.utils.LeLog;
import com.hpplay.common.utils.NetworkUtil;
import com.hpplay.cybergarage.util.CLog;
import com.hpplay.sdk.source.api.ILogCallback;
import com.hpplay.sdk.source.browse.api.AuthListener;
import com.hpplay.sdk.source.browse.api.IAPICallbackListener;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.IConferenceFuzzyMatchingPinCodeListener;
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.IParceResultListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkSetting;
import com.hpplay.sdk.source.browse.handler.RelationThread;
import com.hpplay.sdk.source.browse.pincode.PinCodeParser;
import com.hpplay.sdk.source.browse.pincode.PinCodeServiceInfo;
import com.hpplay.sdk.source.common.cloud.AuthSDK;
import com.hpplay.sdk.source.common.cloud.CloudAPI;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.common.store.Preference;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.option.OptionDescriber;
import com.hpplay.sdk.source.tools.AppUtil;
import com.hpplay.sdk.source.tools.BuildOptions;
import com.hpplay.sdk.source.tools.Logger2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested AuthResultListener and both receivers read and write the auth fields below directly,
 * so these flags are shared between the public API and those callbacks.
 */
public class ZenlerenServiceManagerImpl implements ILelinkServiceManager {
    private static final String TAG = "ZenlerenServiceManagerImpl";

    private BrowserManager browserManager;
    private RelationHandler relationHandler;

    /**
     * Stays true until the first auth result, success or failure. The receivers skip re-auth while
     * it is true, so a network event before that result does not start a second auth.
     */
    private boolean isFirstBoot = true;

    /**
     * Gates pin-code parsing through BuildOptions.isAuthorized and decides whether the receivers
     * request re-auth.
     */
    private boolean authSuccess;
    private boolean browsing = false;
    /**
     * The initial value differs from 402, so retries are allowed before any result arrives. Once a
     * failure stores 402, browse stops retrying and NetworkChangeReceiver ignores every broadcast.
     */
    private int authErrorCode = -100;
    private AuthListener authListener;

    private AuthResultListener authResultListener = new AuthResultListener();

    /**
     * Counts auth retries made from browse. They are allowed while the count is 0, 1 or 2, so at
     * most three happen before release resets it.
     */
    private int retryCount = 0;

    private NetworkChangeReceiver networkReceiver;
    private TimeTickReceiver timeTickReceiver;

    private PinCodeParser pinCodeParser;
    private LelinkServiceInfo serviceInfo;
    private int buildOption;
    private RelationThread listThread;
    private RelationThread interactThread;
    private Context context;
    /**
     * Set only in onAuthSuccess. While it is still zero, TimeTickReceiver never renews auth.
     */
    private long authSuccessTime;
    /**
     * Hours-like value from data.expire_time in the auth response. TimeTickReceiver scales it into
     * the renewal threshold.
     */
    private int expireTime;
    private IConferenceFuzzyMatchingPinCodeListener fuzzyPinCodeListener;

    private static final String HAPPYCAST_PACKAGE = "com.hpplay.happycast";

    public ZenlerenServiceManagerImpl(Context context) {
        // Keeps only the application context, because the receivers and the relation handler live
        // until release and must not hold on to an Activity.
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

        // Read only by the log lines in initBrowserManager and initDatas.
        buildOption = 0;

        // Receivers are registered here, before setZenlerenSetting, so network and tick events can
        // arrive before Session and auth are set up.
        initBrowserManager();
        registerReceivers();

        // Manufacturer builds get extra setup from HapplayUtils right after the browser and
        // receivers are in place.
        if (BuildOptions.isManufacturerSdkBuild() || BuildOptions.isManufacturerBuild()) {
            HapplayUtils.initManufacture(this.context);
        }
    }

    @Override
    public void addPinCodeServiceInfo(String pinCode, IParceResultListener resultListener) {
        // Pin codes are parsed only when BuildOptions.isAuthorized accepts the current
        // authSuccess. Otherwise the listener, if present, receives code 3 with no service info.
        if (BuildOptions.isAuthorized(authSuccess)) {
            // The parser is created once and reused. Each call sets its result listener before
            // parsing.
            pinCodeParser = getPinCodeParser();
            pinCodeParser.setParceResultListener(resultListener);
            pinCodeParser.parsePinCode(new PinCodeServiceInfo(pinCode));
        } else {
            if (resultListener != null) {
                resultListener.onParceResult(3, null);
            }
            Logger2.i(TAG, "addPinCodeServiceInfo auth failed");
        }
    }

    @Override
    public void addQRServiceInfo(String uri, IParceResultListener resultListener) {
        // browserManager is null in mirror mode, after release and after option 65543, and then
        // the QR code is silently dropped.
        if (browserManager != null) {
            browserManager.addByQRCode(uri, resultListener);
        }
    }

    @Override
    public void browse(int timeout) {
        // Mirror mode never builds a BrowserManager, so browsing returns at once.
        if (BuildOptions.isMirrorMode()) {
            Logger2.w(TAG, "browse mirror mode,ignore");
            return;
        }

        // When the host package is not HAPPYCAST_PACKAGE and the build is unrestricted, the
        // caller's timeout is replaced by 0 unless a debug marker file exists under the Session's
        // context path. For example, browse(10) with no marker reaches startBrowse(0).
        if (!HAPPYCAST_PACKAGE.equalsIgnoreCase(context.getPackageName())) {
            if (isNotRestrictedMode()) {
                File file = new File(ContextPath.jointPath(
                        Session.getInstance().contextPath.getPath("sdcard_hpplay"), "lebo_debug"));
                if (!file.exists()) {
                    timeout = 0;
                }
            }
        }

        browsing = true;
        Logger2.i(TAG, "browse isAuthSuccess:" + authSuccess);
        // Retries only while unauthorized, not rejected with 402, and under three attempts. For
        // example, after a failure with code 500, the first browse retries and sets retryCount to
        // 1, and the fourth browse skips the retry. The count rises even when retryAuth only logs
        // that auth is in use. Passing false means this retry never starts the relation handler.
        if (!authSuccess && authErrorCode != 402 && retryCount < 3) {
            Logger2.i(TAG, "retry initAuth");
            retryAuth(Session.getInstance().appKey, Session.getInstance().appSecret, Session.getInstance().appVersion, false);
            retryCount++;
        }
        if (browserManager != null) {
            browserManager.startBrowse(timeout);
        } else {
            Logger2.w(TAG, "browse BrowserManager is null");
        }
    }


    @Override
    public void deleteRemoteServiceInfo(LelinkServiceInfo... serviceInfo) {
        if (browserManager != null) {
            // Passes the whole varargs array through, so several services can be removed in one
            // call.
            browserManager.removeServices(serviceInfo);
        }
    }

    @Override
    public List<LelinkServiceInfo> getZenlerenServiceInfos() {
        // Returns null, not an empty list, when no BrowserManager exists, so callers must
        // null-check.
        if (browserManager == null) {
            return null;
        }
        return browserManager.getServices();
    }


    @Override
    public Object getOption(int option, Object... obj) {
        // No option is readable: the describer only feeds the log line, and the result is always
        // null.
        Logger2.i(TAG, "getOption option: " + OptionDescriber.instance.describe(option));
        return null;
    }

    @Override
    public void onBrowseListGone() {
        // onDestroy is called but the reference is kept, so a later browse still goes to the same
        // BrowserManager.
        if (browserManager != null) {
            browserManager.onDestroy();
        }
    }

    @Override
    public void onPushButtonClick() {
        SourceDataReport sourceDataReport = SourceDataReport.getInstance();
        sourceDataReport.onPushButtonClick(AppUtil.getAppPackage(), Session.getInstance().appVersion);
    }

    /**
     * 处理 393217 操作，其他操作返回null
     *
     * @param event
     * @param obj
     * @return 参数为LelinkServiceInfo时返回1，否则返回0
     */
    @Override
    public Object performAction(int event, Object... obj) {
        // The result is a boxed Integer from deleteLocalServiceInfo for 393217, which only checks
        // the argument type.
        switch (event) {
            case 393217:
                return deleteLocalServiceInfo(obj);
            default:
                return null;
        }
    }

    @Override
    public void release() {
        Logger2.d(TAG, "release");
        // Resetting the count alone does not make browsing work again. browserManager is nulled
        // below and only the constructor builds one, so a later browse only logs a warning.
        retryCount = 0;

        if (browserManager != null) {
            browserManager.clearAll();
            browserManager = null;
        }

        if (interactThread != null) {
            // Threads are stopped but their references are kept. setInteractListener and
            // startRelationQuery replace a thread only once isFinished reports true.
            interactThread.stopThread();
        }

        if (listThread != null) {
            listThread.stopThread();
        }

        releaseZenlerenRelationHandler();

        // Nulling after unregistering keeps a second release, or a release after option 65543,
        // from calling unregisterReceiver on a receiver that is gone. Android throws
        // IllegalArgumentException in that case.
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        // Logs the data report out before the last receiver is removed.
        SourceDataReport sourceDataReport = SourceDataReport.getInstance();
        sourceDataReport.logout();

        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    public void removeLocalServiceInfo(LelinkServiceInfo serviceInfo) {
    }

    @Override
    public void setDebug(boolean debug) {
        // true turns on every LeLog trace. false still calls LeLog.enableTrace(true), and the CLog
        // switch follows the flag directly.
        if (debug) {
           LeLog.enableAllTrace();
        } else {
            LeLog.enableTrace(true);
        }
        CLog.enableTrace(debug);
    }

    @Override
    public void setZenlerenSetting(LelinkSetting zenlerenSetting) {
        // Encrypted-id builds store an encrypted MAC in the Session and replace a non-empty IMEI
        // with its encrypted form. Manufacturer builds store a fixed MAC string instead.
        if (BuildOptions.isEncryptedIdBuild()) {
            Logger2.d("LelinkSetting", HapplayUtils.getMac() + "    strEncrpyt  " + HapplayUtils.strEncrpyt(HapplayUtils.getMac()));
            String mac = HapplayUtils.strEncrpyt(HapplayUtils.getMac());
            Session.getInstance().setMac(mac);
            if (!TextUtils.isEmpty(DeviceUtil.getIMEI(context))) {
                DeviceUtil.setIMEI(HapplayUtils.strEncrpyt(DeviceUtil.getIMEI(context)));
            }
        } else if (BuildOptions.isManufacturerBuild() || BuildOptions.isManufacturerSdkBuild()) {
            Session.getInstance().mac = "00:00:00:00:00:00";
        }
        // Validation runs after the MAC handling. An invalid setting therefore throws
        // IllegalArgumentException with the Session MAC already changed, but before preferences,
        // credentials or auth are touched.
        validateSetting(zenlerenSetting);
        initDatas(zenlerenSetting);
    }

    /**
     * 注册搜索监听事件
     *
     * @param onBrowseListener
     */
    @Override
    public void setOnBrowseListener(IBrowseListener onBrowseListener) {
        // The listener is dropped when no BrowserManager exists, for example in mirror mode or
        // after release.
        if (browserManager != null) {
            browserManager.setBrowseListener(onBrowseListener);
        }
    }

    @Override
    public Object setOption(int option, Object... obj) {
        Object val = null;
        Logger2.i(TAG, "setOption option: " + OptionDescriber.instance.describe(option));
        // An empty or null argument list returns 0 before the option is examined. For example,
        // setOption(65543) with no arguments tears nothing down.
        if (obj == null || obj.length <= 0) {
            invalid();
            return 0;
        } else {
            // Handlers return a boxed 1 or 0. Unknown codes leave val null.
            switch (option) {
                case 65541:
                    val = setFilterTv501Ver(obj);
                    break;
                case 65540:
                    val = setAuthListener(obj);
                    break;
                case 1048594:
                    val = setStaffInfo(obj);
                    break;
                case 1048615:
                    val = setLogCallback2(obj);
                    break;
                case 1048593:
                    val = setConferenceServerUrl(obj);
                    break;
                case 1048612:
                    val = setPinCodeInfo(obj);
                    break;
                case 1048611:
                    val = setFuzzyPinCodeListener(obj);
                    break;
                case 65539:
                    val = setInteractListener(obj);
                    break;
                // Does part of release: it drops the BrowserManager, stops the interaction thread
                // and unregisters the network receiver. The time-tick receiver, list thread and
                // relation handler stay in place.
                case 65543:
                    if (browserManager != null) {
                        browserManager.clearAll();
                        browserManager = null;
                    }
                    if (interactThread != null) {
                        interactThread.stopThread();
                    }
                    if (networkReceiver != null) {
                        context.unregisterReceiver(networkReceiver);
                        networkReceiver = null;
                    }
                    break;
                default:
                    break;
            }
            return val;
        }
    }

    @Override
    public void stopBrowse() {
        browsing = false;
        if (browserManager != null) {
            browserManager.stopAll();
        }
    }

    private void invalid() {
        Logger2.w(TAG, "setOption invalid values");
    }

    /**
     * True only when none of the eight build flavours apply. browse uses it to decide whether to
     * force a zero timeout.
     */
    private boolean isNotRestrictedMode() {
        return !BuildOptions.isManufacturerBuild() && !BuildOptions.isCustomizedBuild()
                && !BuildOptions.isManufacturerSdkBuild() && !BuildOptions.isEncryptedIdBuild()
                && !BuildOptions.isPartnerBuild() && !BuildOptions.isLocalBuild()
                && !BuildOptions.isPrivateBuild() && !BuildOptions.isEnterpriseBuild();
    }

    private void initBrowserManager() {
        // Leaving browserManager null turns every browser-backed public call into a no-op.
        if (BuildOptions.isMirrorMode()) {
            Logger2.w(TAG, "initBrowserManager failed buildOption:" + buildOption);
            return;
        }
        browserManager = new BrowserManager(context);
    }


    private void initZenlerenRelationHandler() {
        // The relation handler is skipped in both mirror modes. A second call while one exists
        // does nothing, so the network receiver may call this repeatedly.
        if (BuildOptions.isMirrorMode() || BuildOptions.isMirrorOnlyMode()) {
            Logger2.w(TAG, "initZenlerenRelationHandler mirror mode,ignore");
            return;
        }
        Logger2.d(TAG, "initZenlerenRelationHandler");
        if (relationHandler != null) {
            Logger2.d(TAG, "zenlerenRelationHandler is initiate");
            return;
        }
        // Each handler gets its own looper thread. start must come before getLooper, because
        // getLooper on an unstarted HandlerThread returns null instead of waiting for the looper.
        HandlerThread zenlerenRelationHandlerThread = new HandlerThread("ZenlerenRelationHandler");
        zenlerenRelationHandlerThread.start();
        relationHandler = new RelationHandler(context, zenlerenRelationHandlerThread.getLooper());
    }

    private void releaseZenlerenRelationHandler() {
        Logger2.d(TAG, "releaseZenlerenRelationHandler");
        // Nulling the field lets initZenlerenRelationHandler build a fresh handler on the next
        // reconnect.
        if (relationHandler != null) {
            relationHandler.release();
            relationHandler = null;
        }
    }

    private void registerReceivers() {
        // The null guards make registration idempotent. release and option 65543 null the fields
        // after unregistering.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver(this);
            IntentFilter networkFilter = new IntentFilter();
            // Both actions go to one receiver, which branches on the intent action.
            networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, networkFilter);
        }

        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver(this);
            IntentFilter timeTickFilter = new IntentFilter();
            // TIME_TICK is delivered once a minute and only to receivers registered at runtime,
            // which is why it is registered here.
            timeTickFilter.addAction("android.intent.action.TIME_TICK");
            context.registerReceiver(timeTickReceiver, timeTickFilter);
        }
    }

    /**
     * AuthSDK is initialized first and auth is started last, so both listeners are added before
     * any result can be reported. The caller's AuthListener is read here, so setOption 65540 must
     * come before setZenlerenSetting for it to see the first result.
     */
    private void initAuth(String appKey, String appSecret, String appVersion, boolean startRelation) {
        AuthSDK.getInstance().init(context);
        AuthSDK.getInstance().addAuthListener(authListener);
        // The flag is stored on the shared listener before auth starts, so the first result reads
        // the caller's choice.
        authResultListener.setStartRelation(startRelation);
        AuthSDK.getInstance().addAuthListener(authResultListener);
        AuthSDK.getInstance().startAuth(appKey, appSecret, appVersion);
    }

    public void retryAuth(String appKey, String appSecret, String appVersion, boolean startRelation) {
        // The flag is overwritten before the completion check. It therefore applies to the next
        // auth result, including one from an auth that is already running.
        authResultListener.setStartRelation(startRelation);
        // authRetry is sent only when the previous auth has finished, so requests do not overlap.
        if (AuthSDK.getInstance().isAuthComplete()) {
            Logger2.i(TAG, "authRetry  start");
            AuthSDK.getInstance().authRetry(appKey, appSecret, appVersion);
        } else {
            Logger2.i(TAG, "auth in use");
        }
    }

    private void initDatas(LelinkSetting zenlerenSetting) {
        Logger2.i(TAG, "SourceSDK appkey:" + zenlerenSetting.getAppKey() + " version:3.28.71 commitId:add3f8221 buildOption:" + buildOption);
        Logger2.i(TAG, "DeviceInfo: model:" + Build.MODEL + " androidVersion:" + Build.VERSION.RELEASE);
        // Preferences must exist before loadUrlConfig reads the stored URL config.
        Preference.initPreference(context);
        loadUrlConfig();
        // The Session is initialised and filled with credentials before initAuth. browse and both
        // receivers later read appKey, appSecret and appVersion from it to retry.
        Session.initSession(context);
        Session.getInstance().appKey = zenlerenSetting.getAppKey();
        Session.getInstance().appSecret = zenlerenSetting.getAppSecret();
        Session.getInstance().appVersion = zenlerenSetting.getAppVersion();
        // An empty user id leaves any existing tUid in the Session untouched.
        if (TextUtils.isEmpty(zenlerenSetting.getUserId())) {
            Logger2.d(TAG, "tUid is empty");
        } else {
            Session.getInstance().tUid = zenlerenSetting.getUserId();
        }
        SourceDataReport.initDataReport(context);
        // true lets a result from this first auth start the relation handler, if one exists by
        // then.
        initAuth(zenlerenSetting.getAppKey(), zenlerenSetting.getAppSecret(), zenlerenSetting.getAppVersion(), true);
        // Without an IMEI no relation handler is made here. The network receiver creates one later
        // on reconnect while still unauthorized.
        if (!TextUtils.isEmpty(Session.getInstance().getIMEI())) {
            Logger2.i(TAG, "initDatas has imei");
            initZenlerenRelationHandler();
        }
    }

    private void validateSetting(LelinkSetting zenlerenSetting) {
        // Only the key and secret are required. User id and app version may be empty.
        if (zenlerenSetting == null) {
            throw new IllegalArgumentException("LelinkSetting can't be null");
        }
        if (TextUtils.isEmpty(zenlerenSetting.getAppKey())) {
            throw new IllegalArgumentException("Appkey can't be empty");
        }
        if (TextUtils.isEmpty(zenlerenSetting.getAppSecret())) {
            throw new IllegalArgumentException("AppSecret can't be empty");
        }
    }

    private int setConferenceServerUrl(Object[] obj) {
        Logger2.i(TAG, "setConferenceServerUrl: " + obj[0]);
        int count = 0;
        if (obj.length >= 1) {
            Object value = obj[count++];
            if (value instanceof String) {
                String serverUrl = value.toString();
                // Any string starting with "http" is accepted. Other values return 0 and leave the
                // conference root unchanged.
                if (serverUrl.startsWith("http")) {
                    if (serverUrl.endsWith("/")) {
                        CloudAPI.sConferenceRoot = serverUrl.substring(0, serverUrl.lastIndexOf("/"));
                    } else {
                        CloudAPI.sConferenceRoot = serverUrl;
                    }
                    CloudAPI.updateDynamicUrls();
                    return 1;
                }
            }
        } else {
            Logger2.i(TAG, "setConferenceServerUrl need more parameter");
            return 0;
        }
        Logger2.w(TAG, "setConferenceServerUrl values is Invalid");
        return 0;
    }

    private int setAuthListener(Object[] obj) {
        Logger2.i(TAG, "setAuthListener: " + obj[0]);
        int count = 0;
        Object object = obj[count++];
        // A null listener reports success but keeps the earlier one. The field is read only when
        // initAuth runs, so a change after setZenlerenSetting reaches no auth.
        if (object == null) {
            return 1;
        }
        if (object instanceof AuthListener) {
            authListener = (AuthListener) object;
            return 1;
        }
        Logger2.w(TAG, "setAuthListener values is Invalid");
        return 0;
    }

    private int setFilterTv501Ver(Object[] obj) {
        Logger2.i(TAG, "setFilterTv501Ver: " + obj[0]);
        int count = 0;
        Object object = obj[count++];
        // null is accepted as a no-op. Only a Boolean changes the Session filter flag.
        if (object == null) {
            return 1;
        }
        if (object instanceof Boolean) {
            Session.getInstance().isFilter501Version = (Boolean) object;
            return 1;
        }
        Logger2.w(TAG, "setFilterTv501Ver values is Invalid");
        return 0;
    }

    /**
     * 用服务列表启动关系查询线程，结果回调列表中的第一个服务
     *
     * @param serviceInfos   服务列表
     * @param resultListener 结果回调接口
     */
    private void startRelationQuery(List<LelinkServiceInfo> serviceInfos, final IParceResultListener resultListener) {
        try {
            // The callback ignores both of its arguments and always reports code 1 with the first
            // service. The size check below guarantees that entry exists before the thread starts.
            IAPICallbackListener iAPICallbackListener = new IAPICallbackListener() {
                @Override
                public void onResult(int what, Object response) {
                    resultListener.onParceResult(1, serviceInfos.get(0));
                }
            };
            if (serviceInfos != null && serviceInfos.size() > 0) {
                // Only one list thread runs at a time. A request made while it is still running is
                // dropped without notice.
                if (listThread == null || listThread.isFinished()) {
                    listThread = new RelationThread(iAPICallbackListener, serviceInfos);
                    listThread.start();
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, e);
        }
    }

    private PinCodeParser getPinCodeParser() {
        // Created lazily and shared by the pin-code add, option 1048612 and the fuzzy-listener
        // option.
        if (pinCodeParser == null) {
            pinCodeParser = new PinCodeParser(context);
        }
        return pinCodeParser;
    }

    private int setPinCodeInfo(Object... obj) {
        Logger2.i(TAG, "LEBO_OPTION_24 value: " + obj[0]);
        Object value = null;
        Object len = null;
        Object offset = null;
        int count = 0;
        // With three or more arguments, the value, length and offset are taken in order. Otherwise
        // only the value is read. For example, ("123456", 6) ignores the 6.
        if (obj.length >= 3) {
            value = obj[count++];
            len = obj[count++];
            offset = obj[count++];
        } else {
            value = obj[count++];
        }
        if (value == null) {
            return 0;
        }
        if (value instanceof String) {
            pinCodeParser = getPinCodeParser();
            PinCodeServiceInfo pinCodeServiceInfo;
            // Both extras must be Integers. ("123456", 6, 0) uses the three-argument constructor,
            // but ("123456", "6", 0) falls back to the one-argument form.
            if (len instanceof Integer && offset instanceof Integer) {
                pinCodeServiceInfo = new PinCodeServiceInfo((String) value, (Integer) len,
                        (Integer) offset);
            } else {
                pinCodeServiceInfo = new PinCodeServiceInfo((String) value);

            }
            // Marks the request as coming from setOption. Unlike addPinCodeServiceInfo, no
            // authSuccess check is made here.
            pinCodeServiceInfo.fromOption = true;
            pinCodeParser.parsePinCode(pinCodeServiceInfo);
            return 1;
        }
        return 0;
    }

    private int setFuzzyPinCodeListener(Object... obj) {
        Logger2.i(TAG, "LEBO_OPTION_23 value: " + obj[0]);
        int count = 0;
        Object value = obj[count++];
        pinCodeParser = getPinCodeParser();
        if (value == null) {
            // The cast picks the listener overload, so the null clears the parser's fuzzy-match
            // listener.
            pinCodeParser.setFuzzyMatchingListener((IConferenceFuzzyMatchingPinCodeListener) null);
            return 1;
        }
        if (value instanceof IConferenceFuzzyMatchingPinCodeListener) {
            pinCodeParser.setFuzzyMatchingListener((IConferenceFuzzyMatchingPinCodeListener) value);
            return 1;
        }
        return 0;
    }

    /**
     * 校验待删除的本地服务信息
     *
     * @param obj
     * @return 参数为LelinkServiceInfo时返回1，否则返回0
     */
    private int deleteLocalServiceInfo(Object[] obj) {
        Logger2.d(TAG, "deleteLocalServiceInfo");
        LelinkServiceInfo zenlerenServiceInfo;
        int count = 0;
        // performAction passes its varargs straight in, so a null array must be handled here as
        // well as an empty one.
        if (obj == null || obj.length < 1) {
            Logger2.w(TAG, "deleteLocalServiceInfo invalid values");
            return 0;
        } else {
            Object object = obj[count++];
            if (object == null) {
                Logger2.w(TAG, "deleteLocalServiceInfo invalid values");
                return 0;
            }
            if (object instanceof LelinkServiceInfo) {
                zenlerenServiceInfo = (LelinkServiceInfo) object;
                return 1;
            }
            Logger2.w(TAG, "deleteLocalServiceInfo invalid values");
            return 0;
        }
    }

    private int setStaffInfo(Object[] obj) {
        int count = 0;
        // Both the department and job number must be given, and both must be Strings, before the
        // Session is changed.
        if (obj.length < 2) {
            Logger2.i(TAG, "setStaffInfo need more parameter");
            return 0;
        }
        Object o = obj[count++];
        Object o1 = obj[count++];
        Logger2.i(TAG, "setStaffInfo value0:" + o + " value1:" + o1);

        if (o instanceof String && o1 instanceof String) {
            Session.getInstance().department = (String) o;
            Session.getInstance().jobNumber = (String) o1;
            return 0;
        }

        return 0;
    }

    private Object setLogCallback2(Object[] obj) {
        Logger2.i(TAG, "LEBO_OPTION_27 value: " + obj[0]);
        Integer integer = 0;
        int count = 0;
        Object object = obj[count++];
        // A null callback keeps whatever callback the Session already has and returns 0.
        if (object == null) {
            return integer;
        }
        if (object instanceof ILogCallback) {
            Session.getInstance().setLogCallback((ILogCallback) object);
            integer = 1;
        }
        return integer;
    }

    private int setInteractListener(Object[] objs) {
        int count = 0;
        try {
            // A wrong type throws ClassCastException, and a single argument throws
            // ArrayIndexOutOfBoundsException. Both are caught and give 0. List elements are not
            // type-checked.
            IAPICallbackListener listener = (IAPICallbackListener) objs[count++];
            List<LelinkServiceInfo> infos = (List<LelinkServiceInfo>) objs[count++];
            if (listener != null && infos != null) {
                // A request made while the interaction thread is still running returns 0 and
                // starts nothing.
                if (interactThread == null || interactThread.isFinished()) {
                    interactThread = new RelationThread(listener, infos);
                    interactThread.start();
                    return 1;
                }
            }
        } catch (Exception e1) {
            Logger2.e(TAG, e1);
        }
        Logger2.w(TAG, "setInteractListener values is Invalid");
        return 0;
    }

    private void loadUrlConfig() {
        String cipherText = Preference.getInstance().get("all_urls");
        try {
            // The stored text goes through HapplayUtils.xor before JSON parsing. A JSONException
            // leaves every CloudAPI field as it was.
            JSONObject jsonObject = new JSONObject(HapplayUtils.xor(cipherText));
            // optString never throws, so a key missing from the JSON still overwrites its field
            // with optString's default.
            CloudAPI.AUTH_DEBUG = jsonObject.optString("key_debug_auth");
            CloudAPI.AUTH_RELEASE = jsonObject.optString("key_release_auth");
            CloudAPI.AUTH_HWEI = jsonObject.optString("key_huawei");
            CloudAPI.AUTH_XIAOMI = jsonObject.optString("key_xiaomi");
            CloudAPI.AUTH_VO = jsonObject.optString("key_vo");
            CloudAPI.AUTH_NUBIA = jsonObject.optString("key_nubia_auth");
            CloudAPI.URL_TXT_INFO = jsonObject.optString("key_txt_info");
            CloudAPI.sReportRoot = jsonObject.optString("key_data_report");
            CloudAPI.sADUrl = jsonObject.optString("key_ad");
            CloudAPI.sADEngineUrl = jsonObject.optString("key_adengine");
            CloudAPI.sShortLink = jsonObject.optString("key_short_link");
            CloudAPI.sPinRoot = jsonObject.optString("key_pincode");
            CloudAPI.sImDNSUrl = jsonObject.optString("key_mdns");
            CloudAPI.sGLSBRoot = jsonObject.optString("key_gslb");
            CloudAPI.sDeviceMgrUrl = jsonObject.optString("key_dev_mgr");
            // Runs last, so any of the fields above that getAuthUrl reads are already loaded.
            CloudAPI.VERIFY_URL = CloudAPI.getAuthUrl();
        } catch (JSONException e) {
            Logger2.e(TAG, e);
        }
    }

    /**
     * A non-static inner class, so it can change the outer auth fields and reach browserManager
     * and relationHandler directly.
     */
    class AuthResultListener implements AuthListener {
        private boolean startRelation;

        @Override
        public void onAuthFailed(int errorCode) {
            Logger2.d(TAG, "initAuth onAuthFailed");
            isFirstBoot = false;
            authSuccess = false;
            authErrorCode = errorCode;
            // A 402 only records the code. Any other code continues only if the Session already
            // has both a tid and a token.
            if (authErrorCode != 402) {
                String tid = Session.getInstance().tid;
                String token = Session.getInstance().token;
                Logger2.d(TAG, "onAuthFailed tid:" + tid + " hasToken:" + !TextUtils.isEmpty(token));
                if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(token)) {
                    return;
                }
                // The browser is paused even on failure. Then the relation handler is started if
                // the flag allows it; otherwise it is released.
                if (browserManager != null) {
                    browserManager.pause();
                }
                if (relationHandler != null && startRelation) {
                    relationHandler.startRelation();
                } else {
                    releaseZenlerenRelationHandler();
                }
            }
        }

        @Override
        public void onAuthSuccess(String url, String response) {
            Logger2.i(TAG, "initAuth onAuthSuccess");
            isFirstBoot = false;
            authSuccess = true;
            // Success pauses the browser and starts the relation handler only when this auth was
            // begun with startRelation true. authErrorCode keeps its earlier value.
            if (browserManager != null) {
                browserManager.pause();
            }
            if (relationHandler != null && startRelation) {
                relationHandler.startRelation();
            }

            // The time is set before parsing, so a missing or malformed "data.expire_time" keeps
            // the previous expireTime (0 at first). With 0, every tenth tick passes the renewal
            // check.
            authSuccessTime = System.currentTimeMillis();
            try {
                JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                expireTime = jsonObject.getInt("expire_time");
                Logger2.i(TAG, "onAuthSuccess: mExpireTime =" + expireTime);
            } catch (Exception e) {
                Logger2.e(TAG, e);
            }
        }

        public void setStartRelation(boolean startRelation) {
            this.startRelation = startRelation;
        }
    }

    /**
     * Static and holding only a WeakReference, so the receiver, which stays registered on the
     * application context, does not keep the manager reachable. Both filtered actions are sticky,
     * so registering delivers the current state at once. firstChange makes that first event skip
     * the browser toggling.
     */
    private static class NetworkChangeReceiver extends BroadcastReceiver {
        private boolean wifiConnected;
        private boolean firstChange = true;
        private WeakReference<ZenlerenServiceManagerImpl> implRef;
        private int ignoredCount = 0;

        public NetworkChangeReceiver(ZenlerenServiceManagerImpl impl) {
            implRef = new WeakReference<ZenlerenServiceManagerImpl>(impl);
        }

        private void reInitAuth(ZenlerenServiceManagerImpl impl) {
            // Retries only while unauthorized, with startRelation false. The relation handler is
            // created separately by the caller.
            if (!impl.authSuccess) {
                Logger2.d(TAG, "reInitAuth run");
                Logger2.d(TAG, "reInitAuth run");
                impl.retryAuth(Session.getInstance().appKey, Session.getInstance().appSecret,
                        Session.getInstance().appVersion, false);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (implRef == null) {
                Logger2.d(TAG, "NetworkAndTimeChangeReceiver ZenlerenServiceManagerImpl reference is null");
                return;
            } else {
                if (implRef.get() == null) {
                    Logger2.d(TAG, "NetworkAndTimeChangeReceiver ZenlerenServiceManagerImpl is null");
                    return;
                }
            }
            ZenlerenServiceManagerImpl impl = implRef.get();
            // 授权失败不需要再尝试
            if (impl.authErrorCode == 402) {
                return;
            }
            String action = intent.getAction();
            try {
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    intent.getStringExtra(WifiManager.EXTRA_BSSID);
                    if (info != null) {
                        boolean connected = info.isConnected();
                        NetworkInfo.State currentState = info.getState();
                        // Needs both the CONNECTED state and isConnected before it records wifi as
                        // up and considers re-auth.
                        if (currentState == NetworkInfo.State.CONNECTED) {
                            Logger2.d(TAG, "wifi connect  " + connected);
                            if (connected) {// 网络连接中或已连接
                                wifiConnected = true;
                                Logger2.d(TAG, "isFirstBoot:" + impl.isFirstBoot);
                                if (!impl.isFirstBoot && !impl.authSuccess) {// 首次开机不立即执行
                                    reInitAuth(impl);
                                    // Creates the relation handler if initDatas skipped it for
                                    // lack of an IMEI. Calling again does nothing when it already
                                    // exists.
                                    impl.initZenlerenRelationHandler();
                                }
                                if (firstChange) {// 首次不做特殊处理
                                    Logger2.d(TAG, "firstNetworkChange in NetworkAndTimeChangeReceiver");
                                    firstChange = false;
                                    return;
                                }
                                Logger2.d(TAG, "wifi connected");
                                // enableWifi runs only from the second qualifying event on. The
                                // sticky delivery at registration returns above before reaching
                                // it.
                                if (impl.browserManager != null) {
                                    impl.browserManager.enableWifi();
                                }
                                Logger2.d(TAG, "firstNetworkChange in NetworkAndTimeChangeReceiver");
                            }
                            // Stores the current millis, "@" and the IM server in preferences
                            // whenever the wifi state is CONNECTED and a server is known.
                            if (impl.context != null && !TextUtils.isEmpty(CloudAPI.sImServer)) {
                                Preference.getInstance().put("ImServer", System.currentTimeMillis() + "@" + CloudAPI.sImServer);
                            }
                        } else if (currentState == NetworkInfo.State.DISCONNECTED) {
                            if (wifiConnected && !connected) {// 防止网络切换时出现两次断开事件
                                wifiConnected = false;
                                if (firstChange) {// 首次不做特殊处理
                                    Logger2.d(TAG, "firstNetworkChange in NetworkAndTimeChangeReceiver");
                                    firstChange = false;
                                    return;
                                }
                                Logger2.i(TAG, "wifi disconnected");
                                if (impl.browserManager != null) {
                                    impl.browserManager.disableWifi();
                                }
                                // Losing wifi also drops the relation handler, so the next
                                // reconnect can rebuild it.
                                impl.releaseZenlerenRelationHandler();
                            }
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                    NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType(context);
                    Logger2.i(TAG, "networkType:" + networkType);
                    NetworkInfo info = intent.getParcelableExtra(ConnectivityManager
                            .EXTRA_NETWORK_INFO);
                    // Only mobile network info is handled in this branch. Wifi changes are handled
                    // by the NETWORK_STATE_CHANGED branch above.
                    if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                            if (!impl.isFirstBoot && !impl.authSuccess) {// 首次开机不立即执行
                                reInitAuth(impl);
                                impl.initZenlerenRelationHandler();
                            }
                            if (firstChange) {// 首次不做特殊处理
                                Logger2.d(TAG, "firstNetworkChange in NetworkAndTimeChangeReceiver");
                                firstChange = false;
                                return;
                            }
                            Logger2.i(TAG, "mobile is open");
                            if (impl.browserManager != null) {
                                impl.browserManager.enableMobile();
                            }
                            if (impl.context != null && !TextUtils.isEmpty(CloudAPI.sImServer)) {
                                Preference.getInstance().put("ImServer", System.currentTimeMillis() + "@" + CloudAPI.sImServer);
                            }
                        } else {
                            // When the active network type is still wifi, a mobile drop is
                            // ignored. Otherwise the first such event is consumed by firstChange,
                            // and later ones disable mobile browsing.
                            if (!NetworkUtil.NetworkType.NETWORK_WIFI.equals(networkType)) {
                                if (firstChange) {// 首次不做特殊处理
                                    Logger2.d(TAG, "firstNetworkChange in NetworkAndTimeChangeReceiver");
                                    firstChange = false;
                                    return;
                                }
                                Logger2.i(TAG, "mobile is close");
                                if (impl.browserManager != null) {
                                    impl.browserManager.disableMobile();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.e(TAG, e);
            }
        }
    }

    /**
     * Also static with a weak reference. tickCount grows by one per minute tick, and the renewal
     * check runs only on every tenth tick.
     */
    private static class TimeTickReceiver extends BroadcastReceiver {
        WeakReference<ZenlerenServiceManagerImpl> implRef;
        private int tickCount = 0;

        public TimeTickReceiver(ZenlerenServiceManagerImpl impl) {
            implRef = new WeakReference<ZenlerenServiceManagerImpl>(impl);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if (implRef == null) {
                    Logger2.d(TAG, "TimeTickReceiver ZenlerenServiceManagerImpl reference is null");
                    return;
                }
                if (implRef.get() == null) {
                    Logger2.d(TAG, "TimeTickReceiver ZenlerenServiceManagerImpl is null");
                    return;
                }
                try {
                    ZenlerenServiceManagerImpl impl = implRef.get();
                    long tSecondCount = System.currentTimeMillis();
                    tickCount++;
                    // 每10次时钟广播检查一次授权是否需要重新获取
                    if (tickCount % 10 != 0)
                        return;
                    Logger2.i(TAG, "TimeTickReceiver start auth again " + (tSecondCount - impl.authSuccessTime)
                            + " mAuthSuccessTime " + impl.authSuccessTime);
                    // Renews only after some success, and only if the elapsed millis reach
                    // expireTime × 60 × 60 × 500 or the token is empty. For example, expireTime 24
                    // gives 43,200,000 ms. The product is int arithmetic, so an expireTime above
                    // 1193 overflows.
                    if (impl.authSuccessTime > 0
                            && ((tSecondCount - impl.authSuccessTime) >= impl.expireTime * 60 * 60 * 500
                            || TextUtils.isEmpty(Session.getInstance().token))) {
                        Logger2.d(TAG, "TimeTickReceiver start auth again");
                        // Calls startAuth directly, with no isAuthComplete check and without
                        // adding listeners again. The startRelation flag keeps its last value, and
                        // a success resets authSuccessTime.
                        AuthSDK.getInstance().init(context);
                        AuthSDK.getInstance().startAuth(Session.getInstance().appKey,
                                Session.getInstance().appSecret, Session.getInstance().appVersion);
                    }
                } catch (Exception e) {
                    Logger2.e(TAG, e);
                }
            }
        }
    }
}
