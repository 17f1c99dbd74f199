/*
 * Discovers nearby devices through NetBusManager, resolves each device's link address, and reports
 * it to MelmeZaClientCallback, opening a Lyra channel to hand over session keys when the device is
 * not yet known. initLyra chains initNetBusManager, registerService, registerDiscoveryListener and
 * an optional discovery restart. Netbus results registered with mExecutor are posted to the main
 * looper, and handlers move their work onto the single lyraClientThread through safeRunAsync,
 * which serializes updates to mLyraDeviceManager, mDiscoveryDataMap and mDiscoveryState. Channel
 * calls on mLyraChannelProxy are made under mLock through tryLock. releaseLyra undoes the setup on
 * the same thread and resets the flags so initLyra can run again.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.DeathRecipient;
import com.xiaomi.continuity.netbus.DeviceInfo;
import com.xiaomi.continuity.netbus.DeviceManager;
import com.xiaomi.continuity.netbus.DiscoveryData;
import com.xiaomi.continuity.netbus.DiscoveryListener;
import com.xiaomi.continuity.netbus.DiscoveryOptions;
import com.xiaomi.continuity.netbus.DiscoveryResultData;
import com.xiaomi.continuity.netbus.IpLinkAddress;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.P2pLinkAddress;
import com.xiaomi.continuity.netbus.RegisterServiceResultData;
import com.xiaomi.continuity.netbus.StartDiscoveryOptionsV2;
import com.xiaomi.continuity.netbus.StopDiscoveryOptions;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.MelmeZaClientCallback;
import com.xiaomi.melmeza.mylibrary.devicestore.CacheDeviceHitHelper;
import com.xiaomi.melmeza.mylibrary.devicestore.ICacheDeviceQueryHelper;
import com.xiaomi.melmeza.mylibrary.lyra.channel.LyraChannelManager;
import com.xiaomi.melmeza.mylibrary.lyra.channel.LyraChannelProxy;
import com.xiaomi.melmeza.mylibrary.lyra.protocol.ProtocolSession;
import com.xiaomi.melmeza.mylibrary.lyra.protocol.SecretKeyCommand;
import com.xiaomi.melmeza.mylibrary.mirror.DeviceUtil;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.statistic.StatsUtils;
import com.xiaomi.melmeza.mylibrary.utils.ByteUtils;
import com.xiaomi.melmeza.mylibrary.utils.Constant;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lyra服务发现
 */
public class LyraClient {
    private static final String TAG = "LyraClient";
    /**
     * A local uid hash equal to this value never counts as a same-account match in reportDevice,
     * even when the remote device reports the same value.
     */
    private static final String DEFAULT_UID_HASH = "0000";
    private MelmeZaAudioService mService;
    private MelmeZaClientCallback mCallback;
    private com.xiaomi.melmeza.mylibrary.DeviceManager mDeviceManager;
    private final ICacheDeviceQueryHelper mCacheDeviceHelper;
    private SecretKeyCommand keyCommand;
    private com.xiaomi.continuity.netbus.DeviceManager deviceManager;
    private Context mContext;
    /**
     * Read and cleared under mLyraDiscoveryLock; when set, the next successful
     * registerDiscoveryListener restarts discovery once.
     */
    private boolean isUrlDiscovery;

    /**
     * Last discovery event handled; reportDevice reads it to choose between a found callback, an
     * update callback or opening a channel, so the choice follows the event handled most recently
     * on the lyra thread.
     */
    public enum DiscoveryState {
        UNKNOWN, ONDEVICEFOUND, ONDEVICEINFOCHANGED, ONDEVICELOST,
    }

    /**
     * Set by initNetBusManager and nulled by uninitNetbusManager; each netbus call here checks it
     * for null and logs and returns instead of calling.
     */
    private NetBusManager mNetBusManager;

    // only execute post
    private final Executor mExecutor = new Handler(Looper.getMainLooper())::post;
    /**
     * Written only inside listener tasks on the lyra thread; while it is UNKNOWN, reportDevice
     * neither calls back nor opens a channel.
     */
    private DiscoveryState mDiscoveryState = DiscoveryState.UNKNOWN;

    /**
     * Guards mLyraChannelProxy; taken through tryLock around its creation, its release and the
     * channel calls made on it.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * Guards the mIsDiscovering updates made by the start and stop success handlers.
     */
    private final Object mDiscoveryLock = new Object();
    /**
     * Guards isUrlDiscovery so setUrlDiscovery and startDiscoveryWithUrl see one consistent value.
     */
    private final Object mLyraDiscoveryLock = new Object();
    /**
     * Single thread, so tasks queued by safeRunAsync run one at a time in submission order;
     * releaseLyra shuts it down and prepareLyraThreadIfNeed builds a fresh one on the next
     * submission.
     */
    private ExecutorService mLyraThread =
            Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "lyraClientThread"));//控制mLyraChannelProxy mLyraDeviceManager生命周期
    //会produce的key，只有创建channel才有可能produce，只有createchannel才会走成功的分支
    private Map<String, SecretKeyCommand> mKeyCommandWithChannelIdMap = new ConcurrentHashMap<>();
    /**
     * Latest non-empty discovery payload per device id, stored by onReceiveData so
     * onDeviceInfoChanged can reuse it; a device whose payload has not arrived yet gives null
     * here.
     */
    private Map<String, DiscoveryData> mDiscoveryDataMap = new ConcurrentHashMap<>();

    // 正在创建channel的设备
    private Map<String, Boolean> mIsConnecting = new ConcurrentHashMap<>();
    /**
     * Volatile because isInitLyraed reads it from the caller's thread while initLyra and
     * releaseLyra write it on the lyra thread.
     */
    private volatile boolean mInitLyraed;
    /**
     * Set before the register request is sent and cleared right after the unregister request is
     * sent, before either result arrives.
     */
    private boolean isRegisterDiscoveryListener = false;
    /**
     * True after a start succeeds and false after a stop succeeds; a failed request leaves it
     * unchanged.
     */
    private boolean mIsDiscovering;

    /**
     * Created in initLyra and released and nulled in releaseLyra, both while holding mLock.
     */
    @GuardedBy("mLock")
    private LyraChannelProxy mLyraChannelProxy;

    /**
     * Caller that started the current scan, passed to StatsUtils; startDiscoveryWithUrl passes 0
     * and releaseLyra resets it to 0.
     */
    private volatile int mCaller = 0;

    /**
     * When the netbus service dies, everything is torn down through releaseLyra; discovery resumes
     * only after initLyra is called again, since releaseLyra clears mInitLyraed.
     */
    private final DeathRecipient mDeathRecipient = new DeathRecipient() {
        //lyradeamon死亡进行释放
        @Override
        public void binderDied() {
            Logger.e(TAG, "LyraService Dead!");
            releaseLyra();
        }
    };

    /**
     * Each callback only queues its work through safeRunAsync, so the calling thread returns at
     * once and device bookkeeping happens in order on the lyra thread.
     */
    private final DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        @Override
        public void onDeviceFound(@NonNull String serviceId, @NonNull DeviceInfo deviceInfo) {
            safeRunAsync(() -> {
                Logger.i(TAG, "onDeviceFound=" + "onDeviceFound, serviceId="
                        + serviceId + ", DeviceInfo=" + deviceInfo.toString());
                LyraDeviceInfo lyraDeviceInfo = new LyraDeviceInfo(deviceInfo);
                // mLyraDeviceManager is null before initLyra and after releaseLyra; events
                // arriving then are dropped.
                if (mLyraDeviceManager == null) {
                    Logger.i(TAG, "onDeviceFound: mLyraDeviceManager == null");
                    return;
                }

                mLyraDeviceManager.addOrUpdateLyraDevice(lyraDeviceInfo);

                // No report is made here; it comes once onReceiveData delivers a payload and the
                // address is resolved, and reportDevice then sees ONDEVICEFOUND unless a later
                // event changed the state meanwhile.
                mDiscoveryState = DiscoveryState.ONDEVICEFOUND;
                Logger.i(TAG, "onDeviceFound end:" + Thread.currentThread().getName());
            });
        }

        @Override
        public void onDeviceInfoChanged(@NonNull String serviceId, int changeMask, @NonNull DeviceInfo deviceInfo) {
            safeRunAsync(() -> {
                Logger.i(TAG, "onDeviceInfoChanged, serviceId="
                        + serviceId + ", ChangeMask=" + changeMask + ", DeviceInfo=" + deviceInfo.toString());
                LyraDeviceInfo lyraDeviceInfo = new LyraDeviceInfo(deviceInfo);
                if (mLyraDeviceManager == null) {
                    Logger.i(TAG, "onDeviceInfoChanged: mLyraDeviceManager == null");
                    return;
                }
                //Info改变都进行更新
                mLyraDeviceManager.addOrUpdateLyraDevice(lyraDeviceInfo);

                // Null when no non-empty payload has arrived for this device; the parsers then
                // return empty strings and port 0.
                DiscoveryData discoveryData = mDiscoveryDataMap.get(lyraDeviceInfo.getDeviceId());
                // Only devices that mDeviceManager already holds get an address refresh here; new
                // devices wait for onReceiveData.
                if (mDeviceManager.isLyraDeviceExists(lyraDeviceInfo.getDeviceId())) {
                    mDiscoveryState = DiscoveryState.ONDEVICEINFOCHANGED;
                    updateDeviceInfo(lyraDeviceInfo.getDeviceId(), discoveryData);
                }
                Logger.i(TAG, "onDeviceInfoChanged end:" + Thread.currentThread().getName());
            });
        }

        @Override
        public void onDeviceLost(@NonNull String serviceId, @NonNull DeviceInfo deviceInfo) {
            safeRunAsync(() -> {
                Logger.i(TAG, "onDeviceLost, serviceId="
                        + serviceId + ", DeviceInfo=" + deviceInfo.toString());
                // The device is not removed here; reportDevice treats ONDEVICELOST like
                // ONDEVICEFOUND when deciding to open a channel for a device it does not know yet.
                mDiscoveryState = DiscoveryState.ONDEVICELOST;
                Logger.i(TAG, "onDeviceLost end.");
            });

        }

        @Override
        public void onReceiveData(@NonNull String serviceId, @NonNull String deviceId, @NonNull DiscoveryData discoveryData) {
            safeRunAsync(() -> {
                Logger.i(TAG, "onReceiveData, deviceId="
                        + deviceId + ", serviceId=" + serviceId + ", discoveryData=" + discoveryData);
                // Empty payloads are dropped before caching, so a stored payload is never replaced
                // by an empty one.
                if (discoveryData.getData() == null || discoveryData.getData().length == 0) {
                    Logger.e(TAG, "onReceiveData, deviceId = "  + deviceId + " data is empty, drop it");
                    return;
                }
                // Cached before resolving so a later onDeviceInfoChanged for this device can
                // resolve its address with the same payload.
                mDiscoveryDataMap.put(deviceId, discoveryData);
                updateDeviceInfo(deviceId, discoveryData);
                Logger.i(TAG, "onReceiveData end:" + Thread.currentThread().getName());
            });
        }
    };

    /**
     * Does nothing until registerService has stored mServiceId. The arguments set only the
     * usedMediumTypeBle4 flag, NORMAL data, MEDIUM frequency, no account or group filter, no
     * realtime mode, waiting for the environment, and no work with the screen off.
     */
    public void startDiscovery(int caller) {
        Logger.i(TAG, "startDiscovery.");
        if (TextUtils.isEmpty(mServiceId)) {
            Logger.i(TAG, "mServiceId is null");
            return;
        }
        mCaller = caller;
        StatsUtils.getInstance().startScanCaller(caller, 1);
        final StartDiscoveryOptionsV2.Builder builder = createStartDiscoveryOptions(
                false, true,
                DiscoveryOptions.DiscoveryDataType.NORMAL, DiscoveryOptions.DiscoveryFrequency.MEDIUM,
                false, false, false, false,
                true, false);
        startDiscovery(mServiceId, builder.build());
    }


    /**
     * Uses the same medium flag and data type as startDiscovery(int).
     */
    public void stopDiscovery() {
        Logger.e(TAG, "stopDiscovery:");
        if (TextUtils.isEmpty(mServiceId)) {
            Logger.i(TAG, "mServiceId is null");
            return;
        }
        final StopDiscoveryOptions.Builder builder = createStopDiscoveryOptions(
                false, true,
                DiscoveryOptions.DiscoveryDataType.NORMAL);
        stopDiscovery(mServiceId, builder.build());
    }

    /**
     * Only stores collaborators; nothing is contacted until initLyra runs.
     */
    public LyraClient(MelmeZaAudioService service, MelmeZaClientCallback melmeZaClientCallback,
                      com.xiaomi.melmeza.mylibrary.DeviceManager deviceManager,
                      ICacheDeviceQueryHelper cacheDeviceQueryHelper, Context mContext) {
        Logger.i(TAG, "LyraClient");
        this.mService = service;
        this.mCallback = melmeZaClientCallback;
        this.mDeviceManager = deviceManager;
        this.mCacheDeviceHelper = cacheDeviceQueryHelper;
        this.mContext = mContext;
    }

    /**
     * mIsDiscovering is flipped in a task queued on the lyra thread, so isDiscovering can still
     * read false for a moment after the success callback fires.
     */
    private void startDiscovery(String serviceId, StartDiscoveryOptionsV2 startDiscoveryOption) {
        if (mNetBusManager == null) {
            Logger.i(TAG, "startDiscovery: mNetBusManager == null");
            return;
        }
        mNetBusManager.startDiscovery(serviceId, startDiscoveryOption)
                .setExecutor(mExecutor)
                .setErrorListener((errCode, errMsg) -> Logger.e(TAG, "startDiscovery Error: " + errCode + " Message: " + errMsg))
                .setSuccessListener(discoveryResultData -> safeRunAsync(() -> {
                    Logger.i(TAG, "startDiscovery Success");
                    synchronized (mDiscoveryLock) {
                        if (!mIsDiscovering) {
                            mIsDiscovering = true;
                        }
                    }
                }));
    }


    private void stopDiscovery(String serviceId, StopDiscoveryOptions stopDiscoveryOption) {
        if (mNetBusManager == null) {
            Logger.i(TAG, "stopDiscovery: mNetBusManager == null");
            return;
        }
        mNetBusManager.stopDiscovery(serviceId, stopDiscoveryOption)
                .setExecutor(mExecutor)
                .setErrorListener((errCode, errMsg) -> Logger.e(TAG, "stopDiscovery Error: " + errCode + " Message: " + errMsg))
                .setSuccessListener(new AsyncResult.OnSuccessListener<DiscoveryResultData>() {
                    @Override
                    public void onSuccess(@Nullable DiscoveryResultData discoveryResultData) {
                        safeRunAsync(() -> {
                            Logger.i(TAG, "stopDiscovery Success");
                            synchronized (mDiscoveryLock) {
                                if (mIsDiscovering) {
                                    mIsDiscovering = false;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Any exception from submission is logged and swallowed, and the task is dropped when no live
     * executor exists, so callers never see a failure; a null or shut-down executor is first
     * replaced by prepareLyraThreadIfNeed.
     */
    private void safeRunAsync(@NonNull Runnable runnable) {
        try {
            prepareLyraThreadIfNeed();
            if (mLyraThread == null || mLyraThread.isShutdown()) {
                Log.e(TAG, "lyraThread is null or shutdown, error");
                return;
            }
            mLyraThread.execute(runnable);
        } catch (Exception e) {
            Log.e(TAG, "catch safeRunAsync error", e);
        }
    }

    /**
     * Runs on the lyra thread. The wlan and p2p MACs come from the JSON payload and the port from
     * the extend data; only the remote IP comes from the chosen link address.
     */
    private void doUpdateDeviceInfo(String deviceId, DiscoveryData discoveryData, LinkAddress linkAddress) {
        safeRunAsync(() -> {
            Logger.i(TAG, "getDeviceLinkAddress");
            String wlanMac = parseDeviceMac(discoveryData);
            String p2pMac = parseP2pMac(discoveryData);
            String remoteIp = "";
            int remotePort = parseRemotePort(discoveryData);
            int mediumType = linkAddress.getMediumType();
            Logger.i(TAG, "mediumType:" + mediumType);
            // Only the P2P and IP address classes carry an IP; any other class ends the update
            // without a report.
            if (linkAddress instanceof P2pLinkAddress) {
                remoteIp = ((P2pLinkAddress) linkAddress).getP2p().getIp();
            } else if (linkAddress instanceof IpLinkAddress) {
                remoteIp = ((IpLinkAddress) linkAddress).getIp().getIp();
            } else {
                Logger.i(TAG, "linkAddress convert error:" + mediumType);
                return;
            }
            Logger.i(TAG, "remoteIp:" + Constant.convertIp(remoteIp));
            if (mLyraDeviceManager == null) {
                Logger.i(TAG, "updateDeviceInfo: mLyraDeviceManager == null");
                return;
            }
            // reportDevice runs only when the merged result is non-null and carries a wlan MAC, so
            // a payload lacking wlanMac leads to no report.
            LyraDeviceInfo lyraDeviceInfo =
                    mLyraDeviceManager.addMoreLyraDeviceInfo(
                            deviceId, remoteIp, wlanMac, remotePort, p2pMac);
            if (lyraDeviceInfo == null || TextUtils.isEmpty(lyraDeviceInfo.getWlanMac())) {
                Logger.i(TAG, "wlanMac is null.");
                return;
            }
            reportDevice(lyraDeviceInfo);
        });
    }

    /**
     * Fallback used when the address list query fails: asks for medium types 256 and 64
     * independently, and each success runs doUpdateDeviceInfo, so both can update and report the
     * device.
     */
    private void updateDeviceInfo4Wlan(String deviceId, DiscoveryData discoveryData) {
        AsyncResult<LinkAddress> wlanAddress = DeviceManager.getInstance(mService).getDeviceLinkAddress(deviceId, 256);
        wlanAddress.setErrorListener((errCode, errMsg) -> Logger.e(TAG, "getDeviceLinkAddress by WIFI Error: " + errCode + " Message: " + errMsg));
        wlanAddress.setSuccessListener(linkAddress -> doUpdateDeviceInfo(deviceId, discoveryData, linkAddress));

        AsyncResult<LinkAddress> wlanHotSpotAddress =
                DeviceManager.getInstance(mService).getDeviceLinkAddress(deviceId, 64);
        wlanHotSpotAddress.setErrorListener((errCode, errMsg)
                -> Logger.e(TAG, "getDeviceLinkAddress by WIFI_HOTSPOT Error: " + errCode + " Message: " + errMsg));
        wlanHotSpotAddress.setSuccessListener(linkAddress -> doUpdateDeviceInfo(deviceId, discoveryData, linkAddress));

    }

    /**
     * Fetches every link address of the device and picks one by device type; on error it falls
     * back to updateDeviceInfo4Wlan. The device must already be in mLyraDeviceManager, which
     * onDeviceFound and onDeviceInfoChanged add it to.
     */
    private void updateDeviceInfo(String deviceId, DiscoveryData discoveryData) {
        AsyncResult<List<LinkAddress>> linkAddressList = DeviceManager.getInstance(mService).getDeviceLinkAddressList(deviceId);
        linkAddressList.setErrorListener((errCode, errMsg)
                -> {
            Logger.e(TAG, "getDeviceLinkAddress List Error: " + errCode + " Message: " + errMsg);
            updateDeviceInfo4Wlan(deviceId, discoveryData);
        });
        linkAddressList.setSuccessListener(linkAddressLists -> {
            if (linkAddressLists.isEmpty() || mLyraDeviceManager == null) {
                Logger.e(TAG, "getDeviceLinkAddressList or mLyraDeviceManager is null");
                return;
            }
            LinkAddress finalAddress = null;
            LyraDeviceInfo lyraDeviceInfo = mLyraDeviceManager.getLyraDeviceByDeviceId(deviceId);
            if (lyraDeviceInfo == null) {
                Logger.d(TAG, "deviceInfo cannot be null");
                return;
            }
            int deviceType = lyraDeviceInfo.getDeviceType();
            // 类型8：遇到p2p地址即取用，否则取热点地址或第一个非p2p地址；其他类型取第一个非p2p地址
            for (LinkAddress linkAddress : linkAddressLists) {
                // Example for type 8 with the list [IP A, hotspot IP B, p2p C]: A is taken, B
                // replaces it as a hotspot, then C ends the loop, so C is used; without C, B is
                // used; for [B, A], B stays because A is neither a hotspot nor the first pick. For
                // other types, [p2p C, IP A] gives A and an all-p2p list gives null.
                final boolean isP2pMediumType = isP2pMediumType(linkAddress.getMediumType());
                if (deviceType == 8) {
                    if (!isP2pMediumType) {
                        if (isHotSpot(linkAddress)) {
                            finalAddress = linkAddress;
                        }
                        if (finalAddress == null) {
                            finalAddress = linkAddress;
                        }
                        continue;
                    }
                    finalAddress = linkAddress;
                    break;
                } else {
                    if (!isP2pMediumType) {
                        finalAddress = linkAddress;
                        break;
                    }
                }
            }

            // A null pick ends resolution without a report, as with an all-p2p list for a type
            // other than 8.
            if (finalAddress == null) {
                Logger.i(TAG, "updateDeviceInfo, finalAddress is null, deviceType:" + deviceType + ", deviceId:" + deviceId);
                return;
            }
            Logger.i(TAG, "updateDeviceInfo, deviceType," + deviceType + "finalAddress's mediumType:" + finalAddress.getMediumType());
            doUpdateDeviceInfo(deviceId, discoveryData, finalAddress);
        });
    }

    /**
     * An address counts as a hotspot when its IP equals the default gateway of this device's Wi-Fi
     * network; with no Wi-Fi network or gateway, getGatewayIp returns null and any non-null IP
     * compares unequal.
     */
    private boolean isHotSpot(LinkAddress linkAddress) {
        String remoteIp;
        if (linkAddress instanceof P2pLinkAddress) {
            remoteIp = ((P2pLinkAddress) linkAddress).getP2p().getIp();
        } else if (linkAddress instanceof IpLinkAddress) {
            remoteIp = ((IpLinkAddress) linkAddress).getIp().getIp();
        } else {
            Logger.i(TAG, "linkAddress convert error:" + linkAddress.getMediumType());
            return false;
        }
        Logger.i(TAG, "remoteIp:" + Constant.convertIp(remoteIp));
        return TextUtils.equals(remoteIp, getGatewayIp());
    }

    // 取WIFI网络默认路由的网关地址
    private String getGatewayIp() {
        // Takes the first network reporting Wi-Fi transport; an exception while listing networks
        // is logged and treated as having no Wi-Fi network.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network wifiNetwork = null;
        try {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null
                        && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    wifiNetwork = network;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "getWifiNetwork error: " + e);
            wifiNetwork = null;
        }
        if (wifiNetwork == null) {
            return null;
        }
        LinkProperties linkProperties = connectivityManager.getLinkProperties(wifiNetwork);
        if (linkProperties == null) {
            return null;
        }
        // Only a default route with a gateway counts; if such a route has a null gateway, null is
        // returned at once instead of checking further routes.
        for (RouteInfo routeInfo : linkProperties.getRoutes()) {
            if (routeInfo.isDefaultRoute() && routeInfo.hasGateway()) {
                InetAddress gateway = routeInfo.getGateway();
                if (gateway == null) {
                    return null;
                }
                return gateway.getHostAddress();
            }
        }
        return null;
    }

    /**
     * Also fetches the netbus DeviceManager that getLocalUidHash uses, and registers
     * mDeathRecipient so a service death triggers releaseLyra.
     */
    private void initNetBusManager(Context context) {
        Logger.i(TAG, "initNetBusManager.");
        com.xiaomi.continuity.netbus.utils.Log.debugEnabled(true);
        mNetBusManager = NetBusManager.getInstance(context);
        deviceManager = com.xiaomi.continuity.netbus.DeviceManager.getInstance(context);
        Logger.i(TAG, "initNetBusManager end");
        if (mNetBusManager != null) {
            mNetBusManager.debugEnabled(true);
            mNetBusManager.registerDeathRecipient(mDeathRecipient);
        }
    }

    /**
     * On success stores the service id and registers the discovery listener; on error only a log
     * is written, so no discovery listener is registered.
     */
    public void registerService(String urn) {
        Logger.i(TAG, "registerService: urn= " + urn);
        if (mNetBusManager == null) {
            Logger.i(TAG, "registerService: mNetBusManager == null");
            return;
        }
        mNetBusManager.registerService(urn)
                .setExecutor(mExecutor)
                .setSuccessListener(new AsyncResult.OnSuccessListener<RegisterServiceResultData>() {
                    @Override
                    public void onSuccess(@Nullable RegisterServiceResultData registerServiceResultData) {
                        mServiceId = registerServiceResultData.getServiceId();
                        Logger.i(TAG, "registerService onSuccess ServiceId: " + mServiceId);
                        registerDiscoveryListener(mServiceId);
                    }
                })
                .setErrorListener(new AsyncResult.OnErrorListener() {
                    @Override
                    public void onError(int errCode, @Nullable String errMsg) {
                        Logger.e(TAG, "registerService Error: " + errCode + " Message: " + errMsg);
                    }
                });
    }

    private String mServiceId;

    /**
     * The unregister request is sent only when the flag says a listener was registered, and the
     * flag is cleared without waiting for the result.
     */
    public void unRegisterDiscoveryListener() {
        if (TextUtils.isEmpty(mServiceId)) {
            Logger.i(TAG, "unregisterDiscoveryListener Error: " + "mServiceId is null");
            return;
        }
        if (isRegisterDiscoveryListener) {
            if (mNetBusManager == null) {
                Logger.i(TAG, "unRegisterDiscoveryListener: mNetBusManager == null");
                return;
            }
            mNetBusManager.unregisterDiscoveryListener(mServiceId, mDiscoveryListener)
                    .setExecutor(mExecutor)
                    .setErrorListener((errCode, errMsg) -> Logger.e(TAG, "unregisterDiscoveryListener Error: " + errCode + " Message: " + errMsg))
                    .setSuccessListener(aVoid -> Logger.i(TAG, "unregisterDiscoveryListener Success"));
            isRegisterDiscoveryListener = false;
        }
    }

    /**
     * A successful registration triggers startDiscoveryWithUrl; ordinary discovery is otherwise
     * started through the public startDiscovery(int).
     */
    public void registerDiscoveryListener(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            Logger.e(TAG, "registerDiscoveryListener: " + serviceId);
            return;
        }
        isRegisterDiscoveryListener = true;
        if (mNetBusManager == null) {
            Logger.i(TAG, "registerDiscoveryListener: mNetBusManager == null");
            return;
        }
        mNetBusManager.registerDiscoveryListener(serviceId, mDiscoveryListener).setExecutor(mExecutor)
                .setErrorListener((errCode, errMsg) -> Logger.e(TAG, "registerDiscoveryListener Error: " + errCode + " Message: " + errMsg))
                .setSuccessListener(aVoid -> {
                    Logger.i(TAG, "registerDiscoveryListener Success");
                    startDiscoveryWithUrl();
                });
    }

    /**
     * A cached device matches when its Lyra id, IP, name and p2p MAC all equal those of the
     * discovered device; entries without a Lyra id never match.
     */
    private boolean isCacheHelperAlreadyReported(LyraDeviceInfo lyraDeviceInfo) {
        List<MiDevice> devices = mCacheDeviceHelper.queryAll();
        return devices.stream()
                .anyMatch(device -> {
                    final String lyraDeviceId = device.getLyraDeviceId();
                    if (lyraDeviceId == null) {
                        return false;
                    }
                    return device.getLyraDeviceId().equals(lyraDeviceInfo.getDeviceId()) &&
                            device.getIp().equals(lyraDeviceInfo.getIp()) &&
                            device.getName().equals(lyraDeviceInfo.getDeviceName()) &&
                            TextUtils.equals(device.getP2pMac(), lyraDeviceInfo.getP2pMac());
                });
    }

    /**
     * A cache match is recorded as a hit but does not stop the report. A device already known by
     * id and IP is renamed and re-addressed, then reported as found or updated according to
     * mDiscoveryState; an unknown one gets a channel opened when the state is found or lost, or an
     * update callback when it is info-changed.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void reportDevice(LyraDeviceInfo lyraDeviceInfo) {
        if (lyraDeviceInfo == null) {
            Logger.i(TAG, "reportDevice,  lyraDeviceInfo is null");
            return;
        }
        if (isCacheHelperAlreadyReported(lyraDeviceInfo) && mLyraDeviceManager != null) {
            Logger.i(TAG, "device already reported, ignore this lyra report");
            MiDevice miDevice = mLyraDeviceManager.lyraDeviceToMiDevice(lyraDeviceInfo);
            CacheDeviceHitHelper.getInstance().recordFoundedDeviceByIdmOrLyra(miDevice);
        }
        String deviceId = lyraDeviceInfo.getDeviceId();
        String deviceUidHash = lyraDeviceInfo.getUidHash();
        // Both checks must hold; a known id with a new IP takes the unknown-device path and opens
        // a channel again.
        boolean isExitDevice = mDeviceManager.isLyraDeviceExists(deviceId);
        boolean isExitIp = mDeviceManager.isLyraIPExists(deviceId, lyraDeviceInfo.getIp());
        if (isExitDevice && isExitIp) {
            Logger.i(TAG, "lyra device exists!");
            // Each update returns the stored MiDevice; a null from either ends the report with no
            // callback.
            MiDevice miDevice = mDeviceManager.updateDeviceNameByLyraDeviceId(lyraDeviceInfo.getDeviceId(), lyraDeviceInfo.getDeviceName());
            if (miDevice == null) {
                Logger.i(TAG, "lyra device is null!");
                return;
            }
            miDevice = mDeviceManager.updateDeviceIpByLyraId(lyraDeviceInfo.getDeviceId(), lyraDeviceInfo.getIp());
            if (miDevice == null) {
                Logger.i(TAG, "lyra device is null while update ip");
                return;
            }
            Logger.i(TAG, "reportDevice:" + miDevice.pritfDeviceInfo());
            // ONDEVICELOST and UNKNOWN give no callback on this path.
            if (mDiscoveryState == DiscoveryState.ONDEVICEFOUND) {
                mCallback.onDeviceFound(miDevice, 1);
            } else {
                if (mDiscoveryState == DiscoveryState.ONDEVICEINFOCHANGED) {
                    Logger.i(TAG, "update lyra device..");
                    mCallback.onDeviceUpdate(miDevice);
                }
            }
        } else {
            Logger.i(TAG, "lyra device no-exists!");
            if (mLyraDeviceManager == null) {
                Logger.i(TAG, "reportDevice: mLyraDeviceManager == null");
                return;
            }
            final MiDevice device = mLyraDeviceManager.lyraDeviceToMiDevice(lyraDeviceInfo);
            Logger.i(TAG, "reportDevice:" + device.pritfDeviceInfo() + "\n" + device.hashCode());
            if (mDiscoveryState == DiscoveryState.ONDEVICEFOUND || mDiscoveryState == DiscoveryState.ONDEVICELOST) {
                // The null check, listener registration and synchronous createChannel calls run
                // under mLock, so releaseLyra cannot release the proxy between them.
                tryLock(() -> {
                    if (mLyraChannelProxy == null) {
                        Logger.i(TAG, "reportDevice: mLyraChannelProxy == null");
                        return;
                    }
                    // The listener is keyed by Lyra device id; sendMessageKey removes it together
                    // with the channel once the key transfer reports progress.
                    mLyraChannelProxy.addChannelListener(device.getLyraDeviceId(), new LyraChannelManager.ChannelCallBack() {
                        @Override
                        public void onChannelCreateFailed(@NonNull ServiceName serviceName, int errorCode, int interErrorCode) {
                            safeRunAsync(() -> {
                                // Clearing the connecting mark lets the next report for this
                                // device try createChannel again.
                                if (!TextUtils.isEmpty(device.getLyraDeviceId()) &&
                                        mIsConnecting.containsKey(device.getLyraDeviceId())) {
                                    mIsConnecting.remove(device.getLyraDeviceId());
                                }
                                Logger.i(TAG, "onChannelCreateFailed serviceName:" + serviceName + " ,errorCode:" + interErrorCode);
                            });
                        }

                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onChannelCreateSuccess(String deviceId, Channel channel) {
                            safeRunAsync(() -> {
                                Logger.i(TAG, "onChannelCreateSuccess:" + deviceId);
                                // Callbacks for other device ids are ignored, so only the channel
                                // opened for this device starts the key exchange.
                                if (TextUtils.equals(device.getLyraDeviceId(), deviceId)) {
                                    if (!TextUtils.isEmpty(device.getLyraDeviceId()) &&
                                            mIsConnecting.containsKey(device.getLyraDeviceId())) {
                                        mIsConnecting.remove(device.getLyraDeviceId());
                                    }
                                    Logger.i(TAG, "deviceHashCode: " + device.hashCode());
                                    sendMessageKey(device, "" + channel.getChannelId());
                                } else {
                                    Logger.i(TAG, "not a device.");
                                }
                            });
                        }

                        @Override
                        public void onReceiveCommand(String deviceId, Packet packet) {
                            safeRunAsync(() -> {
                                Logger.i(TAG, "onReceiveCommand deviceId:" + deviceId);
                            });
                        }
                    });

                    Logger.i(TAG, "deviceId:" + device.getLyraDeviceId() + " ,deviceType:" + device.getDeviceType());
                    // Type 3 devices get a channel only when the local uid hash matches the remote
                    // one; other types get one without that check. The two branches pass different
                    // values, 16 and 48, to createChannel.
                    if (device.getDeviceType() == 3) {
                        try {
                            // The hash arrives on the main looper; thenAcceptAsync moves the
                            // comparison onto the lyra thread, recreating the executor first if
                            // the field is null.
                            getLocalUidHash().thenAcceptAsync(futureUid -> {
                                        Logger.i(TAG, "futureUid:" + futureUid + " ,currentUid:" + lyraDeviceInfo.getUidHash());
                                        // Example: a local hash of "0000" never matches, even
                                        // against a remote "0000"; a local "ab12" against a remote
                                        // "ab12" opens the channel.
                                        if (!TextUtils.equals(futureUid, DEFAULT_UID_HASH) && TextUtils.equals(futureUid, lyraDeviceInfo.getUidHash())) {
                                            Logger.i(TAG, "device is same account.");

                                            // The connecting mark is checked and set before
                                            // createChannel so a second report for the same device
                                            // while a channel is pending does not open another.
                                            if (!TextUtils.isEmpty(device.getLyraDeviceId()) &&
                                                    mIsConnecting.containsKey(device.getLyraDeviceId())) {
                                                Logger.i(TAG, "device is connecting.");
                                                return;
                                            }
                                            mIsConnecting.put(device.getLyraDeviceId(), true);
                                            mLyraChannelProxy.createChannel(device.getLyraDeviceId(), 16);
                                        } else {
                                            Logger.i(TAG, "device is not same account.");
                                        }
                                    },
                                    Optional.ofNullable(mLyraThread).orElseGet(() -> {
                                        Logger.w(TAG, "mLyraThread is null");
                                        prepareLyraThreadIfNeed();
                                        return mLyraThread;
                                    })
                            ).orTimeout(1000, TimeUnit.MILLISECONDS).exceptionally(e -> {
                                Logger.e(TAG, "compare uidHash fail: " + e.getMessage());
                                return null;
                            });
                        } catch (NullPointerException e) {
                            Logger.e(TAG, "compare uidHash fail: " + e.getMessage());
                        }
                    } else {
                        if (!TextUtils.isEmpty(device.getLyraDeviceId()) &&
                                mIsConnecting.containsKey(device.getLyraDeviceId())) {
                            Logger.i(TAG, "device is connecting.");
                            return;
                        }
                        mIsConnecting.put(device.getLyraDeviceId(), true);
                        mLyraChannelProxy.createChannel(device.getLyraDeviceId(), 48);

                    }
                }, mLock);
            } else if (mDiscoveryState == DiscoveryState.ONDEVICEINFOCHANGED) {
                Logger.i(TAG, "update lyra device.");
                mCallback.onDeviceUpdate(device);
            }
        }
    }


    /**
     * Runs after a successful listener registration; when setUrlDiscovery(true) came earlier,
     * discovery is restarted with caller 0 and the flag is cleared so the restart happens once.
     */
    private void startDiscoveryWithUrl() {
        synchronized (mLyraDiscoveryLock) {
            Logger.i(TAG, "startDiscoveryWithUrl isUrlDiscovery:" + isUrlDiscovery);
            if (!isUrlDiscovery) {
                return;
            }
            stopDiscovery();
            startDiscovery(0);
            isUrlDiscovery = false;
        }
    }


    public void setUrlDiscovery(boolean isUrlDiscovery) {
        synchronized (mLyraDiscoveryLock) {
            this.isUrlDiscovery = isUrlDiscovery;
        }
    }

    /**
     * Builds a SecretKeyCommand from this device's Wi-Fi IP and the session's auth key, stream key
     * and IV, keeps it under the channel id, and sends it as UTF-8 JSON over the Lyra channel. A
     * progress state of 0 is treated as delivered: the command becomes the device's session
     * command and the device is reported as found.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void sendMessageKey(MiDevice miDevice, String currentChannelId) {
        Logger.i(TAG, "sendMessageKey:" + miDevice.pritfDeviceInfo());
        keyCommand = new SecretKeyCommand.Builder()
                .setWlan0ip(DeviceUtil.getWifiIpAddress(mService))
                .setAuthKey(ProtocolSession.getInstance().getKey("authKey"))
                .setStreamKey(ProtocolSession.getInstance().getKey("streamKey"))
                .setStreamIV(ProtocolSession.getInstance().getKey("streamIV")).create();

        // The map keeps each channel's own command because keyCommand is overwritten by the next
        // call for another device.
        mKeyCommandWithChannelIdMap.put(currentChannelId, keyCommand);

        byte[] message = ProtocolSession.getInstance().toJson(keyCommand).getBytes(StandardCharsets.UTF_8);
        tryLock(() -> {
            if (mLyraChannelProxy == null) {
                return;
            }
            mLyraChannelProxy.sendMessage(miDevice.getLyraDeviceId(), message, new PacketTransferProgressCallback() {
                @Override
                public void onPacketTransferProgressUpdate(Packet packet, PacketTransferProgress progress) {
                    safeRunAsync(() -> {
                        Logger.i(TAG, "TransferState:" + progress.getTransferState());
                        // Any other state is logged as a failure and the device is not reported.
                        if (progress.getTransferState() == 0) {
                            Logger.i(TAG, "sendMessageKey success:" + currentChannelId);
                            if (mKeyCommandWithChannelIdMap.containsKey(currentChannelId)) {
                                SecretKeyCommand secretKeyCommand =
                                        mKeyCommandWithChannelIdMap.get(currentChannelId);
                                Logger.i(TAG, "sendMessageKey success:" + "authKey:" + Constant.getInstance().convertKey(secretKeyCommand.getAuthKey()) +
                                        " ,streamKey:" + Constant.getInstance().convertKey(secretKeyCommand.getStreamKey()) +
                                        " ,streamIV:" + Constant.getInstance().convertKey(secretKeyCommand.getStreamIV()));

                                ProtocolSession.getInstance().setSessionCommand(miDevice.getLyraDeviceId(), secretKeyCommand);
                            }
                            mCallback.onDeviceFound(miDevice, 1);
                        } else {
                            Logger.i(TAG, "sendMessageKey fail!");
                        }
                        // Cleanup runs for success and failure alike, removing the channel, its
                        // listener and the stored command.
                        tryLock(() -> {
                            if (mLyraChannelProxy != null) {
                                mLyraChannelProxy.removeChannel(miDevice.getLyraDeviceId());
                                mLyraChannelProxy.removeChannelListener(miDevice.getLyraDeviceId());
                            }
                        }, mLock);
                        //移除了,无论成功还是失败
                        mKeyCommandWithChannelIdMap.remove(currentChannelId);
                        Logger.i(TAG, "mKeyCommandWithChannelIdMap remove channelId:" + currentChannelId);

                    });
                }
            });
        }, mLock);
    }

    /**
     * Adapts the netbus AsyncResult into a CompletableFuture: success completes it with the local
     * uid hash, and an error completes it exceptionally with a RuntimeException holding the code.
     * Both handlers run on the main looper.
     */
    private CompletableFuture<String> getLocalUidHash() {
        CompletableFuture<String> future = new CompletableFuture<>();
        deviceManager.getLocalDeviceInfoV2()
                .setExecutor(mExecutor)
                .setSuccessListener(localDeviceInfoV2 -> {
                    String uidHash = localDeviceInfoV2.getUidHash();
                    Logger.i(TAG, "getLocalUidHash: " + uidHash);
                    future.complete(uidHash);
                })
                .setErrorListener((errCode, errMsg) -> {
                    Logger.e(TAG, "getLocalUidHash Error: " + errCode + " Message: " + errMsg);
                    future.completeExceptionally(new RuntimeException("code: " + errCode));
                });
        return future;
    }

    /**
     * Teardown runs as a task on the lyra thread: discovery is stopped and the listener
     * unregistered before uninitNetbusManager nulls mNetBusManager, since both need it. The
     * executor is then shut down, which still lets already queued tasks including this one run,
     * and the reference is dropped so the next safeRunAsync builds a new executor.
     */
    public void releaseLyra() {
        safeRunAsync(() -> {
            Logger.i(TAG, "releaseLyra.");
            mIsConnecting.clear();
            stopDiscovery();
            unRegisterDiscoveryListener();
            uninitNetbusManager();
            if (mLyraDeviceManager != null) {
                mLyraDeviceManager.reset();
            }
            tryLock(() -> {
                if (mLyraChannelProxy != null) {
                    mLyraChannelProxy.release();
                }
                mLyraChannelProxy = null;
            }, mLock);
            mLyraDeviceManager = null;
            // Clearing mInitLyraed lets a later initLyra run its setup again.
            mInitLyraed = false;
            mCaller = 0;
        });
        mLyraThread.shutdown();
        mLyraThread = null;
    }

    /**
     * The death recipient is unregistered first so the dropped manager can no longer trigger
     * releaseLyra.
     */
    private void uninitNetbusManager() {
        if (mNetBusManager != null) {
            mNetBusManager.unregisterDeathRecipient(mDeathRecipient);
            mNetBusManager = null;
        }
    }

    /**
     * Repeated calls do nothing until releaseLyra, because the flag is checked and set on the lyra
     * thread. The netbus manager is set up before registerService needs it, and the device manager
     * and channel proxy exist before registration starts the chain that leads to discovery
     * callbacks.
     */
    public void initLyra() {
        safeRunAsync(() -> {
            Logger.i(TAG, "initLyra:" + mInitLyraed);
            if (mInitLyraed) {
                return;
            }
            mInitLyraed = true;
            mIsConnecting.clear();
            Log.debugEnabled(true);
            initNetBusManager(mService);
            mLyraDeviceManager = new LyraDeviceManager();
            tryLock(() -> mLyraChannelProxy = new LyraChannelProxy(mService), mLock);
            registerService("00070424");
        });
    }

    /**
     * Only the medium type is conditional; when both medium flags are true, setMediumType is
     * called with 2 and then 4, and the builder decides how the second call relates to the first.
     * All other options are set from the arguments on each call.
     */
    public StartDiscoveryOptionsV2.Builder createStartDiscoveryOptions(boolean usedMediumTypeWlan2, boolean usedMediumTypeBle4,
                                                                       DiscoveryOptions.DiscoveryDataType dataType, DiscoveryOptions.DiscoveryFrequency frequency,
                                                                       boolean isSameAccount, boolean isSameGroup, boolean isSameNoGroup, boolean isRealtimeDiscovery,
                                                                       boolean isWaitForEnvSatisfied, boolean isWorkWhenScreenOff) {
        StartDiscoveryOptionsV2.Builder builder = new StartDiscoveryOptionsV2.Builder();
        if (usedMediumTypeWlan2) {
            builder.setMediumType(2);
        }
        if (usedMediumTypeBle4) {
            builder.setMediumType(4);
        }
        builder.setDataType(dataType);
        builder.setFrequency(frequency);
        builder.setSameAccount(isSameAccount);
        builder.setSameGroup(isSameGroup);
        builder.setSameNoGroup(isSameNoGroup);
        builder.setRealtimeDiscovery(isRealtimeDiscovery);
        builder.setWaitForEnvSatisfied(isWaitForEnvSatisfied);
        builder.setWorkWhenScreenOff(isWorkWhenScreenOff);
        return builder;
    }

    /**
     * Same medium handling as createStartDiscoveryOptions, with the data type as the only other
     * option.
     */
    public StopDiscoveryOptions.Builder createStopDiscoveryOptions(boolean usedMediumTypeWlan2, boolean usedMediumTypeBle4,
                                                                   DiscoveryOptions.DiscoveryDataType dataType) {
        StopDiscoveryOptions.Builder builder = new StopDiscoveryOptions.Builder();
        if (usedMediumTypeWlan2) {
            builder.setMediumType(2);
        }
        if (usedMediumTypeBle4) {
            builder.setMediumType(4);
        }
        builder.setDataType(dataType);
        return builder;
    }

    /**
     * Parses the payload as JSON and reads wlanMac; a missing key or malformed JSON is caught and
     * gives "", as does a null payload. Example: {"wlanMac":"m1"} gives "m1".
     */
    public String parseDeviceMac(DiscoveryData discoveryData) {
        if (discoveryData == null || discoveryData.getData() == null) {
            Logger.e(TAG, "discoveryDataIsNull");
            return "";
        }
        String deviceMac = "";
        String data = new String(discoveryData.getData());
        Logger.d(TAG, "parseDeviceMac=" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                deviceMac = json.getString("wlanMac");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceMac;
    }

    /**
     * Unlike parseDeviceMac, optString returns "" for a missing p2pMac key without throwing, so
     * only malformed JSON reaches the catch.
     */
    public String parseP2pMac(DiscoveryData discoveryData) {
        if (discoveryData == null || discoveryData.getData() == null) {
            Logger.e(TAG, "discoveryDataIsNull");
            return "";
        }
        String p2pMac = "";
        String data = new String(discoveryData.getData());
        Logger.d(TAG, "parseP2pMac=" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                p2pMac = json.optString("p2pMac");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return p2pMac;
    }

    //bytes[] 2 int
    public int parseRemotePort(DiscoveryData discoveryData) {
        // The port comes from the extend data through ByteUtils.getPort, not from the JSON
        // payload; missing extend data gives port 0.
        if (discoveryData == null || discoveryData.getExtendData() == null) {
            Logger.e(TAG, "discoveryDataIsNull");
            return 0;
        }
        int remotePort = ByteUtils.getPort(discoveryData.getExtendData());
        Logger.i(TAG, "remotePort:" + remotePort);
        Logger.i(TAG, "mExtendData:" + ByteUtils.bytes2HexString(discoveryData.getExtendData(), discoveryData.getExtendData().length));
        return remotePort;
    }

    /**
     * True for the five listed values; the two values in isHotSpotMediumType are among them.
     */
    private boolean isWlanOrHostSpotMediumType(int mediumType) {
        return mediumType == 128 ||
                mediumType == 256 ||
                mediumType == 512 ||
                mediumType == 64 ||
                mediumType == 32768;
    }

    private boolean isHotSpotMediumType(int mediumType) {
        return 64 == mediumType ||
                32768 == mediumType;
    }


    /**
     * Used by updateDeviceInfo to skip or prefer addresses; exactly two values count.
     */
    private boolean isP2pMediumType(int mediumType) {
        return 32 == mediumType ||
                16384 == mediumType;
    }

    /**
     * Holds discovered Lyra devices; created in initLyra, nulled in releaseLyra, and checked for
     * null at each use in this class.
     */
    private LyraDeviceManager mLyraDeviceManager;

    /**
     * Returns null for a null or empty id, and before initLyra or after releaseLyra.
     */
    @Nullable
    public LyraDeviceInfo getLyraDeviceInfoById(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            Logger.i(TAG, "lyraDeviceId is null, ignore");
            return null;
        }
        return mLyraDeviceManager != null ? mLyraDeviceManager.getLyraDeviceByDeviceId(deviceId) : null;
    }

    /**
     * Clearing the connecting mark lets a rediscovered device open a channel again; nothing
     * happens when mLyraDeviceManager is null.
     */
    public void removeLyraDevice(String deviceId) {
        if (mLyraDeviceManager != null) {
            mLyraDeviceManager.removeLyraDevice(deviceId);
            if (!TextUtils.isEmpty(deviceId) &&
                    mIsConnecting.containsKey(deviceId)) {
                mIsConnecting.remove(deviceId);
            }
        }
    }


    public boolean isDiscovering() {
        return mIsDiscovering;
    }

    /**
     * A null id throws NullPointerException; before initLyra or after releaseLyra the answer is
     * false.
     */
    public boolean isLyraChannelExisted(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        if (mLyraChannelProxy == null) {
            return false;
        }
        return mLyraChannelProxy.isLyraChannelExisted(deviceId);
    }

    /**
     * Blocks until the lock is free instead of trying once; the lock is reentrant, so a runnable
     * that calls tryLock again on the same thread does not deadlock.
     */
    private void tryLock(Runnable runnable, ReentrantLock lock) {
        lock.lock();
        try {
            runnable.run();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces a missing or shut-down executor with a new single-thread one named
     * lyraClientThread.
     */
    private void prepareLyraThreadIfNeed() {
        if (mLyraThread == null || mLyraThread.isShutdown()) {
            mLyraThread =
                    Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "lyraClientThread"));
        }
    }

    public int getCaller() {
        return mCaller;
    }

    public boolean isInitLyraed() {
        Logger.i(TAG, "mInitLyraed:" + mInitLyraed);
        return mInitLyraed;
    }
}
