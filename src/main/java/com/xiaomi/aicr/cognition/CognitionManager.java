/*
 * Client wrapper that registers cognition plugins with a core service and then forwards queries to
 * a cognition engine over Binder. The capability-taking constructor looks up each capability id in
 * CapabilityRegistry as a triple whose first entry is a plugin name and whose third is a
 * common-plugin version. It queues the names and keeps the highest version. registerPlugin, given
 * the core service, requests each queued plugin and then the common DESC plugin. Only on full
 * success does it store the engine proxy and call onServiceConnected. Each forwarding method first
 * checks that proxy and returns a fixed fallback when it is absent or the remote call throws.
 */
package com.xiaomi.aicr.cognition;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemProperties;

import com.xiaomi.aicr.IAiCrCoreService;
import com.xiaomi.aicr.constant.CapabilityRegistry;
import com.xiaomi.aicr.constant.CapabilityRegistry.PluginStatus;
import com.xiaomi.aicr.constant.ResultCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import com.miui.circulate.log.Logger;

/**
 * 认知引擎对外接口管理类
 */
public class CognitionManager extends CognitionManagerBase {
    private static final String TAG = "CognitiveManager";
    /**
     * Name of the common engine plugin, used as a plugin name for getPluginBinder and as the name
     * checked by the static isSupport helpers.
     */
    private static final String DESC = "com.xiaomi.aicr.cognition.ICognitionEngineInterface";
    /**
     * Version requested for the DESC plugin: the fixed "V1" in the two-argument constructor,
     * otherwise the highest third registry entry found for mCapability.
     */
    private final String mCommonPluginVersion;
    /**
     * Null in the two-argument constructor, in which case registerPlugin requests no plugins.
     */
    private final int[] mCapability;
    /**
     * Null until registerPlugin gets an OK status for the DESC plugin; every query method checks
     * it first.
     */
    private ICognitionEngineInterface mCognitionEngineProxy;
    public Context mContext; //上下文
    /**
     * Build.PRODUCT values that isSupportCapability accepts for capability 1010. It is a public
     * mutable list, so changes to it alter that check.
     */
    public static final ArrayList<String> HM_DEVICES_LIST = new ArrayList<String>(Arrays.asList(new String[]{"degas", "ruyi", "goku", "peridot", "chenfeng", "aurora", "shennong", "shennong_t", "houji", "manet", "vermeer", "duchamp"}));

    /**
     * Plugin names still to be registered, each held once. registerPlugin removes a name once it
     * reports OK, so a later call resumes from the first unfinished name. Null in the two-argument
     * constructor.
     */
    private ConcurrentLinkedQueue<String> queue;

    private static boolean getBooleanSystemProperties() {
        // Calls the static SystemProperties.getBoolean by reflection with a default of false; any
        // reflective failure is printed and yields false.
        try {
            return (boolean) SystemProperties.class
                    .getDeclaredMethod("getBoolean", String.class, boolean.class)
                    .invoke(null, "persist.sys.gps.polaris", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param callback 服务连接回调
     */
    public CognitionManager(Context context, ServiceConnectionCallback callback) {
        super(context, callback);
        mContext = context;
        // Without capabilities, queue stays null and registerPlugin skips all plugin requests;
        // connected then depends only on a proxy obtained earlier.
        mCommonPluginVersion = "V1";
        mCapability = null;
    }


    /**
     * 从常量中获取commonPlugin的最高版本号，并缓存插件，方便选择正确的插件版本，以及获取插件版本号
     *
     * @param capability 能力数组
     * @return string
     */
    private String initCommonPluginVersion(int[] capability) {
        // Starting from "V0" means an empty array, or one with no valid registry entries, returns
        // "V0". String.compareTo orders versions lexicographically: "V2" beats "V1", but "V10"
        // sorts below "V2".
        String maxVersion = "V0";
        for (int cap : capability) {
            String[] pluginName = CapabilityRegistry.CAPABILITY_PLUGINS.get(cap);
            // Entries missing from the registry, or not exactly three long, count neither for the
            // version nor for the queue.
            if (pluginName != null && pluginName.length == 3) {
                if (maxVersion.compareTo(pluginName[2]) < 0) {
                    maxVersion = pluginName[2];
                }
                // queue must already exist, which is why the constructor creates it first; the
                // contains check keeps a plugin shared by several capabilities queued once.
                if (!queue.contains(pluginName[0])) {
                    queue.add(pluginName[0]);
                }
            }
        }
        return maxVersion;
    }

    /**
     * 是否支持平台
     *
     * @param context 上下文
     * @return 是否获取成功
     */
    public static boolean isSupport(Context context) {
        // Checks only the DESC plugin at version "V1", through the base-class helper.
        return isSupport(context, DESC, "V1");
    }

    /**
     * 是否支持并获取成功
     *
     * @param context    上下文
     * @param capability 能力数组
     * @return 是否成功
     */
    public static boolean isSupportCapability(Context context, int[] capability) {
        //能力id能力名称和插件版本的字符串数组映射
        for (int cap : capability) {
            // Returns true at once, so entries after 8008 go unchecked while earlier ones must
            // already have passed. Example: {8008, 9999} is true even if 9999 has no registry
            // entry.
            if (cap == 8008) { //8008 直接视为支持
                return true;
            }
            String[] pluginName = CapabilityRegistry.CAPABILITY_PLUGINS.get(cap);
            // Any capability without a three-entry triple, or whose plugin or DESC version fails
            // isSupport, makes the whole array unsupported; an empty array returns true.
            if (pluginName == null || pluginName.length != 3
                    || !isSupport(context, pluginName[0], pluginName[1])
                    || !isSupport(context, DESC, pluginName[2])) {
                    //获取版本号判断插件是否支持
                return false;
            } else if(cap == 1010) {
                // Capability 1010 passes only if this device's Build.PRODUCT is in
                // HM_DEVICES_LIST.
                String product = Build.PRODUCT;
                if(!HM_DEVICES_LIST.contains(product))
                    return false;
            }
        }
        return true;
    }

    /**
     * 判断是不是polaris设备
     * @param context 上下文
     * @return true or false
     */
    public static boolean isSupportPolaris(Context context) {
        // Short-circuit: below SDK R the reflective property read is never made.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getBooleanSystemProperties();
    }

    /**
     * 获取下载的速度
     *
     * @param packageName 包名
     * @param speed       速度
     */
    @Override
    protected void downloadSpeed(String packageName, long speed) {
        Logger.info(TAG, "speed :" + speed);
    }


    /**
     * 获取能力id列表
     *
     * @param domainId 域id
     * @return List Integer
     */
    public List<Integer> getCapabilityIdList(int domainId) {
        // Returns null, not an empty list, both when not connected and when the remote call
        // throws.
        if (mCognitionEngineProxy == null) {
            Logger.warn(TAG, "getCapabilityIdList: " + ResultCode.RESULT_SERVICE_CONNECT_FAILED.getMsg());
            return null;
        }
        try {
            // The engine returns an int array, which is boxed into a List<Integer>.
            return Arrays.stream(mCognitionEngineProxy.getCapabilityIdList(domainId)).boxed().collect(Collectors.toList());
        } catch (Exception e) {
            Logger.error(TAG, "getCapabilityIdList: ", e);
        }
        return null;
    }

    /**
     * 得到能力名称
     *
     * @param domainId     领域id
     * @param capabilityId 能力id
     * @return String
     */
    public String getCapabilityName(int domainId, int capabilityId) {
        if (mCognitionEngineProxy == null) {
            Logger.warn(TAG, "getCapabilityName: " + ResultCode.RESULT_SERVICE_CONNECT_FAILED.getMsg());
            // The fallback is the literal string "null", not a null reference.
            return "null";
        }
        String name = "null";
        try {
            name = mCognitionEngineProxy.getCapabilityName(domainId, capabilityId);
        } catch (Exception e) {
            Logger.error(TAG, "getCapabilityName: ", e);
        }
        return name;
    }

    /**
     * 得到域列表
     *
     * @return List Integer
     */
    public List<Integer> getDomainIdList() {
        if (mCognitionEngineProxy == null) {
            Logger.warn(TAG, "getDomainIdList: " + ResultCode.RESULT_SERVICE_CONNECT_FAILED.getMsg());
            return null;
        }
        try {
            return Arrays.stream(mCognitionEngineProxy.getDomainIdList()).boxed()
                    .collect(Collectors.toList());
        } catch (Exception e) {
            Logger.error(TAG, "getDomainIdList: ", e);
        }
        return null;
    }

    /**
     * 获取域名称
     *
     * @param domainId 域id
     * @return String
     */
    public String getDomainName(int domainId) {
        if (mCognitionEngineProxy == null) {
            Logger.warn(TAG, "getDomainName: " + ResultCode.RESULT_SERVICE_CONNECT_FAILED.getMsg());
            return "null";
        }
        String name = "null";
        try {
            name = mCognitionEngineProxy.getDomainName(domainId);
        } catch (Exception e) {
            Logger.error(TAG, "getDomainName: ", e);
        }
        return name;
    }

    /**
     * 获取引擎版本
     *
     * @return String
     */
    public String getEngineVersion() {
        if (mCognitionEngineProxy == null) {
            Logger.warn(TAG, "getEngineVersion: " + ResultCode.RESULT_SERVICE_CONNECT_FAILED.getMsg());
            return "null";
        }
        try {
            return mCognitionEngineProxy.getEngineVersion();
        } catch (Exception e) {
            Logger.error(TAG, "getEngineVersion: ", e);
        }
        return "null";
    }

    /**
     * 获取信息场景
     *
     * @param domainId     域id
     * @param capabilityId 能力id
     * @param sceneId      场景id
     * @param extras       额外
     * @return Bundle
     */
    public Bundle getSceneMessage(int domainId, int capabilityId, int sceneId, Bundle extras) {
        // A fresh empty Bundle is returned for no proxy or a failed call; on success the engine's
        // own Bundle is returned.
        Bundle bundle = new Bundle();
        if (mCognitionEngineProxy == null) {
            Logger.warn(TAG, "getSceneMessage: " + ResultCode.RESULT_SERVICE_CONNECT_FAILED.getMsg());
            return bundle;
        }
        try {
            return mCognitionEngineProxy
                    .getSceneMessage(domainId, capabilityId, sceneId, extras);
        } catch (Exception e) {
            Logger.error(TAG, "query: ", e);
        }
        return bundle;
    }

    /**
     * 听
     *
     * @param domainId     域id
     * @param capabilityId 能力id
     * @param packageName  包名
     * @param extras       额外
     * @return int
     */
    public int listen(int domainId, int[] capabilityId, String packageName, Bundle extras) {
        // Fallbacks are ResultCode codes: connect-failed without a proxy and unknown-error when
        // the call throws; otherwise the engine's own code is passed through.
        if (mCognitionEngineProxy == null) {
            ResultCode resultCode = ResultCode.RESULT_SERVICE_CONNECT_FAILED;
            Logger.warn(TAG, "listen: " + resultCode.getMsg());
            return resultCode.getCode();
        }
        try {
            return mCognitionEngineProxy
                    .listen(domainId, capabilityId, packageName, extras);
        } catch (Exception e) {
            Logger.error(TAG, "listen: ", e);
        }
        return ResultCode.RESULT_UNKNOWN_ERROR.getCode();
    }

    /**
     * 查询
     *
     * @param extras 额外
     * @return Bundle
     */
    public Bundle query(Bundle extras) {
        Bundle bundle = new Bundle();
        // Unlike getSceneMessage, the fallback Bundle carries a "Status" int holding the
        // ResultCode, so callers can tell why no data came back.
        if (mCognitionEngineProxy == null) {
            ResultCode resultCode = ResultCode.RESULT_SERVICE_CONNECT_FAILED;
            bundle.putInt("Status", resultCode.getCode());
            Logger.warn(TAG, "query: " + resultCode.getMsg());
            return bundle;
        }
        try {
            return mCognitionEngineProxy.query(extras);
        } catch (Exception e) {
            bundle.putInt("Status", ResultCode.RESULT_UNKNOWN_ERROR.getCode());
            Logger.error(TAG, "query: ", e);
        }
        return bundle;
    }

    /**
     * 服务连接时
     *
     * @param aiCrService 目前所服务
     */
    @Override
    protected void registerPlugin(IAiCrCoreService aiCrService) {
        Logger.debug(TAG, "onBaseServiceConnected: ");
        try {
            // Without capabilities nothing is requested, and control falls through to the
            // connected check below.
            if (mCapability != null) {
                Logger.info(TAG, "is support");
                // The concurrent queue's iterator supports remove, so finished names can be
                // dropped while iterating.
                Iterator<String> iter = queue.iterator();
                while (iter.hasNext()) {
                    String pluginName = iter.next();
                    Logger.info(TAG, "register " + pluginName);
                    Bundle bundle = new Bundle();
                    //获取插件绑定器
                    aiCrService.getPluginBinder(this, super.toString(),
                            pluginName, "", bundle);
                    int status = bundle
                            .getInt("status");
                    // Status is compared with PluginStatus ordinals, so the enum order must match
                    // the service's numbering. DOWNLOADING_FIRST_USE stops quietly with the name
                    // still queued, and any other non-OK status goes to onError; in both cases
                    // connected is not updated.
                    if (status == PluginStatus.DOWNLOADING_FIRST_USE.ordinal()) {
                        Logger.info(TAG, "first use downloading");
                        return;
                    } else if (status != PluginStatus.OK.ordinal()) {
                        mServiceConn.onError(status);
                        return;
                    }
                    // Removing only after OK means a later call retries from this plugin rather
                    // than from the start.
                    iter.remove();
                }
                Bundle bundle = new Bundle();
                //获取认知引擎插件绑定器
                IBinder binder = aiCrService
                        .getPluginBinder(this, super.toString(), DESC,
                                mCommonPluginVersion, bundle);
                int status = bundle.getInt("status");
                if (status == PluginStatus.DOWNLOADING_FIRST_USE.ordinal()) {
                    Logger.info(TAG, "first use downloading");
                    return;
                } else if (status != PluginStatus.OK.ordinal()) {
                    mServiceConn.onError(status);
                    return;
                }
                Logger.info(TAG, "ok");
                // This is the only place the engine proxy is assigned.
                mCognitionEngineProxy = ICognitionEngineInterface.Stub.asInterface(binder);
            }
        } catch (Exception e) {
            // Exceptions are printed. Without a proxy, obtained now or earlier, onError is reported;
            // otherwise connected reflects the proxy obtained.
            e.printStackTrace();
            // After an exception, an earlier proxy is kept and reported as connected; without one,
            // onError receives the unknown-error code.
            if (mCognitionEngineProxy == null) {
                mServiceConn.onError(ResultCode.RESULT_UNKNOWN_ERROR.getCode());
                return;
            }
        }
        // Reached after full success, when mCapability is null, or after an exception with an
        // existing proxy; an existing proxy therefore triggers onServiceConnected again.
        connected = mCognitionEngineProxy != null;
        if (connected) {
            Logger.info(TAG, "callback ok");
            mServiceConn.onServiceConnected(PluginStatus.OK.ordinal());
        }
    }

    /**
     * 设置场景
     *
     * @param domainId     域id
     * @param capabilityId 能力id
     * @param sceneId      场景id
     * @param extras       额外
     * @return int
     */
    public int setSceneMessage(int domainId, int capabilityId, int sceneId, Bundle extras) {
        if (mCognitionEngineProxy == null) {
            ResultCode resultCode = ResultCode.RESULT_SERVICE_CONNECT_FAILED;
            Logger.warn(TAG, "unListen: " + resultCode.getMsg());
            // Same result-code scheme as listen: connect-failed without a proxy, unknown-error on
            // exception.
            return resultCode.getCode();
        }
        try {
            return mCognitionEngineProxy
                    .setSceneMessage(domainId, capabilityId, sceneId, extras);
        } catch (Exception e) {
            Logger.error(TAG, "unListen: ", e);
        }
        return ResultCode.RESULT_UNKNOWN_ERROR.getCode();
    }

    /**
     * 不听了
     *
     * @param domainId     域id
     * @param capabilityId 能力id
     * @param packageName  包名
     * @param extras       额外
     * @return int
     */
    public int unListen(int domainId, int[] capabilityId, String packageName, Bundle extras) {
        if (mCognitionEngineProxy == null) {
            ResultCode resultCode = ResultCode.RESULT_SERVICE_CONNECT_FAILED;
            Logger.warn(TAG, "unListen: " + resultCode.getMsg());
            return resultCode.getCode();
        }
        try {
            return mCognitionEngineProxy
                    .unListen(domainId, capabilityId, packageName, extras);
        } catch (Exception e) {
            Logger.error(TAG, "unListen: ", e);
        }
        return ResultCode.RESULT_UNKNOWN_ERROR.getCode();
    }

    /**
     * 取消注册插件
     */
    @Override
    protected void unregisterPlugin() {
        Logger.info(TAG, "Service 断开连接");
        // Only notifies the callback; mCognitionEngineProxy is left as it is.
        if (mServiceConn != null) {
            mServiceConn.onServiceDisconnected();
        }
    }

    /**
     * 是否支持相关功能
     *
     * @param domainId     域id
     * @param capabilityId 能力id
     * @return boolean
     */
    public boolean isSupport(int domainId, int capabilityId) {
        if (mCognitionEngineProxy == null) {
            Logger.warn(TAG, "support: " + ResultCode.RESULT_SERVICE_CONNECT_FAILED.getMsg());
            return false;
        }
        try {
            // Sends this app's own package name along with the ids, so the engine answers for the
            // calling package.
            return mCognitionEngineProxy
                    .isSupport(mContext.getPackageName(), domainId, capabilityId);
        } catch (Exception e) {
            Logger.error(TAG, "support: ", e);
        }
        return false;
    }

    /**
     * 获取sdk版本
     * @return sdk版本
     */
    public static String getSDKVersion() {
        // Fixed string, separate from the engine version reported by getEngineVersion.
        return "1.0.0";
    }

    /**
     * Fields are set so that queue exists before initCommonPluginVersion fills it; a null
     * capabilities array throws NullPointerException in that method's loop.
     */
    public CognitionManager(Context context, ServiceConnectionCallback callback,
                            int[] capabilities) {
        super(context, callback);
        mContext = context;
        mCapability = capabilities;
        // Must come before the next line, which adds names to this queue.
        queue = new ConcurrentLinkedQueue<>();
        mCommonPluginVersion = initCommonPluginVersion(mCapability);
    }
}
