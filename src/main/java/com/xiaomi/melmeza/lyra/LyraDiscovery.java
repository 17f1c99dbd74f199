/*
 * Bridges netbus discovery for one service id to a client callback, keeping each device's state in
 * LyraDevicePool between events. init stores the service id and manager and registers this object
 * as the listener. startDiscovery begins high-frequency discovery, and once that start succeeds a
 * handler drops it to medium frequency ten seconds later. onReceiveData merges discovery data into
 * the cached device and picks a path: an mDNS link-address lookup for protocol bit 4, or a direct
 * report for protocol bit 8. stopDiscovery and terminate cancel pending handler work and stop or
 * unregister with the manager.
 */
package com.xiaomi.melmeza.lyra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.AsyncResult;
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
import com.xiaomi.continuity.netbus.StartDiscoveryOptionsV2;
import com.xiaomi.continuity.netbus.StopDiscoveryOptions;
import com.xiaomi.melmeza.MelmeZaDevice;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Listens for netbus discovery events for one service id and turns them into MelmeZaDevice reports.
 * Devices are cached in LyraDevicePool; the client hears of a device only once discovery data
 * arrives for it.
 */
public class LyraDiscovery implements DiscoveryListener {

    /**
     * Found reports come from onReceiveData, either directly or after the link-address lookup.
     * Changed reports come from onDeviceInfoChanged. Lost reports come from onDeviceLost, and also
     * from onReceiveData for data that may not be reported.
     */
    public static interface DiscoveryCallback {
        public void onLyraDeviceFound(MelmeZaDevice device);

        public void onLyraDeviceInfoChanged(MelmeZaDevice device);

        public void onLyraDeviceLost(MelmeZaDevice device);
    }

    private static final String TAG = "Mirror_LyraLyraDiscovery";
    /**
     * Bit flags OR-ed into mDiscoveryType; stopDiscovery reads them back to choose the media to
     * stop.
     */
    private static final int DISCOVERY_MDNS = 1 << 0;
    private static final int DISCOVERY_BT = 1 << 1;

    /**
     * How long high-frequency discovery runs, in milliseconds, before the handler switches to
     * medium frequency.
     */
    private static final int HIGH_FREQUENCY_DISCOVERY_TIME = 10 * 1000;
    private static final int SYNC_AWAIT_TIMEOUT = 500;

    private final Context mContext;
    /**
     * Volatile because netbus callbacks, the handler looper and the caller's thread all read these
     * fields.
     */
    private volatile NetBusManager mLyraNetBusManager;

    private volatile Handler mHandler;
    private final Executor mCallbackExecutor;
    private volatile String mLyraServiceId;
    private volatile boolean mIsDiscovering;
    private volatile DiscoveryCallback mClientCallback;
    /**
     * Accumulated with OR across startDiscovery calls and reset to 0 only in terminate. The check
     * mDiscoveryType > 1 enables BT exactly when the value is 2 or 3.
     */
    private int mDiscoveryType;

    /**
     * The handler runs on the given looper and carries only the delayed switch to medium
     * frequency, so clearing all of its messages cancels that switch.
     */
    public LyraDiscovery(Context context, Executor callbackExecutor, Looper looper) {
        mContext = context;
        mCallbackExecutor = callbackExecutor;
        mHandler = new Handler(looper);
    }

    /**
     * Returns -1 when no service id is set. Otherwise it ORs flags into mDiscoveryType and returns
     * the new value. Starting from 0: discType 2 gives 1, discType 1 gives 2, and discType 3 gives
     * 3.
     */
    private int parseDiscoveryType(int discType) {
        if (TextUtils.isEmpty(mLyraServiceId)) {
            LogUtil.e(TAG, "start discovery failed serviceId == null!!!");
            return -1;
        }
        if ((discType & DISCOVERY_BT) != 0) {
            mDiscoveryType |= DISCOVERY_MDNS;
        }
        if ((discType ^ DISCOVERY_BT) != 0) {
            mDiscoveryType |= DISCOVERY_BT;
        }

        return mDiscoveryType;
    }

    /**
     * Needs no address lookup. Without a client callback it neither caches nor notifies.
     */
    private void reportBTDeviceFound(String deviceId,MelmeZaDevice device) {
        if (mClientCallback == null) {
            return;
        }
        LyraDevicePool.getInstance().putDevice(deviceId, device);
        mClientCallback.onLyraDeviceFound(device);
    }

    /**
     * A null or unknown address type falls through to the error branch, so nothing is reported.
     * For P2P the MAC is also set. The IP is written onto the device even when no callback is
     * present.
     */
    private void reportDeviceFound(MelmeZaDevice device, LinkAddress linkAddress) {
        String deviceIp;
        if (linkAddress instanceof P2pLinkAddress) {
            LogUtil.i(TAG, "reportDeviceFound P2pLinkAddress");
            P2pLinkAddress ipLinkAddress = (P2pLinkAddress) linkAddress;
            deviceIp = ipLinkAddress.getP2p().getIp();
            device.setMac(ipLinkAddress.getP2p().getMac());
        } else if (linkAddress instanceof IpLinkAddress) {
            LogUtil.i(TAG, "reportDeviceFound IpLinkAddress");
            IpLinkAddress ipLinkAddress = (IpLinkAddress) linkAddress;
            deviceIp = ipLinkAddress.getIp().getIp();
        } else {
            LogUtil.e(TAG, "linkAddress convert error:" + linkAddress);
            return;
        }

        device.setIp(deviceIp);
        if (mClientCallback == null) {
            return;
        }
        LyraDevicePool.getInstance().putDevice(device.getDeviceId(), device);
        mClientCallback.onLyraDeviceFound(device);
    }

    /**
     * Device type 3 takes the first address of medium 128, 256, 512 or 64;
     * other devices take the first address of medium 32 or 16384.
     * If the list query fails, media 256 and 64 are queried one by one.
     */
    private void reportMdnsDeviceFound(String deviceId,MelmeZaDevice device) {
        // The executor is attached after the listeners, so both listeners run on
        // mCallbackExecutor.
        DeviceManager.getInstance(mContext).getDeviceLinkAddressList(deviceId).setSuccessListener(resData -> {
            LogUtil.d(TAG, "getDeviceLinkAddressList success");
            LinkAddress l2 = null;
            if (null == resData || resData.isEmpty()) {
                LogUtil.e(TAG, "no linkAddress found!!!");
                return;
            }

            // The first matching entry in list order wins. If nothing matches, l2 stays null and
            // reportDeviceFound only logs.
            int pro = device.getDeviceType();
            if (pro == 3) {
                for (LinkAddress l : resData) {
                    int mediumType = l.mMediumType;
                    if (128 == mediumType || 256 == mediumType
                            || 512 == mediumType || 64 == mediumType) {
                        l2 = l;
                        break;
                    }
                }
                reportDeviceFound(device, l2);
            } else {
                for (LinkAddress l : resData) {
                    int mediumType = l.mMediumType;
                    if (32 == mediumType || 16384 == mediumType) {
                        l2 = l;
                        break;
                    }
                }
                reportDeviceFound(device, l2);
            }
        }).setErrorListener((errorCode, errorMsg) -> {
            // The two fallback queries run independently, and each success calls reportDeviceFound
            // on its own. If both succeed, the client is told of the device twice, in whatever
            // order the results arrive.
            LogUtil.e(TAG, "getDeviceLinkAddressList failed");
            DeviceManager.getInstance(mContext).getDeviceLinkAddress(deviceId, 256).setExecutor(
                    mCallbackExecutor).setSuccessListener(resData -> {
                LogUtil.d(TAG, "getDeviceLinkAddress WIFI_LAN_1 success");
                reportDeviceFound(device, resData);
            }).setErrorListener((errorNum, msg) -> {
                LogUtil.e(TAG, "getDeviceLinkAddress WIFI_LAN_1 failed!");
            });

            DeviceManager.getInstance(mContext).getDeviceLinkAddress(deviceId, 64).setExecutor(
                    mCallbackExecutor).setSuccessListener(resData -> {
                LogUtil.d(TAG, "getDeviceLinkAddress WIFI_HOTSPOT success");
                reportDeviceFound(device, resData);
            }).setErrorListener((errorNum, msg) -> {
                LogUtil.e(TAG, "getDeviceLinkAddress WIFI_HOTSPOT failed!");
            });
        }).setExecutor(mCallbackExecutor);
    }

    /**
     * Runs from the handler. The mIsDiscovering check stops a late run from restarting discovery
     * after stopDiscovery. It uses the same media and filters as the high-frequency start.
     */
    private void startDiscoveryMediumFrequency() {
        if (mIsDiscovering) {
            LogUtil.i(TAG, "startDiscoveryMediumFrequency...");
            StartDiscoveryOptionsV2.Builder discOptionBuilder = createStartDiscoveryOptions(
                    mDiscoveryType > 1, true, DiscoveryOptions.DiscoveryDataType.NORMAL,
                    DiscoveryOptions.DiscoveryFrequency.MEDIUM, false, false, false, true);
            discOptionBuilder.setWaitForEnvSatisfied(true);
            AsyncResult result = mLyraNetBusManager.startDiscovery(mLyraServiceId,
                            discOptionBuilder.build()
            );
            result.setExecutor(mCallbackExecutor).setSuccessListener((resData) -> {
                LogUtil.d(TAG, "startDiscoveryMediumFrequency Success result = " + resData.toString());
            }).setErrorListener(((errorCode, errorMsg) -> {
                LogUtil.e(TAG, "startDiscoveryMediumFrequency Error: " + errorCode + " Message: " + errorMsg);
            }));
        } else {
            LogUtil.i(TAG, "startDiscoveryMediumFrequency no start, no need call start");
        }
    }

    /**
     * Creates and configures an instance of StartDiscoveryOptionsV2.Builder.
     *
     * @param enableBt Flag to enable Bluetooth (BT) as the interconnection medium.
     * @param enableMdns Flag to enable mDNS as the interconnection medium.
     * @param discoveryDataType Specifies the type of data for device discovery.
     * @param discoveryFrequency Specifies the discovery frequency for device discovery.
     * @param sameAccount Indicates whether devices under the same account are discoverable.
     * @param sameGroup Indicates whether devices under the same groups are discoverable.
     * @param sameNoGroup Indicates whether the currently unbound devices are discoverable.
     * @param realtimeDiscovery Indicates whether to enable real-time discovery.
     * @return An instance of StartDiscoveryOptionsV2.Builder with the specified configurations.
     */
    public StartDiscoveryOptionsV2.Builder createStartDiscoveryOptions(boolean enableBt,
                                                                       boolean enableMdns,
                                                                       DiscoveryOptions.DiscoveryDataType discoveryDataType,
                                                                       DiscoveryOptions.DiscoveryFrequency discoveryFrequency,
                                                                       boolean sameAccount,
                                                                       boolean sameGroup,
                                                                       boolean sameNoGroup,
                                                                       boolean realtimeDiscovery) {
        // BT maps to medium 2 and mDNS to medium 4; the same numbers are used when stopping.
        // Callers here always pass enableMdns as true.
        StartDiscoveryOptionsV2.Builder discoveryOptions = new StartDiscoveryOptionsV2.Builder();
        if (enableBt) {
            discoveryOptions.setMediumType(2);
        }
        if (enableMdns) {
             discoveryOptions.setMediumType(4);
        }
        discoveryOptions.setDataType(discoveryDataType);
        discoveryOptions.setFrequency(discoveryFrequency);
        // 仅仅发现和自己account一致的设备
        discoveryOptions.setSameAccount(sameAccount);
        // 仅仅发现和自己group一致的设备
        discoveryOptions.setSameGroup(sameGroup);
        // Every caller here passes false for all three account and group filters.
        discoveryOptions.setSameNoGroup(sameNoGroup);
        discoveryOptions.setRealtimeDiscovery(realtimeDiscovery);

        return discoveryOptions;
    }

    /**
     * With a null manager only the fields are stored. startDiscovery then returns early because
     * the manager is null. The listener registration result is only logged.
     */
    public void init(String serviceId, NetBusManager netBusManager) {
        LogUtil.i(TAG, "init serviceId = " + serviceId);
        mLyraServiceId = serviceId;
        mLyraNetBusManager = netBusManager;
        if (mLyraNetBusManager != null) {
            AsyncResult result = mLyraNetBusManager.registerDiscoveryListener(serviceId,
                    this);
            result.setExecutor(mCallbackExecutor).setSuccessListener((v) -> {
                LogUtil.d(TAG, "set discovery listener success");
            }).setErrorListener((code, msg) ->{
                    LogUtil.d(TAG, "set discovery listener failed error msg:"+msg);});

        }
    }

    @Override
    public void onDeviceFound(String serviceId, DeviceInfo deviceInfo) {
        LogUtil.d(
                TAG,
                "onDeviceFound serviceId:%s deviceInfo:%s",
                serviceId,
                deviceInfo);

        // Only caches the parsed device. An empty id is dropped before parsing.
        String deviceId = deviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil.e(TAG, "deviceInfo error!");
            return;
        }
        MelmeZaDevice device = LyraDeviceUtil.parseLyraDevice(deviceInfo);
        LyraDevicePool.getInstance().putDevice(deviceId, device);
    }

    @Override
    public void onDeviceInfoChanged(String serviceId, int changeType, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "deviceInfo changed: serviceId:%s changeMask:%d deviceInfo:%s",
                serviceId, changeType, deviceInfo.toString());

        String deviceId = deviceInfo.getDeviceId();
        // Info changes for a device that was never cached are ignored. The cached object is merged
        // in place and put back under the same id.
        MelmeZaDevice DeviceCache = LyraDevicePool.getInstance().getDevice(deviceId);
        if (DeviceCache == null) {
            LogUtil.e(TAG, "no cache device!!!");
            return;
        }
        LyraDeviceUtil.mergeDevice(DeviceCache, deviceInfo);
        LyraDevicePool.getInstance().putDevice(deviceId, DeviceCache);
        if (mClientCallback != null) {
            mClientCallback.onLyraDeviceInfoChanged(DeviceCache);
        }
    }

    @Override
    public void onDeviceLost(String serviceId, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "onDeviceLost serviceId:%s deviceInfo:%s", serviceId, deviceInfo);

        // The device is looked up before removal so the client gets its last known state. The
        // value is null when the id was never cached.
        MelmeZaDevice DeviceCache = LyraDevicePool.getInstance().getDevice(
                deviceInfo.getDeviceId());

        if (mClientCallback != null) {
            mClientCallback.onLyraDeviceLost(DeviceCache);
        }
        LyraDevicePool.getInstance().removeDevice(deviceInfo.getDeviceId());
    }

    @Override
    public void onReceiveData(String serviceId, String deviceId, DiscoveryData discoveryData) {
        LogUtil.d(TAG, "onReceiveData serviceId:%s deviceId:%s DiscoveryData:%s",
                serviceId, deviceId, discoveryData.toString());
        // Data for an unknown id never creates a pool entry, so onDeviceFound must come first.
        MelmeZaDevice melmeZaDevice = LyraDevicePool.getInstance().getDevice(deviceId);
        if (melmeZaDevice == null) {
            LogUtil.e(TAG, "no cache device!!!");
            return;
        }
        LyraDeviceUtil.mergeDevice(melmeZaDevice, discoveryData);
        int remoteSupportAbility = melmeZaDevice.getSupportAbility();
        LogUtil.i(TAG, "remoteSupportAbility = " + remoteSupportAbility);

        // Without ability bit 7, data received only over medium 2 and no mDNS protocol is reported as lost.
        if ((remoteSupportAbility & (1 << 7)) == 0 && discoveryData.getMediumType() == 2 &&
                (melmeZaDevice.getDiscoveryProtocol() & 4) == 0) {
            if (mClientCallback != null) {
                mClientCallback.onLyraDeviceLost(melmeZaDevice);
            }
            LogUtil.e(TAG, "ble data no need report!");
            return;
        }

        // Protocol bit 4 takes precedence over bit 8. If neither bit is set, the data is merged
        // but nothing is reported.
        if((melmeZaDevice.getDiscoveryProtocol()&4) != 0){
            reportMdnsDeviceFound(deviceId, melmeZaDevice);
        }else if((melmeZaDevice.getDiscoveryProtocol()&8) != 0){
            reportBTDeviceFound(deviceId,melmeZaDevice);
        }
    }

    /**
     * While this is null, the report methods skip both the client call and their own pool update.
     */
    public void setLyraDiscoveryCallback(DiscoveryCallback callback) {
        mClientCallback = callback;
    }

    /**
     * A result of -1 is stored in mDiscoveryType before the check rejects it.
     */
    public void startDiscovery(int discType) {
        mDiscoveryType = parseDiscoveryType(discType);
        LogUtil.i(TAG, "startDiscovery.. discoveryType = " + mDiscoveryType);
        if (mDiscoveryType < 0) {
            LogUtil.e(TAG, "startDiscovery failed, discType = " + discType + " is invalid");
            return;
        }
        startDiscoveryHighFrequency();
    }

    /**
     * mIsDiscovering becomes true before the asynchronous start resolves, and stays true if the
     * start fails. Each successful start clears pending handler work, so a repeated start restarts
     * the ten-second timer.
     */
    public void startDiscoveryHighFrequency() {
        LogUtil.i(TAG, "startDiscoveryHighFrequency...");
        StartDiscoveryOptionsV2.Builder discOptionBuilder = createStartDiscoveryOptions(
                mDiscoveryType > 1, true, DiscoveryOptions.DiscoveryDataType.NORMAL,
                DiscoveryOptions.DiscoveryFrequency.HIGH, false, false, false, true);
        discOptionBuilder.setWaitForEnvSatisfied(true);
        if (mLyraNetBusManager == null) {
            LogUtil.i(TAG, "startDiscovery: mNetBusManager == null");
            return;
        }
        mIsDiscovering = true;
        AsyncResult result = mLyraNetBusManager.startDiscovery(mLyraServiceId, discOptionBuilder.build());
        result.setExecutor(mCallbackExecutor).setErrorListener((errorCode, errorMsg) -> {
            LogUtil.e(TAG, "startDiscoveryHighFrequency Error: " + errorCode + " Message: " + errorMsg);
        }).setSuccessListener((data) -> {
            LogUtil.d(TAG, "startDiscoveryHighFrequency Success result = " + data.toString());
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(() -> {
                    startDiscoveryMediumFrequency();
                }, HIGH_FREQUENCY_DISCOVERY_TIME);
            }
        });
    }

    /**
     * Does nothing if no service id is set or no start was made. The flag and the handler are
     * cleared before the stop call, so a pending medium-frequency switch can no longer fire.
     */
    public void stopDiscovery() {
        LogUtil.d(TAG, "stopDiscovery.");
        if (TextUtils.isEmpty(mLyraServiceId)) {
            LogUtil.i(TAG, "mServiceId is null");
            return;
        } else if (!mIsDiscovering) {
            LogUtil.e(TAG, "startDiscovery no start, no need call stop");
            return;
        }
        StopDiscoveryOptions.Builder discOptionBuilder = new StopDiscoveryOptions.Builder();
        if ((mDiscoveryType & DISCOVERY_BT) != 0) {
            discOptionBuilder.setMediumType(2);
        }
        if ((mDiscoveryType & DISCOVERY_MDNS) != 0) {
            discOptionBuilder.setMediumType(4);
        }
        discOptionBuilder.setDataType(DiscoveryOptions.DiscoveryDataType.NORMAL);

        if (mLyraNetBusManager == null) {
            LogUtil.i(TAG, "stopDiscovery: mNetBusManager == null");
            return;
        }
        mIsDiscovering = false;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        AsyncResult asyncResult = mLyraNetBusManager.stopDiscovery(mLyraServiceId,
                discOptionBuilder.build());
        if (asyncResult == null) {
            return;
        }
        if (mCallbackExecutor != null) {
            asyncResult.setExecutor(mCallbackExecutor).setErrorListener((errorCode, errorMsg) -> {
                LogUtil.e(TAG, "stopDiscovery Error: " + errorCode + " Message: " + errorMsg);
            }).setSuccessListener((data) -> {
                LogUtil.i(TAG, "stopDiscovery Success");
            });
        }
    }

    /**
     * Once mHandler is null, a later successful start schedules no medium-frequency switch. The
     * unregister result is not observed.
     */
    public void terminate() {
        if (mIsDiscovering) {
            stopDiscovery();
        }
        mDiscoveryType = 0;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLyraNetBusManager != null && !TextUtils.isEmpty(mLyraServiceId)) {
            mLyraNetBusManager.unregisterDiscoveryListener(mLyraServiceId, this);
        }
    }
}
