/*
 * Drives output switching for Bluetooth, wired and local-speaker devices on top of
 * BaseDeviceManager, with OutputSwitcher doing the route selection. A request marks the device's
 * connection state and posts a message to MessageHandler on the worker looper. For Bluetooth and
 * wired devices it also records the id as pending, with a failure message due in 5 seconds. When
 * onBluetoothConnectionChanged or onWiredConnectionChanged reports a pending id, the listener
 * hears the outcome and the id and its timeout are cleared. If the timeout fires first, the
 * handler reports the failure and feeds status -6 through that same callback. A volume broadcast
 * receiver and bonded-device enrichment run alongside, and release undoes the registrations.
 */
package app.output;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.audio2.BluetoothAudioDevice;
import app.audio2.WiredAudioDevice;
import app.lookup.KeywordLookupKt;
import app.melmeza.util.Logger2;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.AudioDevice2;
import com.miui.miplay.audio.device.BaseDeviceManager;
import com.miui.miplay.audio.device.DeviceRecord;
import com.miui.miplay.audio.device.MelmeZaDeviceListener;
import com.miui.miplay.audio.device.ProjectionStateProvider;
import com.miui.melmeza.audio.service.CoreService;
import com.xiaomi.mxbluetoothsdk.manager.MxBluetoothManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * ServiceBluetoothDeviceManager 类用于管理蓝牙及其他输出设备（如本地设备、有线设备），并实现了 BoundedDeviceListener、
 * WiredDeviceListener 和 CoreService.ServiceConnectedListener 接口。主要功能包括：
 *
 * - 注册和管理蓝牙设备的变化。
 * - 监听蓝牙和有线设备的连接状态变化。
 * - 处理 melmeza 服务的绑定和解绑。
 * - 通过 Handler 异步处理消息。
 *
 * 该类继承自 {@link BaseDeviceManager}，并扩展了蓝牙和有线设备的管理功能。
 */
public class ServiceBluetoothDeviceManager extends BaseDeviceManager
        implements BaseDeviceManager.BoundedDeviceListener, BaseDeviceManager.WiredDeviceListener, CoreService.ServiceConnectedListener {

    private static final String TAG = "ServiceBluetoothDeviceManager";
    /**
     * Only this exact device id is tracked in pendingWiredIds; every other id goes to the
     * Bluetooth set.
     */
    private static final String WIRED_DEVICE = "WiredDevice";

    private static final int MSG_SWITCH_TO_BLUETOOTH = 101;
    private static final int MSG_SWITCH_TO_LOCAL = 102;
    private static final int MSG_DEACTIVATE_AUDIO_SHARE = 103;
    /**
     * Connect-fail messages carry the device id as obj and double as the per-device connection
     * timeout that removePendingConnection cancels.
     */
    private static final int MSG_MSG_BLUETOOTH_DEVICE_CONNECT_FAIL = 104;
    private static final int MSG_SWITCH_TO_WIRED = 105;
    private static final int MSG_MSG_WIRED_DEVICE_CONNECT_FAIL = 106;

    private final Context context;
    /**
     * Ids with an outstanding connect request; a non-empty set makes hasPendingBluetooth or
     * hasPendingWired return true.
     */
    protected final CopyOnWriteArraySet pendingBluetoothIds = new CopyOnWriteArraySet();
    protected final CopyOnWriteArraySet pendingWiredIds = new CopyOnWriteArraySet();

    private final MelmeZaDeviceListener deviceListener;
    private final ProjectionStateProvider audioDeviceProvider;
    private final MxBluetoothManager bluetoothManager;
    private final OutputSwitcher outputSwitcher;
    private final MessageHandler messageHandler;

    /**
     * 私有静态内部类，用于避免 Handler 内存泄漏问题。
     */
    private static class MessageHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the manager reachable; once it is collected,
         * handleMessage drops every message.
         */
        private final WeakReference outerRef;

        /**
         * MessageHandler 构造函数。
         *
         * @param looper Looper 对象
         * @param outer  ServiceBluetoothDeviceManager 对象
         */
        public MessageHandler(Looper looper, ServiceBluetoothDeviceManager outer) {
            super(looper);
            this.outerRef = new WeakReference(outer);
        }

        /**
         * 处理消息的方法。
         *
         * @param msg Message 对象
         */
        @Override
        public void handleMessage(Message msg) {
            ServiceBluetoothDeviceManager deviceManager = (ServiceBluetoothDeviceManager) outerRef.get();
            if (deviceManager == null) {
                return;
            }
            try {
                // Messages are handled one at a time on the looper given to the constructor, and
                // any exception is logged and swallowed so it never propagates out of
                // handleMessage.
                Logger2.info(TAG, "ServiceBleHandler handleMessage: " + msg.what);
                switch (msg.what) {
                    case MSG_SWITCH_TO_BLUETOOTH:
                        deviceManager.switchToBluetoothDevice((BluetoothAudioDevice) msg.obj);
                        break;
                    case MSG_SWITCH_TO_LOCAL:
                        deviceManager.switchToLocalSpeaker();
                        break;
                    case MSG_SWITCH_TO_WIRED:
                        deviceManager.switchToWiredSpeaker();
                        break;
                    case MSG_DEACTIVATE_AUDIO_SHARE:
                        deviceManager.audioShareManager.deactivateAudioShare((BluetoothDevice) msg.obj);
                        break;
                    case MSG_MSG_BLUETOOTH_DEVICE_CONNECT_FAIL:
                        // Order matters: onBluetoothConnectionChanged runs while the id is still
                        // pending, so it passes its guard, reports -6 through onPlaybackProgress
                        // and clears the pending entry before the connecting state is reset.
                        deviceManager.deviceListener.onBluetoothDeviceConnectFail((String) msg.obj);
                        deviceManager.onBluetoothConnectionChanged((String) msg.obj, -6);
                        deviceManager.clearConnectingState();
                        break;
                    case MSG_MSG_WIRED_DEVICE_CONNECT_FAIL:
                        // This is the same failure path for wired devices; the wired callback only
                        // clears the pending entry and sends no progress report.
                        deviceManager.deviceListener.onWiredDeviceConnectFail((String) msg.obj);
                        deviceManager.onWiredConnectionChanged((String) msg.obj, -6);
                        deviceManager.clearConnectingState();
                        break;
                    default:
                }
            } catch (Exception e) {
                Logger2.info(TAG, "ServiceBleHandler handleMessage: " + e);
            }

        }
    }

    // 音量变化广播接收器
    private VolumeChangedReceiver volumeReceiver;

    private final class VolumeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            Logger2.info(TAG, "VolumeChangedReceiver onReceive action: " + action);

            if (action.equals("android.media.VOLUME_CHANGED_ACTION")
                    || action.equals("android.media.STREAM_DEVICES_CHANGED_ACTION")
                    || action.equals("android.media.STREAM_MUTE_CHANGED_ACTION")) {
                // Intents without the stream-type extra read as -1 and are ignored, as are changes
                // to any stream other than music.
                if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) {
                    return;
                }
                // Both updates use the local speaker's volume, and each is skipped unless its own
                // guard finds a target device.
                updateLocalVolume(localSpeaker.getVolume());
                updateBluetoothVolume(localSpeaker.getVolume());
            }

        }

    }

    private IntentFilter createVolumeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        final String[] actions = {"android.media.VOLUME_CHANGED_ACTION",
                "android.media.STREAM_DEVICES_CHANGED_ACTION",
        "android.media.STREAM_MUTE_CHANGED_ACTION"};
        // The bound 3 matches the length of actions, so adding an action means editing both.
        for (int i = 0; i < 3; i++) {
            intentFilter.addAction(actions[i]);
        }
        return intentFilter;
    }

    /**
     * 更新本地音量。
     *
     * @param volume 新的音量值。
     */
    private void updateLocalVolume(final int volume) {
        // Reads pendingDeviceId under pendingLock; null or empty means there is no device to
        // report for, so nothing is sent.
        synchronized (pendingLock) {
            if (pendingDeviceId == null || pendingDeviceId.isEmpty()) {
                return;
            }
            deviceListener.onDeviceError(pendingDeviceId, volume);
        }
    }

    /**
     * 更新蓝牙设备音量。
     *
     * @param volume 新的音量值。
     */
    private void updateBluetoothVolume(int volume) {
        // Reports only while a current device exists and bluetoothActive is set, and uses that
        // device's id.
        if (currentDevice == null || !bluetoothActive.get()) {
            return;
        }
        deviceListener.onDeviceError(currentDevice.getDeviceId(), volume);
    }

    /**
     * 注册音量变化广播接收器。
     */
    private void registerVolumeReceiver() {
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeChangedReceiver();
        }

        // A registration failure is only logged, which leaves the manager without volume updates.
        try {
            final IntentFilter intentFilter = createVolumeIntentFilter();
            context.registerReceiver(volumeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            Logger2.error(TAG, "registerVolumeChangedReceiver failed ", e);
        }
    }

    /**
     * 注销音量变化广播接收器。
     */
    private void unregisterVolumeReceiver() {
        VolumeChangedReceiver receiver = volumeReceiver;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets a later registerVolumeReceiver create a fresh receiver.
            volumeReceiver = null;
        }
    }

    /**
     * 构造函数。
     *
     * @param context             应用上下文。
     * @param deviceListener      设备事件监听。
     * @param audioDeviceProvider 设备状态提供者。
     */
    public ServiceBluetoothDeviceManager(Context context, MelmeZaDeviceListener deviceListener, ProjectionStateProvider audioDeviceProvider) {
        super(context, deviceListener, audioDeviceProvider);
        this.context = context;
        this.deviceListener = deviceListener;
        this.audioDeviceProvider = audioDeviceProvider;

        bluetoothManager = MxBluetoothManager.getInstanceForIsMiTWS(context);
        // OutputSwitcher receives this manager so its route-change callback can call
        // refreshDevices on it.
        outputSwitcher = new OutputSwitcher(context, this, audioDeviceProvider);
        // The handler uses the inherited worker's looper, so all switch and timeout messages are
        // processed there in the order they come due.
        messageHandler = new MessageHandler(worker.getLooper(), this);

        registerVolumeReceiver();
        registerBoundedDevicesListener(this);
        registerWiredDeviceListener(this);
        // Service connection events are followed only when the context is a CoreService; release
        // checks the same condition to unregister.
        if (context instanceof CoreService) {
            CoreService service = (CoreService) context;
            service.registerServiceConnectedListener(this);
        }
    }


    /**
     * 释放资源，包括注销音量接收器和各类监听。
     */
    @Override
    public void release() {
        // Any cleanup exception is swallowed and skips the steps after it, while super.release(),
        // outside the try, still runs.
        try {
            unregisterVolumeReceiver();
            unregisterBoundedDevicesListener(this);
            unregisterWiredDeviceListener(this);
            if (bluetoothManager != null) {
                bluetoothManager.clear();
            }
            if (context instanceof CoreService) {
                CoreService service = (CoreService) context;
                service.unregisterServiceConnectedListener(this);
            }
        } catch (Exception ignored) {
        }
        super.release();
    }

    /**
     * 切换到蓝牙设备。
     *
     * @param bluetoothDevice 要连接的蓝牙设备。
     */
    private void switchToBluetoothDevice(final BluetoothAudioDevice bluetoothDevice) {
        BluetoothDevice device = bluetoothDevice.getDevice();
        // resolveDeviceId supplies the router id; OutputSwitcher treats A2DP as keyed by the
        // device address.
        String routerId = resolveDeviceId(device);
        outputSwitcher.switchToBluetooth(bluetoothDevice.getDevice(), routerId);
        // notifyDeviceSwitched follows the route request whether or not OutputSwitcher found a
        // route to select.
        notifyDeviceSwitched();
    }

    /**
     * 切换回本地扬声器。
     */
    private void switchToLocalSpeaker() {
        // Unlike the Bluetooth and wired paths, this one sends no switch notification and sets no
        // timeout.
        try {
            outputSwitcher.switchToPhone();
        } catch (Exception e) {
            Logger2.error(TAG, "error to switch to local speaker ", e);
        }
    }

    /**
     * 切换到有线扬声器。
     */
    private void switchToWiredSpeaker() {
        outputSwitcher.switchToWiredDevice();
        notifyDeviceSwitched();

    }

    /**
     * 连接蓝牙设备。
     *
     * @param deviceRecord 要连接的蓝牙设备。
     * @return 操作结果。
     */
    @Override
    public int connectBluetoothDevice(DeviceRecord deviceRecord) {
        AudioDevice2 device = deviceRecord.getDevice();
        if (!(device instanceof BluetoothAudioDevice)) {
            // Only BluetoothAudioDevice records can be connected here; anything else gets -103.
            return -103;
        }
        // The device is marked before the message is posted, and the id becomes pending with its
        // 5-second timeout; 0 only means the request was queued.
        device.setConnectionState(3, 0);
        messageHandler.obtainMessage(MSG_SWITCH_TO_BLUETOOTH, device).sendToTarget();

        addPendingConnection(device.getDeviceId());
        return 0;
    }

    /**
     * 添加待连接设备，超时未连接成功则按失败处理。
     *
     * @param deviceId 设备 ID。
     */
    private void addPendingConnection(String deviceId) {
        // Each call queues another delayed failure message, even for an id already pending, while
        // the set keeps one entry.
        Message msg = new Message();
        if (TextUtils.equals(WIRED_DEVICE, deviceId)) {
            pendingWiredIds.add(deviceId);
            msg = messageHandler.obtainMessage(MSG_MSG_WIRED_DEVICE_CONNECT_FAIL, deviceId);
        } else {
            pendingBluetoothIds.add(deviceId);
            msg = messageHandler.obtainMessage(MSG_MSG_BLUETOOTH_DEVICE_CONNECT_FAIL, deviceId);
        }
        // After 5000 ms without a removePendingConnection call, the failure message reaches
        // handleMessage.
        messageHandler.sendMessageDelayed(msg, 5000);
    }

    /**
     * 移除待连接设备。
     *
     * @param deviceId 设备 ID。
     */
    private void removePendingConnection(String deviceId) {
        if (TextUtils.equals(WIRED_DEVICE, deviceId)) {
            // Removes the queued failure messages of that kind carrying this id, then the pending
            // entry.
            messageHandler.removeMessages(MSG_MSG_WIRED_DEVICE_CONNECT_FAIL, deviceId);
            pendingWiredIds.remove(deviceId);
        } else {
            messageHandler.removeMessages(MSG_MSG_BLUETOOTH_DEVICE_CONNECT_FAIL, deviceId);
            pendingBluetoothIds.remove(deviceId);
        }
    }

    /**
     * 切换到本地设备。
     *
     * @return 操作结果。
     */
    @Override
    public int switchToLocal() {
        // A busy manager refuses with -112 before any state changes.
        if (isBusy()) {
            return -112;
        }
        localSpeaker.setConnectionState(3, 0);
        messageHandler.sendEmptyMessage(MSG_SWITCH_TO_LOCAL);
        return 0;
    }

    @Override
    public int switchToWired(DeviceRecord deviceRecord) {
        Logger2.info(TAG, "switchToWiredDevice");
        AudioDevice2 wiredAudioDevice = deviceRecord.getDevice();
        if (!(wiredAudioDevice instanceof WiredAudioDevice)) {
            return -103;
        }
        if (isBusy()) {
            return -112;
        }
        // Marked before queuing; MSG_SWITCH_TO_WIRED carries no device because OutputSwitcher
        // picks the wired route itself.
        wiredAudioDevice.setConnectionState(3, 0);
        messageHandler.obtainMessage(MSG_SWITCH_TO_WIRED).sendToTarget();
        // The id lands in pendingWiredIds only if it equals WiredDevice; otherwise it is tracked
        // and timed out as a Bluetooth id.
        addPendingConnection(wiredAudioDevice.getDeviceId());
        return 0;
    }

    /**
     * 找到首个满足 isDeviceActive 的蓝牙设备并更新其播放状态。
     */
    private void restoreLocalSpeaker() {
        // Walks devices until the first BluetoothAudioDevice whose address isDeviceActive reports
        // as active, and sets its play state to 3; if none matches, device ends null and nothing
        // changes.
        Iterator iterator = devices.iterator();
        AudioDevice2 device;
        do {
            if (!iterator.hasNext()) {
                device = null;
                break;
            }
            device = (AudioDevice2) iterator.next();
        } while (!(device instanceof BluetoothAudioDevice)
                || !isDeviceActive(((BluetoothAudioDevice) device).getAddress()));
        if (device != null) {
            device.setPlayState(3);
        }
    }

    /**
     * 重置单个设备的状态。
     *
     * @param device 要重置的设备。
     */
    private void resetDeviceState(AudioDevice2 device) {
        device.setPlayState(0);
        device.setConnectionState(0, 0);
        // Listeners are notified after both states are zeroed, so they see the device fully reset.
        notifyDeviceStateChanged();
    }

    /**
     * 延迟停止当前设备的蓝牙音频共享。
     */
    private void scheduleAudioShareDeactivation() {
        BluetoothAudioDevice shareDevice = audioShareDevice;
        // The field is cleared when the message is queued, so a second call before the 500 ms
        // delay posts nothing more.
        if (shareDevice != null) {
            Message msg = messageHandler.obtainMessage(MSG_DEACTIVATE_AUDIO_SHARE, shareDevice.getDevice());
            messageHandler.sendMessageDelayed(msg, 500);
            audioShareDevice = null;
        }
    }

    /**
     * 断开蓝牙设备。
     *
     * @param deviceRecord 要断开的设备。
     * @return 操作结果。
     */
    @Override
    public int disconnectDevice(DeviceRecord deviceRecord) {
        AudioDevice2 device = deviceRecord.getDevice();
        Logger2.info(TAG, "disconnectBluetoothDevice deviceName: " + device.getDeviceInfo().getName());
        // A busy manager, a non-Bluetooth device, or a device that canDisconnect rejects all
        // return -103 with no state change.
        if (isBusy()) {
            return -103;
        }
        if (!(device instanceof BluetoothAudioDevice)) {
            return -103;
        }

        // 检查设备是否可以发起断开连接
        if (!canDisconnect((BluetoothAudioDevice) device)) {
            return -103;
        }
        // Order: the device is reset and listeners are notified, then the first active Bluetooth
        // device gets play state 3, then any audio share is stopped after a delay.
        resetDeviceState(device);
        restoreLocalSpeaker();
        // 停止蓝牙音频共享
        scheduleAudioShareDeactivation();
        return 0;
    }

    /**
     * 重置所有设备的状态。
     */
    @Override
    public void resetAll() {
        // Unlike disconnectDevice, this zeroes every device without notifying listeners.
        for (final AudioDevice2 device : devices) {
            device.setConnectionState(0, 0);
            device.setPlayState(0);
        }
        scheduleAudioShareDeactivation();
    }

    /**
     * 当蓝牙设备列表发生变化时调用。
     *
     * @param boundedBluetoothDevice 发生变化的蓝牙设备。
     */
    @Override
    public void onBoundedDevicesChanged(final BluetoothAudioDevice boundedBluetoothDevice) {
        DeviceInfo deviceInfo = boundedBluetoothDevice.getDeviceInfo();
        BaseBundle extra = deviceInfo.getExtra();
        BluetoothDevice device = boundedBluetoothDevice.getDevice();
        String deviceId = bluetoothManager.getDeviceId(device);
        // With no extra bundle, the device's flags and model are not recorded.
        if (extra != null) {
            // leDeviceMap holds addresses as values, so membership is checked by value; this code
            // only ever sets the flag true and never clears it.
            if (leDeviceMap.containsValue(device.getAddress())) {
                extra.putBoolean("is_lea_device", true);
            }
            // Headset means checkIsMiTWS returned exactly 1; any other result stores false.
            boolean isHeadset = bluetoothManager.checkIsMiTWS(device) == 1;
            extra.putBoolean("isHeadset", isHeadset);

            boolean isGlasses = isGlassesDevice(deviceId);
            extra.putBoolean("isGlasses", isGlasses);

            String deviceModel = "";
            // The model is looked up only for headsets or glasses; other devices store an empty
            // string.
            if (isHeadset || isGlasses) {
                deviceModel = getBleDeviceModel(deviceId);
            }
            Logger2.info(TAG, "onBoundedDevicesChanged deviceModel: " + deviceModel);
            extra.putString("ble_device_model", deviceModel);
            Logger2.info("BoundedBluetoothDevice", "onBoundedDevicesChanged: isHeadset: " + isHeadset + ", isGlasses: " + isGlasses);
        }
    }

    /**
     * 当蓝牙连接状态发生变化时调用。
     *
     * @param address  蓝牙设备地址。
     * @param status   连接状态。
     */
    @Override
    public void onBluetoothConnectionChanged(final String address, final int status) {
        // Results for ids not awaiting a connection are ignored, so a result that arrives after
        // its timeout cannot report a second time.
        if (!pendingBluetoothIds.contains(address)) {
            return;
        }
        // Status 1 counts as success; every status, including the -6 that a timeout passes, goes
        // to onPlaybackProgress.
        if (1 == status) {
            deviceListener.onBluetoothDeviceConnectSuccess(address);
        }
        deviceListener.onPlaybackProgress(address, status);
        removePendingConnection(address);
    }

    /**
     * 当有线连接状态发生变化时调用。
     *
     * @param address  设备地址。
     * @param status   连接状态。
     */
    @Override
    public void onWiredConnectionChanged(final String address, final int status) {
        if (!pendingWiredIds.contains(address)) {
            return;
        }
        // Wired results report only success; other statuses just clear the pending entry and its
        // timeout.
        if (1 == status) {
            deviceListener.onWiredDeviceConnectSuccess(address);
        }
        removePendingConnection(address);
    }

    /**
     * 当有线设备状态发生变化时调用。
     *
     * @param isSupport 是否支持有线连接。
     */
    @Override
    public void onWiredSupportChanged(final boolean isSupport) {
        Logger2.info(TAG, "updateIsSupportWiredDevice: " + isSupport);
        // Stored before refreshWiredState runs so the refresh sees the new value.
        wiredSupported = isSupport;
        refreshWiredState();
    }

    /**
     * 检查是否有待连接的蓝牙设备。
     *
     * @return 如果有待连接设备，返回 true；否则返回 false。
     */
    @Override
    public boolean hasPendingBluetooth() {
        return !pendingBluetoothIds.isEmpty();
    }

    /**
     * 检查是否有待连接的有线设备。
     *
     * @return 如果有待连接设备，返回 true；否则返回 false。
     */
    @Override
    public boolean hasPendingWired() {
        return !pendingWiredIds.isEmpty();
    }

    /**
     * 获取配件设备型号。
     *
     * @param deviceId 设备 ID。
     * @return 配件设备型号。
     */
    public String getBleDeviceModel(String deviceId) {
        Logger2.info(TAG, "deviceId: " + deviceId);
        if (deviceId == null) {
            return "";
        }
        String deviceModel = KeywordLookupKt.lookupName(deviceId);
        // A lookupName result of undefined becomes an empty string, as does a null id.
        return deviceModel.equals("undefined") ? "" : deviceModel;
    }

    /**
     * 检查设备是否为眼镜。
     *
     * @param deviceId 设备 ID。
     * @return 如果是眼镜，返回 true；否则返回 false。
     */
    public boolean isGlassesDevice(String deviceId) {
        Logger2.info(TAG, "deviceId: " + deviceId);
        // True when the id is in either lookup list; a null id is never treated as glasses.
        if (deviceId != null
                && (KeywordLookupKt.isInListD(deviceId) || KeywordLookupKt.isInSetCOrL(deviceId))) {
            return true;
        }
        return false;
    }
}
