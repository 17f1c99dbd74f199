/*
 * Single entry point of the cast service: it merges the cast and Bluetooth device lists into one,
 * derives each device's connection state, broadcasts the list when it changes, and routes connect,
 * disconnect, volume, metadata and scan calls to the right sub-manager. init creates both
 * sub-managers and sets the init flag only after both report success; every other public call
 * returns early until then. Sub-manager list callbacks replace their own list and then run
 * updateCombinedDeviceList, which rebuilds the combined list and calls handleDeviceListChange;
 * that sets connection states, and tryUpdateDeviceList decides whether onDeviceListChange sends a
 * broadcast. The list fields, the queue of loading device ids and the last broadcast time are the
 * state shared by these paths.
 */
package com.xiaomi.cast.device;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.cast.api.DeviceInfo;
import com.xiaomi.cast.api.ICastService;
import com.xiaomi.cast.api.IInitListener;
import com.xiaomi.cast.api.IStatusListener;
import com.xiaomi.cast.api.MediaMetaData;
import com.xiaomi.cast.device.bt.BtDeviceManager;
import com.xiaomi.cast.device.cast.CastDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.miui.circulate.log.Logger;

/**
 * 设备管理总入口
 *
 */
public class MultiDeviceManager extends ICastService.Stub {
    private final String TAG = "MultiDeviceManager";
    private Context mContext;
    /**
     * Time of the last broadcast; connectDevice sets it to 0 so the next check always publishes,
     * since the current time minus 0 exceeds the interval.
     */
    private long mLastUpdateTime;
    private CastDeviceManager mCastDeviceManager;
    private BtDeviceManager mBluetoothDeviceManager;
    private boolean mIsInit;
    /**
     * Milliseconds; once this much time has passed since the last broadcast, tryUpdateDeviceList
     * publishes without comparing entries.
     */
    private final long REFRESH_INTERVAL = 300;
    /**
     * The list as last broadcast, compared against the combined list to detect changes.
     */
    private final List<DeviceInfo> mPublishDeviceList = new ArrayList<>();
    /**
     * Cast entries first, then Bluetooth entries, rebuilt on every sub-list change.
     */
    private final List<DeviceInfo> mCombinedDeviceList = new ArrayList<>();
    private final List<DeviceInfo> mCastDeviceList = new ArrayList<>();
    private final List<DeviceInfo> mBluetoothDeviceList = new ArrayList<>();
    /**
     * Ids of devices whose connection is in progress; it is written by connectDevice and cleared
     * by the cast session callback, so it is a concurrent queue.
     */
    private final ConcurrentLinkedQueue<String> mLoadingDeviceIdList = new ConcurrentLinkedQueue<>();

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class initialization makes that happen once.
     */
    private static abstract class InstanceHolder {
        private static final MultiDeviceManager instance = new MultiDeviceManager();
    }

    public static MultiDeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    private MultiDeviceManager() {
        Logger.info(TAG, "DeviceManager INSTANCE");
    }

    /**
     * Derives connection states before publishing. With a cast session, every Bluetooth entry and
     * the first cast entry of type -1 (the entry connectDevice treats as the local device) get 0,
     * and other cast entries keep their reported state. Without one, cast entries get 0 except the
     * type -1 entry, which gets 1 when Bluetooth is off or enabled and local; if Bluetooth is
     * enabled but not local, all cast entries get 0. Bluetooth entries are otherwise left as
     * reported.
     */
    private void handleDeviceListChange() {
        boolean hasCastConnect = mCastDeviceManager.isConnected();
        boolean isBTLocal = mBluetoothDeviceManager.isLocal();
        boolean isBTenable = mBluetoothDeviceManager.isBluetoothEnabled();
        Logger.info(TAG, "handleDeviceListChange hasCastConnect " + hasCastConnect + " , isBTLocal " + isBTLocal + " , isBTenable " + isBTenable);
        if (hasCastConnect) {
            for (DeviceInfo deviceInfo : mBluetoothDeviceList) {
                deviceInfo.setConnectState(0);
            }
            for (DeviceInfo deviceInfo : mCastDeviceList) {
                if (deviceInfo.getType() == -1) {
                    deviceInfo.setConnectState(0);
                    break;
                }
            }
        } else {
            if (isBTenable) {
                if (isBTLocal) {
                    for (DeviceInfo deviceInfo : mCastDeviceList) {
                        if (deviceInfo.getType() == -1) {
                            deviceInfo.setConnectState(1);
                        } else {
                            deviceInfo.setConnectState(0);
                        }
                    }
                } else {
                    for (DeviceInfo deviceInfo : mCastDeviceList) {
                        deviceInfo.setConnectState(0);
                    }
                }
            } else {
                for (DeviceInfo deviceInfo : mCastDeviceList) {
                    if (deviceInfo.getType() == -1) {
                        deviceInfo.setConnectState(1);
                    } else {
                        deviceInfo.setConnectState(0);
                    }
                }
            }
        }
        // Any device whose connect is in progress and whose state is not 1 is shown as 3, so the
        // UI sees it as pending until the loading queue is cleared.
        for (DeviceInfo deviceInfo : mCombinedDeviceList) {
            if (mLoadingDeviceIdList.contains(deviceInfo.getId()) && deviceInfo.getConnectState() != 1) {
                deviceInfo.setConnectState(3);
            }
        }
        for (DeviceInfo deviceInfo : mCombinedDeviceList) {
            Logger.info(TAG, "handleDeviceListChange: deviceInfo " + deviceInfo);
        }
        // A broadcast is sent only when tryUpdateDeviceList found a change or the refresh interval
        // had passed.
        if (!tryUpdateDeviceList()) {
            Logger.info(TAG, "handleDeviceListChange: the list no change return");
        } else {
            onDeviceListChange();
        }
    }

    /**
     * Integer.valueOf(...).equals takes the int argument autoboxed to Integer, so these compare
     * values. All five fields must match.
     */
    private boolean isFieldSame(DeviceInfo cur, DeviceInfo newItem) {
        boolean idEquals = Objects.equals(cur.getId(), newItem.getId());
        boolean nameEquals = Objects.equals(cur.getName(), newItem.getName());
        boolean typeEquals = Integer.valueOf(cur.getType()).equals(newItem.getType());
        boolean connectStateEquals = Integer.valueOf(cur.getConnectState()).equals(newItem.getConnectState());
        boolean volumeEquals = Integer.valueOf(cur.getVolume()).equals(newItem.getVolume());
        return idEquals && nameEquals && typeEquals && connectStateEquals && volumeEquals;
    }

    /**
     * A new ArrayList copy is put in the intent so the broadcast carries its own list rather than
     * the field itself.
     */
    private void onDeviceListChange() {
        Logger.info(TAG, "onDeviceListChange");
        for (DeviceInfo deviceInfo : mCombinedDeviceList) {
            Logger.info(TAG, "deviceInfo " + deviceInfo);
        }
        mLastUpdateTime = System.currentTimeMillis();
        // 给主页发通知刷新UI
        Intent intent = new Intent("ACTION_DEVICE_CHANGE");
        intent.putParcelableArrayListExtra("KEY_DEVICE_LIST", new ArrayList<>(mPublishDeviceList));
        mContext.sendBroadcast(intent);
    }

    /**
     * Replaces the published list and returns true when the sizes differ or the refresh interval
     * has passed. Otherwise each combined entry is looked up by id: for example with three entries
     * each, a match whose volume differs, or an id missing from the published list, triggers
     * replacement; only if all three match field for field does it return false.
     */
    private boolean tryUpdateDeviceList() {
        Logger.info(TAG, "tryUpdateDeviceList");
        if (mPublishDeviceList.size() != mCombinedDeviceList.size()
                || System.currentTimeMillis() - mLastUpdateTime >= REFRESH_INTERVAL
        ) {
            mPublishDeviceList.clear();
            mPublishDeviceList.addAll(mCombinedDeviceList);
            return true;
        }

        for (DeviceInfo newItem : mCombinedDeviceList) {
            boolean isSame = false;
            for (DeviceInfo cur : mPublishDeviceList) {
                if (newItem.getId().equals(cur.getId())) {
                    isSame = isFieldSame(newItem, cur);
                    if (!isSame) {
                        mPublishDeviceList.clear();
                        mPublishDeviceList.addAll(mCombinedDeviceList);
                        return true;
                    }
                    break;
                }
            }
            // No published entry had this id, so the list counts as changed.
            if (!isSame) {
                mPublishDeviceList.clear();
                mPublishDeviceList.addAll(mCombinedDeviceList);
                return true;
            }
        }
        return false;
    }

    /**
     * Called after either sub-list is replaced, so the combined list always reflects both latest
     * reports.
     */
    private void updateCombinedDeviceList() {
        Logger.info(TAG, "updateCombinedDeviceList");
        mCombinedDeviceList.clear();
        mCombinedDeviceList.addAll(mCastDeviceList);
        mCombinedDeviceList.addAll(mBluetoothDeviceList);
        handleDeviceListChange();
    }

    @Override
    public void connectDevice(DeviceInfo deviceInfo) {
        Logger.info(TAG, "connectDevice id " + deviceInfo.getId());
        // Connect requests before init completes are ignored.
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        // Only one device is loading at a time; the local-device entry of type -1 is never marked
        // as loading.
        mLoadingDeviceIdList.clear();
        if (deviceInfo.getType() != -1) {
            mLoadingDeviceIdList.add(deviceInfo.getId());
        }
        // Forces the following handleDeviceListChange to broadcast so the loading state shows
        // immediately.
        mLastUpdateTime = 0;
        handleDeviceListChange();
        // The extra decides which sub-manager owns the device.
        int deviceSource = deviceInfo.getExtra().getInt("device_source");
        boolean hasCastConnect = mCastDeviceManager.isConnected();
        Logger.info(TAG, "connectDevice: deviceSource " + deviceSource + " , hasCastConnect " + hasCastConnect + " , mIsLocal " + mBluetoothDeviceManager.isLocal());
        if (deviceSource == DeviceSource.CAST) {
            if (deviceInfo.getType() == -1) {
                // With an active cast session the local connect runs in the disconnect callback,
                // after cast disconnects; without one it runs straight away.
                if (hasCastConnect) {
                    mCastDeviceManager.disconnectAll(new Runnable() {
                        @Override
                        public void run() {
                            mBluetoothDeviceManager.connectToLocal();
                        }
                    });
                } else {
                    mCastDeviceManager.disconnectAll(null);
                    mBluetoothDeviceManager.connectToLocal();
                }
                Logger.info(TAG, "connectDevice: cast connected " + hasCastConnect + " , connecting to local device");
            } else {
                Logger.info(TAG, "connectDevice: cast connected " + hasCastConnect + " , connecting to cast device");
                mCastDeviceManager.connectDeviceById(deviceInfo.getId());
            }
        } else if (deviceSource == DeviceSource.BLUETOOTH) {
            Logger.info(TAG, "connectDevice: cast connected " + hasCastConnect + " , connecting to Bluetooth device");
            mCastDeviceManager.disconnectAll(null);
            mBluetoothDeviceManager.connectDevice(deviceInfo);
            // Cleared after the broadcast above, so the loading mark sent there stays until the
            // next list change.
            mLoadingDeviceIdList.clear();
        }
    }

    @Override
    public void disConnectAll() {
        Logger.info(TAG, "disConnectDevice");
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        // Disconnects on both sides regardless of which one is active.
        mCastDeviceManager.disconnectAll();
        mBluetoothDeviceManager.disconnect();
    }

    @Override
    public void disConnectDevice(DeviceInfo deviceInfo) {
        Logger.info(TAG, "disConnectDevice id " + deviceInfo.getId());
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        int deviceSource = deviceInfo.getExtra().getInt("device_source");
        // Devices from any other source are ignored.
        if (deviceSource == DeviceSource.CAST) {
            mCastDeviceManager.disconnectDeviceById(deviceInfo.getId());
        } else if (deviceSource == DeviceSource.BLUETOOTH) {
            mBluetoothDeviceManager.disconnectDevice(deviceInfo);
        }
    }

    /**
     * 初始化
     */
    public void init(Context context, final IInitListener iInitDeviceCallback) {
        // A repeat call after successful init only reports success again. Otherwise the
        // sub-managers are created and initialized; each reports through its onInitComplete into
        // its own future.
        Logger.info(TAG, "init");
        if (mIsInit) {
            if (iInitDeviceCallback != null) {
                iInitDeviceCallback.onInitComplete(true);
            }
            Logger.debug(TAG, "device manager has init return");
            return;
        }
        mContext = context;
        mCastDeviceManager = CastDeviceManager.getInstance();
        mBluetoothDeviceManager = new BtDeviceManager();
        final CompletableFuture<Boolean> castFuture = new CompletableFuture<>();
        final CompletableFuture<Boolean> bluetoothFuture = new CompletableFuture<>();
        mCastDeviceManager.init(context, new IStatusListener() {
            @Override
            public void onInitComplete(boolean isSuccess) {
                Logger.info(TAG, "onInitComplete: cast " + isSuccess);
                castFuture.complete(isSuccess);
            }

            @Override
            public void onDeviceListChange(List<DeviceInfo> deviceInfoList) {
                Logger.info(TAG, "cast device deviceListChange");
                mCastDeviceList.clear();
                // The cast list is replaced wholesale, then the combined list and states are
                // recomputed.
                mCastDeviceList.addAll(deviceInfoList);
                updateCombinedDeviceList();
            }


            @Override
            public void onCastSessionStatusChange(int status) {
                Logger.info(TAG, "onCastSessionStatusChange: status " + status);
                // A session status change ends any pending connect, so no device is marked loading
                // at the next recomputation; the status is then broadcast.
                mLoadingDeviceIdList.clear();
                Intent intent = new Intent("ACTION_DEVICE_SESSION_STATUE_CHANGE");
                intent.putExtra("KEY_DEVICE_SESSION_STATUE", status);
                mContext.sendBroadcast(intent);
            }
        });

        mBluetoothDeviceManager.init(context, new IStatusListener() {
            @Override
            public void onInitComplete(boolean isSuccess) {
                Logger.info(TAG, "onInitComplete: bt " + isSuccess);
                bluetoothFuture.complete(isSuccess);
            }

            @Override
            public void onDeviceListChange(List<DeviceInfo> deviceInfoList) {
                Logger.info(TAG, "bt device deviceListChange");
                mBluetoothDeviceList.clear();
                mBluetoothDeviceList.addAll(deviceInfoList);
                updateCombinedDeviceList();
            }

            // The Bluetooth manager has no cast session to report, so this is empty.
            @Override
            public void onCastSessionStatusChange(int status) {

            }

        });

        // Runs once both futures are complete, so get does not block; init counts as done only
        // when both sub-managers succeeded, and the caller is told the result either way.
        CompletableFuture.allOf(castFuture, bluetoothFuture).thenRun(() -> {
            try {
                mIsInit = castFuture.get() && bluetoothFuture.get();
                if (iInitDeviceCallback != null) {
                    iInitDeviceCallback.onInitComplete(mIsInit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setDeviceVolume(double percent) {
        Logger.info(TAG, "setVolume: " + percent);
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        // Volume goes to the cast session when one is connected, otherwise to Bluetooth.
        if (mCastDeviceManager.isConnected()) {
            mCastDeviceManager.setVolume(percent);
        } else {
            mBluetoothDeviceManager.setVolume(percent);
        }
    }

    @Override
    public void setMediaMetaData(MediaMetaData metaData, String packageName) {
        Logger.debug(TAG, "setMediaMetaData " + metaData + " packageName " + packageName);
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        // Metadata is sent only to the cast side.
        mCastDeviceManager.setMediaMetaData(metaData, packageName);
    }

    @Override
    public void setPlaybackState(int playbackState) {
        Logger.debug(TAG, "setPlaybackState state " + playbackState);
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        // Playback state is sent only to the cast side.
        mCastDeviceManager.setPlaybackState(playbackState);
    }

    /**
     * 开始设备扫描
     */
    @Override
    public void startScan() {
        Logger.info(TAG, "startScan");
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        // Scans on both sides; results arrive through the list callbacks registered in init.
        mCastDeviceManager.startScan();
        mBluetoothDeviceManager.startScan();
    }

    /**
     * 停止设备扫描
     */
    @Override
    public void stopScan() {
        Logger.info(TAG, "stopScan");
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        mCastDeviceManager.stopScan();
        mBluetoothDeviceManager.stopScan();
    }

    /**
     * Tears down both sub-managers and clears the flag, so a later init runs the full setup again
     * with a new Bluetooth manager.
     */
    public void unInit() {
        Logger.info(TAG, "unInit");
        if (!mIsInit) {
            Logger.debug(TAG, "device manager has not init return");
            return;
        }
        mCastDeviceManager.uninit();
        mBluetoothDeviceManager.unInit();
        mIsInit = false;
    }
}
