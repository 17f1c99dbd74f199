/*
 * Keeps one process-wide instance that registers the service with NetBusManager, drives
 * advertising through AdvertisingManager and discovery through DiscoveryManager, and suspends
 * advertising while the screen is off. The current payload is cached in mCurrentAdvData and also
 * persisted, Base64-encoded, in shared preferences, so advertising can restart after the cache is
 * cleared. Discovery requests made before registration succeeds are remembered in two flags and
 * replayed by handleRegisterSuccess. A screen receiver registered in the constructor stops or
 * restarts both media on a worker thread.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.AsyncResultCallback;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.RegisterServiceResultData;
import com.xiaomi.dist.data.communicate.OnLineDeviceManager;
import com.xiaomi.dist.data.communicate.SyncTaskManager;
import com.xiaomi.dist.data.cta.DistPrivacyManager;
import com.xiaomi.dist.data.util.Log;

import java.util.Objects;

/**
 * 组网广播管理类
 */
public class BroadcastManager {
    private static final String TAG = "BroadcastManager";
    private static final String ADV_DATA_KEY = "adv_data";
    @SuppressLint("StaticFieldLeak")
    private static BroadcastManager sInstance;

    @NonNull
    private final Context mContext;
    private final AdvertisingManager mAdvertisingManager;

    private final DiscoveryManager mDiscoveryManager;
    /**
     * 缓存设备当前被广播的数据。
     */
    private volatile byte[] mCurrentAdvData;
    /**
     * 平台是否被注册过
     */
    private volatile boolean mIsServiceRegistered;
    /**
     * 该变量记录p2p平台注册成功之前，是否需要启动BLE扫描。
     */
    private volatile boolean mIsBleDiscoveryNeedStart;
    /**
     * 该变量记录p2p平台注册成功之前，是否需要启动mDNS扫描。
     */
    private volatile boolean mIsMdnsDiscoveryNeedStart;
    /**
     * 灭屏标记，灭屏状态不允许广播
     */
    private volatile boolean mIsScreenOff;
    /**
     * 灭屏监听器
     */
    private final BroadcastReceiver mScreenMonitor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver runs on the main thread because it was registered with a null
            // scheduler; the work, which may read shared preferences, is moved to an executor from
            // SyncTaskManager.
            SyncTaskManager.createTaskExecutorFactory(3)
                    .submit(() -> handleScreenStatusChange(context, intent));
        }

        private void handleScreenStatusChange(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            DistPrivacyManager distPrivacyManager = DistPrivacyManager.getInstance();
            boolean isPrivacy = distPrivacyManager.isUnavailable(context);
            // While DistPrivacyManager reports unavailable, screen events are dropped entirely,
            // and mIsScreenOff keeps its previous value.
            if (isPrivacy) {
                Log.e(TAG, "screen monitor: privacy!!!!!!!!!!!!!");
                return;
            }
            String action = intent.getAction();
            Log.i(TAG, "screen monitor: action:" + action);
            OnLineDeviceManager onLineDeviceManager = OnLineDeviceManager.getInstance(mContext);
            // The cache is null before any startAdvertising and after stopAdvAndDisc, so it is
            // reloaded here; it stays null if nothing was ever written.
            if (mCurrentAdvData == null) {
                mCurrentAdvData = readAdvDataFromSp(context);
            }
            // The local snapshot keeps both screen-on starts on the same payload even if another
            // thread replaces the field.
            byte[] currentData = mCurrentAdvData;
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                handleScreenOn(onLineDeviceManager, currentData);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                handleScreenOff();
            }
        }

        // Clearing the flag lets startAdvertising proceed again. Each medium restarts only if a
        // device of that type is online and a payload exists; for example, with only a WLAN device
        // online, only medium 4 restarts.
        private void handleScreenOn(OnLineDeviceManager onLineDeviceManager, byte[] currentData) {
            mIsScreenOff = false;
            if (onLineDeviceManager.isBleDeviceExisted() && currentData != null) {
                mAdvertisingManager.startAdvertising(currentData, 2);
            }
            if (onLineDeviceManager.isWlanDeviceExisted() && currentData != null) {
                mAdvertisingManager.startAdvertising(currentData, 4);
            }
        }

        // Both media are stopped whichever were running, and AdvertisingManager also cancels its
        // pending BLE frequency drop.
        private void handleScreenOff() {
            mIsScreenOff = true;
            mAdvertisingManager.stopAdvertising(2);
            mAdvertisingManager.stopAdvertising(4);
        }
    };

    private BroadcastManager(@NonNull Context context) {
        mContext = context;
        mIsServiceRegistered = false;
        mIsBleDiscoveryNeedStart = false;
        mIsMdnsDiscoveryNeedStart = false;
        mAdvertisingManager = new AdvertisingManager(context);
        mDiscoveryManager = new DiscoveryManager(context);
        enableScreenObserver();
    }

    /**
     * From API 34 the overload that takes flags is used, passing RECEIVER_VISIBLE_TO_INSTANT_APPS.
     * A null permission means senders need none.
     */
    private void enableScreenObserver() {
        Log.d(TAG, "ScreenStateObserver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mContext.registerReceiver(mScreenMonitor, filter, null, null, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        } else {
            mContext.registerReceiver(mScreenMonitor, filter, null, null);
        }
    }

    /**
     * 获取BroadcastManager对象
     *
     * @param context 平台Application上下文
     * @return BroadcastManager对象
     */
    public static synchronized BroadcastManager getInstance(@NonNull final Context context) {
        // The first caller's context is kept for the life of the process; later calls ignore their
        // argument.
        if (sInstance == null) {
            sInstance = new BroadcastManager(context);
        }
        return sInstance;
    }

    /**
     * 注册组网平台成功回调
     */
    private void handleRegisterSuccess() {
        Log.i(TAG, "handleRegisterSuccess");
        // Passing null makes AdvertisingManager reuse its last cached payload, or drop both starts
        // if it has none. These starts skip the screen-off and online-device checks used
        // elsewhere.
        mIsServiceRegistered = true;
        mAdvertisingManager.startAdvertising(null, 2);
        mAdvertisingManager.startAdvertising(null, 4);
        // Every pending discovery is started: BLE and/or mDNS, as requested.
        if (mIsBleDiscoveryNeedStart) {
            mDiscoveryManager.startDiscovery(2);
        }
        if (mIsMdnsDiscoveryNeedStart) {
            mDiscoveryManager.startDiscovery(4);
        }
    }

    /**
     * 从sp中读取之前保存的广播数据
     *
     * @return 广播数据
     */
    private synchronized byte[] readAdvDataFromSp(Context context) {
        // Returns null when the key was never written; otherwise the stored string is
        // Base64-decoded. Synchronized on this instance, as writeAdvData2Sp is.
        String b64Data = context.getSharedPreferences("dist_data_sp", Context.MODE_PRIVATE)
                .getString(ADV_DATA_KEY, null);
        if (b64Data == null) {
            Log.w(TAG, "getAdvDataFromSp: adv data is never written to sp.");
            return null;
        }
        return Base64.decode(b64Data, Base64.DEFAULT);
    }

    /**
     * 将广播数据写入sp中保存
     */
    private synchronized void writeAdvData2Sp(Context context, byte[] advData) {
        String b64Data = Base64.encodeToString(advData, Base64.DEFAULT);
        SharedPreferences sp = context.getSharedPreferences("dist_data_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ADV_DATA_KEY, b64Data);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later read in this process sees the new value.
        editor.apply();
        Log.i(TAG, "writeAdvData2Sp:adv data has been written to sp.");
    }

    /**
     * 组网发现上线之后，通知其他节点当前节点广播信息
     *
     * @param advData 当前节点广播信息
     */
    public void bleOnlineNotify(String advData) {
        mDiscoveryManager.notifyDataWhenOnline(advData, 2);
    }

    /**
     * 组网平台注册
     */
    public void registerService() {
        // The flag is set only in the success callback. Calls made while a registration is pending
        // each send another request, and after a failure the next call retries.
        if (mIsServiceRegistered) {
            Log.w(TAG, "NetBus ServiceId has registered");
            return;
        }
        NetBusManager netBusManager = NetBusManager.getInstance(mContext);
        netBusManager.registerService(ContinuityConstant.SERVICE_ID).setCallback(new AsyncResultCallback<RegisterServiceResultData>() {
            @Override
            public void onSuccess(RegisterServiceResultData result) {
                BroadcastManager.this.handleRegisterSuccess();
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                Log.e(TAG, "register service failed: " + errorCode + ": " + errorReason);
            }
        });
    }

    /**
     * 重置注册信号量，可用于解注册后，重新注册
     */
    public void resetServiceRegisterState() {
        // Clears only this flag. Pending discovery flags and running advertising stay as they are.
        mIsServiceRegistered = false;
    }

    /**
     * 启动广播
     *
     * @param advData       广播信息
     * @param advRangeLevel 广播模式
     */
    public void startAdvertising(@NonNull final byte[] advData, int advRangeLevel) {
        // The payload is cached and persisted before the screen check, so a later screen-on event
        // can advertise it even when this call is blocked.
        Objects.requireNonNull(advData, "advertise data is null");
        mCurrentAdvData = advData;
        writeAdvData2Sp(mContext, advData);
        if (mIsScreenOff) {
            Log.i(TAG, "startAdvertising: adv failed, mIsScreenOff=" + mIsScreenOff);
            return;
        }
        boolean isBleDeviceExisted = OnLineDeviceManager.getInstance(mContext).isBleDeviceExisted();
        boolean isMdnsDeviceExisted = OnLineDeviceManager.getInstance(mContext).isWlanDeviceExisted();
        // For example, advRangeLevel 2 with no BLE device online stores the data but starts
        // nothing; any level other than 2 or 4 also starts nothing.
        if (advRangeLevel == 2 && isBleDeviceExisted) {
            mAdvertisingManager.startAdvertising(advData, advRangeLevel);
        } else if (advRangeLevel == 4 && isMdnsDeviceExisted) {
            mAdvertisingManager.startAdvertising(advData, advRangeLevel);
        }
    }

    /**
     * 不传递广播信息，使用之前缓存的广播信息进行广播
     *
     * @param advRangeLevel 广播模式
     */
    public void startAdvertisingWithoutData(int advRangeLevel) {
        Log.i(TAG, "startAdvertisingWithoutData: mIsScreenOff=" + mIsScreenOff);
        if (mIsScreenOff) {
            return;
        }
        // No online-device check is made here. If both the cache and the preferences are empty,
        // null is passed and AdvertisingManager falls back to its own cached payload.
        if (mCurrentAdvData == null) {
            mCurrentAdvData = readAdvDataFromSp(mContext);
        }
        mAdvertisingManager.startAdvertising(mCurrentAdvData, advRangeLevel);
    }

    public void wlanOnlineNotify(String wlanIp) {
        mDiscoveryManager.notifyDataWhenOnline(wlanIp, 4);
    }

    /**
     * 启动扫描
     *
     * @param mediumType scan parameter: BLE:2, MDNS:4
     */
    public void startDiscovery(int mediumType) {
        // The flag is set before the registration check so that handleRegisterSuccess can start
        // this medium once asynchronous registration completes.
        if (mediumType == 2) {
            mIsBleDiscoveryNeedStart = true;
        } else if (mediumType == 4) {
            mIsMdnsDiscoveryNeedStart = true;
        }
        if (!mIsServiceRegistered) {
            registerService();
            return;
        }
        Log.i(TAG, "startDiscovery: service is registered, start discovery");
        mDiscoveryManager.startDiscovery(mediumType);
    }

    /**
     * 停止广播和扫描
     */
    public void stopAdvAndDisc() {
        mAdvertisingManager.stopAdvertising(2);
        mAdvertisingManager.stopAdvertising(4);
        mDiscoveryManager.stopDiscovery(6);
        mIsBleDiscoveryNeedStart = false;
        mIsMdnsDiscoveryNeedStart = false;
        // Re-reads the screen state and resets the cache; the next use reloads the payload from
        // shared preferences.
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // When no PowerManager is available, the flag ends up false and the screen is treated as
        // on.
        mIsScreenOff = powerManager != null && !powerManager.isInteractive();
        mCurrentAdvData = null;
    }

    /**
     * 停止广播
     *
     * @param mediumType BLE:2, MDNS:4
     */
    public void stopAdvertising(int mediumType) {
        mAdvertisingManager.stopAdvertising(mediumType);
    }

    /**
     * 停止扫描
     *
     * @param mediumType scan parameter: BLE:2, MDNS:4
     */
    public void stopDiscovery(int mediumType) {
        // Clearing the flag also cancels a discovery queued before registration; before
        // registration nothing was started, so DiscoveryManager is not called.
        if (mediumType == 2) {
            mIsBleDiscoveryNeedStart = false;
        } else if (mediumType == 4) {
            mIsMdnsDiscoveryNeedStart = false;
        }
        if (!mIsServiceRegistered) {
            return;
        }
        Log.i(TAG, "stopDiscovery: service is registered, stop discovery");
        mDiscoveryManager.stopDiscovery(mediumType);
    }
}
