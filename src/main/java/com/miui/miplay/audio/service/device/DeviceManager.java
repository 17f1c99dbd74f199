/*
 * Keeps a map of device records built from a bluetooth manager and a proxy manager for remote
 * devices. It turns selection, cancellation and connection events into select-status updates,
 * projection-state changes and auto-pause of the top audio session. Both managers report back
 * through the callback methods here, which update the map or the statuses and then usually call
 * the service's onDeviceChange. A read/write lock guards the map, and most methods copy its values
 * under the read lock and work on the copy after unlocking. Select statuses 1 and 3 mark a
 * selected device, and projection state 1 is set after a remote device is selected.
 */
package com.miui.miplay.audio.service.device;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.miplay.audio.DeviceConnectionState;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.data.PlaybackState;
import com.miui.miplay.audio.service.MelmeZaAudioService;
import com.miui.miplay.audio.service.bt.IBluetoothDeviceManager;
import com.miui.miplay.audio.service.device.impl.LocalSpeaker;
import com.miui.miplay.audio.service.device.impl.MelmeZaProxyDeviceManager;
import com.miui.miplay.audio.service.session.ActiveAudioSessionManager;
import com.miui.miplay.audio.service.session.ActiveSessionRecord;
import com.miui.miplay.audio.service.utils.XiaomiAccountHelper;
import com.miui.circulate.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceManager implements OnDeviceChangeCallback, DeviceRecord.OnDeviceRecordCallback,
        ActiveAudioSessionManager.ActiveAudioSessionCallback {

    private static final String TAG = "MelmeZa";

    /**
     * Passed as the type by the auto-select path in onDeviceConnectionStateChange; selectDevice
     * reads the type only for user actions.
     */
    private static final int AUTO_SELECT_TYPE = -2147483647;

    private final MelmeZaAudioService mService;

    /**
     * Guards mDevices only; the managers and the device objects are called outside it.
     */
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private final Lock readLock = mLock.readLock();
    private final Lock writeLock = mLock.writeLock();

    /**
     * Keyed by device id; LinkedHashMap keeps insertion order, and getAllDevice rewrites that
     * order into sorted order.
     */
    private final Map<String, DeviceRecord> mDevices = new LinkedHashMap<>();

    private final DeviceComparator mDeviceComparator;

    private final IBluetoothDeviceManager mBluetoothDeviceManager;
    private final MelmeZaProxyDeviceManager mMelmeZaProxyDeviceManager;

    public DeviceManager(MelmeZaAudioService service) {
        mService = service;

        // The account id is read once here, so the comparator keeps this id for the life of this
        // manager.
        String accountId = XiaomiAccountHelper.getAccountId(mService.getContext());
        mDeviceComparator = new DeviceComparator(accountId);

        IBluetoothDeviceManager bluetoothDeviceManager;
        // On API 33 and later the MediaRouter-based manager is tried first; any exception from its
        // constructor falls back to the legacy manager, so a bluetooth manager is always set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                bluetoothDeviceManager = new BluetoothDeviceManager(service, this);
                Logger.i("MelmeZa", "use Android T MediaRouter Api");
            } catch (Exception e) {
                bluetoothDeviceManager = new BluetoothDeviceManagerLegacy(service, this);
                Logger.e("MelmeZa", "use Legacy IDM Api when init MediaRouter error", e);
            }
        } else {
            bluetoothDeviceManager = new BluetoothDeviceManagerLegacy(service,this);
            Logger.i("MelmeZa", "use Legacy IDM Api before Android T");
        }
        mBluetoothDeviceManager = bluetoothDeviceManager;
        // The proxy manager gets this object as its callback, so remote device events arrive at
        // the callback methods below.
        mMelmeZaProxyDeviceManager = new MelmeZaProxyDeviceManager(service.getContext(), this);
    }

    public boolean scanDevice() {
        Logger.i(TAG, "scan device");
        // Stops any running proxy scan, then refreshes bluetooth devices and starts a new proxy
        // scan; the result is true regardless of what the managers do.
        stopScan();
        mBluetoothDeviceManager.refreshBluetoothDevice();

        mMelmeZaProxyDeviceManager.scanDevice();
        return true;
    }

    public boolean stopScanDevice() {
        Logger.i(TAG, "stop scan device");
        stopScan();

        return true;
    }

    public void onRefreshDeviceInfo() {
        mMelmeZaProxyDeviceManager.onRefreshDeviceInfo();
    }

    public void markUIStart(int page) {
        mMelmeZaProxyDeviceManager.markUIStart(page);
    }

    public void markUIStop(int page) {
        mMelmeZaProxyDeviceManager.markUIStop(page);
    }

    private void stopScan() {
        mMelmeZaProxyDeviceManager.stopScan();
    }

    /**
     * The copy is taken under the read lock. When sorting, it is taken again, sorted and the map
     * rebuilt under the write lock, so the sorted order persists for later calls.
     */
    public List<DeviceRecord> getAllDevice(boolean isSortNeeded) {
        List<DeviceRecord> devices;
        readLock.lock();
        try {
            devices = new ArrayList<>(mDevices.values());
        } finally {
            readLock.unlock();
        }
        // When sorting, the map is read again under the write lock instead of reusing the first
        // copy, because the map may have changed after the read lock was released. Example: after
        // one sorted call, a later getAllDevice(false) also returns the local speaker first.
        if (isSortNeeded) {
            writeLock.lock();
            try {
                devices = new ArrayList<>(mDevices.values());
                devices.sort(mDeviceComparator);
                // Clearing the map and putting the records back in sorted order makes the
                // LinkedHashMap's iteration order follow the comparator.
                mDevices.clear();
                for (DeviceRecord record: devices) {
                    mDevices.put(record.getDeviceId(), record);
                }
            } finally {
                writeLock.unlock();
            }
        }
        return devices;
    }

    public Set<String> getConnectedBluetoothDeviceMac() {
        Set<String> mac = new HashSet<>();
        List<DeviceRecord> devices;
        readLock.lock();
        try {
            devices = new ArrayList<>(mDevices.values());
        } finally {
            readLock.unlock();
        }
        // Works on the copy outside the lock. The set drops duplicate addresses, and records with
        // no extra bundle or an empty "bluetoothMac" value add nothing.
        for (DeviceRecord record: devices) {
            DeviceInfo info = record.getDeviceInfo();
            // type 2: bluetooth device
            if (info.getType() == 2) {
                Bundle extra = info.getExtra();
                if (extra != null) {
                    String bluetoothMac = extra.getString("bluetoothMac");
                    if (!TextUtils.isEmpty(bluetoothMac)) {
                        mac.add(bluetoothMac);
                    }
                }
            }
        }
        return mac;
    }

    public Set<String> getGroupDeviceBleMac(String groupId) {
       return mMelmeZaProxyDeviceManager.getGroupDeviceBleMac(groupId);
    }

    @Override
    public void onTopActiveSessionChange(ActiveSessionRecord sessionRecord) {
        mMelmeZaProxyDeviceManager.onTopActiveSessionChange(sessionRecord);
    }

    @Override
    public void onTopActiveMediaMetaChange(MediaMetaData mMetaDate) {
        // Timeline changes are forwarded only while the proxy has at least one output device.
        if (mMelmeZaProxyDeviceManager.getOutputDeviceCount() > 0) {
            mMelmeZaProxyDeviceManager.onTimelineChange();
        }
    }

    @Override
    public void onTopActivePlaybackStateChange(int playbackState) {
        List<DeviceRecord> devices;
        readLock.lock();
        try {
            devices = new ArrayList<>(mDevices.values());
        } finally {
            readLock.unlock();
        }
        // Only records selected as output follow the top session: state 3 calls play and state 2
        // calls pause on each of them, and any other state changes nothing.
        for (DeviceRecord device: devices) {
            if (!device.isDeviceSelectedAsOutput()) {
                continue;
            }
            if (playbackState == 3) {
                device.getDevice().play();
            } else if (playbackState == 2) {
                device.getDevice().pause();
            }
        }
    }

    public void release() {
        List<DeviceRecord> records;
        readLock.lock();
        try {
            records = new ArrayList<>(mDevices.values());
        } finally {
            readLock.unlock();
        }
        // Records are released from the copy outside the lock, then the map is cleared under the
        // write lock, and only after that are both managers released.
        for (DeviceRecord record: records) {
            record.release();
        }
        writeLock.lock();
        try {
            mDevices.clear();
        } finally {
            writeLock.unlock();
        }
        mBluetoothDeviceManager.release();
        mMelmeZaProxyDeviceManager.release();
    }

    public void initRetry() {
        Logger.i(TAG, "initRetry");
        mMelmeZaProxyDeviceManager.retry();
        mBluetoothDeviceManager.refreshBluetoothDevice();
    }

    @Override
    public void onInitSuccess() {
        mService.onDeviceManagerInitSuccess();
    }

    @Override
    public void onInitError(int error) {
        Logger.i(TAG, "onInitError," + error);
        // Projection state is read before the map is cleared; if it is 1, the top session, when
        // present, is paused. The service hears of the device change before it hears of the init
        // error.
        int projectionState = mService.getProjectionState();
        writeLock.lock();
        try {
            mDevices.clear();
        } finally {
            writeLock.unlock();
        }
        if (projectionState == 1) {
            Logger.i("MelmeZaTrace", "onInitError, auto pause");
            ActiveSessionRecord activeSessionRecord = mService.getActiveTopSession();
            if (activeSessionRecord != null) {
                activeSessionRecord.pause();
            }
        }
        mService.onDeviceChange();
        mService.onDeviceManagerInitError(error);
    }

    @Override
    public void onDeviceListChange() {
        // Each call rebuilds the list from the current available devices of both managers,
        // bluetooth devices first.
        Collection<? extends AbsDevice> bluetoothDevices = mBluetoothDeviceManager.getAvailableDevice();
        Collection<? extends AbsDevice> remoteDevices = mMelmeZaProxyDeviceManager.getAvailableDevice();
        Logger.i(TAG, "onDeviceListChange bluetooth size:" + bluetoothDevices.size() +
                ", remote size:" + remoteDevices.size());
        List<AbsDevice> allDevice = new ArrayList<>();
        allDevice.addAll(bluetoothDevices);
        allDevice.addAll(remoteDevices);
        LocalSpeaker localSpeaker = null;
        boolean hasDeviceSelected = false;
        for (AbsDevice d: allDevice) {
            if (d instanceof LocalSpeaker) {
                localSpeaker = (LocalSpeaker) d;
            }
            // hasDeviceSelected becomes true if a device from either manager has status 1 or 3.
            if (d.getDeviceSelectStatus() == 3 ||
                    d.getDeviceSelectStatus() == 1) {
                hasDeviceSelected = true;
            }

            // putIfAbsent keeps the existing record for a known id. This method never removes
            // entries; they leave only through onDeviceLoss, onInitError or release. The write
            // lock is taken once per device.
            writeLock.lock();
            try {
                mDevices.putIfAbsent(d.getDeviceId(), new DeviceRecord(d,this));
            } finally {
                writeLock.unlock();
            }
        }

        // If nothing is selected, the local speaker is set to status 3, and with more than one
        // LocalSpeaker in the list the last one seen is used. Example: one unselected bluetooth
        // headset plus the speaker leaves the speaker at 3.
        if (!hasDeviceSelected && localSpeaker != null) {
            Logger.i(TAG, "ensure localSpeaker is selected");
            localSpeaker.setDeviceSelectStatus(3);
        }

        mService.onDeviceChange();
    }

    @Override
    public void onDeviceLoss(String deviceId) {
        Logger.i(TAG, "onDeviceLoss," + deviceId);
        // Projection state is read before the removal, and the removed record is released outside
        // the lock.
        int projectionState = mService.getProjectionState();
        DeviceRecord removed;
        writeLock.lock();
        try {
            removed = mDevices.remove(deviceId);
        } finally {
            writeLock.unlock();
        }
        if (removed != null) {
            removed.release();
        }

        // Only while projecting can a lost device pause the top session, and the lost id is left
        // out of the check for playing devices.
        if (projectionState == 1) {
            Logger.i("MelmeZaTrace", "onDeviceLoss, may auto pause");
            mayPauseAudioPlayLocked(deviceId);
        }

        mService.onDeviceChange();
    }

    @Override
    public int onSelectDevice(DeviceRecord device, int type) {
        // Calls from a record count as user actions, so remote devices go through addOutputDevice
        // with the given type.
        return selectDevice(device, type, true);
    }

    private int selectDevice(DeviceRecord device, int type, boolean userAction) {
        Logger.i("MelmeZaTrace", "onSelectDevice, " + device.getDeviceInfo().getName());
        // -103 stays the result for any type other than 0, 1 and 2, which leads to an error
        // dispatch.
        int code = -103;
        int deviceType = device.getDeviceInfo().getType();
        // device types: 0 local, 2 bluetooth, 1 remote
        if (deviceType == 0) {
            // For local and bluetooth targets all proxy transfers stop first; projection state
            // goes back to 0 only if that stop returns 0.
            stopProjection();
            code = mBluetoothDeviceManager.switchToLocal();
        } else if (deviceType == 2) {
            stopProjection();
            code = mBluetoothDeviceManager.switchToBluetoothDevice(device);
        } else if (deviceType == 1) {
            // Selecting a remote device first disconnects every bluetooth device. A user action
            // adds the device as an output with the type, while an automatic one only adds its
            // record.
            mBluetoothDeviceManager.disconnectAllBluetoothDevice();
            if (userAction) {
                code = mMelmeZaProxyDeviceManager.addOutputDevice(device, type);
            } else {
                code = mMelmeZaProxyDeviceManager.addDeviceRecord(device);
            }

            if (code == 0) {
                mService.changeProjectionState(1);
            }
        }

        // On success the statuses are rewritten and listeners are told. Any non-zero code is
        // dispatched as an error and leaves the statuses as they were.
        if (code == 0) {
            updateDeviceListSelectStatus(device);
            mService.onDeviceChange();
        } else {
            mService.dispatchError(code, "select device error");
        }

        return code;
    }

    private void updateDeviceListSelectStatus(DeviceRecord targetDevice) {
        AbsDevice device = targetDevice.getDevice();
        int deviceType = targetDevice.getDeviceInfo().getType();
        // For a local or bluetooth target, the target gets 3 and every other record in the map
        // gets 0.
        if (deviceType == 0 || deviceType == 2) {
            device.setDeviceSelectStatus(3);
            List<DeviceRecord> records;
            readLock.lock();
            try {
                records = new ArrayList<>(mDevices.values());
            } finally {
                readLock.unlock();
            }
            for (DeviceRecord record : records) {
                if (record == targetDevice) {
                    continue;
                }
                record.getDevice().setDeviceSelectStatus(0);
            }
        } else if (deviceType == 1){
            // A remote target gets 1 when the proxy reports more than one available device,
            // otherwise 3. Other remotes already at 1 stay at 1 and the rest become 2; local,
            // bluetooth and other types become 0. Example: with two available remotes, A at 1 and
            // B selected, both end at 1; if A was at 0 it becomes 2.
            boolean hasMultipleDevices = mMelmeZaProxyDeviceManager.getAvailableDevice().size() > 1;
            int status = hasMultipleDevices ? 1 : 3;
            device.setDeviceSelectStatus(status);
            List<DeviceRecord> records;
            readLock.lock();
            try {
                records = new ArrayList<>(mDevices.values());
            } finally {
                readLock.unlock();
            }
            for (DeviceRecord record: records) {
                if (record == targetDevice) {
                    continue;
                }
                int recordDeviceType = record.getDeviceInfo().getType();
                if (recordDeviceType == 0 || recordDeviceType == 2) {
                    record.getDevice().setDeviceSelectStatus(0);
                } else if (recordDeviceType == 1) {
                    if (record.getDevice().getDeviceSelectStatus() != 1) {
                        record.getDevice().setDeviceSelectStatus(2);
                    }
                } else {
                    record.getDevice().setDeviceSelectStatus(0);
                }
            }
        }
    }

    @Override
    public int onCancelSelectDevice(DeviceRecord device) {
        Logger.i("MelmeZaTrace", "onCancelSelectDevice, " + device.getDeviceInfo().getName());
        return cancelSelectDevice(device, true);
    }

    private int cancelSelectDevice(DeviceRecord device, boolean userAction) {
        int deviceType = device.getDeviceInfo().getType();
        // Local and bluetooth devices cannot be deselected here: -103 is returned and nothing
        // changes, and no device-change notice is sent.
        if (deviceType == 0 || deviceType == 2) {
            return -103;
        } else {
            int code;
            // A user cancel removes the output, while an automatic cancel only removes the record.
            if (userAction) {
                code = mMelmeZaProxyDeviceManager.removeOutput(device);
            } else {
                code = mMelmeZaProxyDeviceManager.removeDeviceRecord(device);
            }
            // Projection state goes to 0 once no output devices remain, whether or not the removal
            // returned 0.
            if (mMelmeZaProxyDeviceManager.getOutputDeviceCount() == 0) {
                mService.changeProjectionState(0);
            }

            if (code == 0) {
                boolean hasRemoteDeviceSelected = false;
                List<DeviceRecord> records;
                readLock.lock();
                try {
                    records = new ArrayList<>(mDevices.values());
                } finally {
                    readLock.unlock();
                }
                // Only status 1 counts here, so another remote at status 3 does not count as still
                // selected.
                for (DeviceRecord record: records) {
                    if (record == device) {
                        continue;
                    }
                    AbsDevice absDevice = record.getDevice();
                    if (absDevice.getDeviceSelectStatus() == 1) {
                        hasRemoteDeviceSelected = true;
                        break;
                    }
                }
                // If another remote is still at 1, this device drops to 2. Otherwise every record,
                // this one included, goes to 0 and bluetooth devices are refreshed. onDeviceChange
                // runs whatever the code.
                if (hasRemoteDeviceSelected) {
                    device.getDevice().setDeviceSelectStatus(2);
                } else {
                    for (DeviceRecord record: records) {
                        record.getDevice().setDeviceSelectStatus(0);
                    }

                    mBluetoothDeviceManager.refreshBluetoothDevice();
                }
            }
            mService.onDeviceChange();

            return code;
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String deviceId, int state) {
        Logger.i(TAG, "onDeviceConnectionStateChange," +
                deviceId +  ", state:" + DeviceConnectionState.toName(state));
        DeviceRecord deviceRecord;
        readLock.lock();
        try {
            deviceRecord = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        if (deviceRecord == null) {
            return;
        }
        // Projection state is read before cancelSelectDevice, which may set it to 0, so the -3
        // check below uses the value from before the cancel.
        int projectionState = mService.getProjectionState();
        deviceRecord.dispatchDeviceConnectionStateChanged(state);
        // A state of 0 or below on a selected device cancels it as a non-user action. State 1 on
        // an unselected device selects it without a user action. State -6 also dispatches -108
        // after either branch.
        if (state <= 0 && deviceRecord.isSelected()) {
            Logger.i("MelmeZaTrace", "data connection loss, auto cancel projection");
            cancelSelectDevice(deviceRecord, false);
            mService.onDeviceChange();
            // Only state -3 while projecting can pause the top session.
            if (state == -3
                    && projectionState == 1) {
                Logger.i("MelmeZaTrace", "DEVICE_STATE_ERROR_CONNECTION_DROPPED, may auto pause");
                mayPauseAudioPlayLocked(deviceId);
            }
        } else if (state == 1 && !deviceRecord.isSelected()) {
            Logger.i("MelmeZaTrace", "data connected, auto select device, " + deviceRecord.getDeviceId());
            selectDevice(deviceRecord, AUTO_SELECT_TYPE, false);
            mService.onDeviceChange();
        }
        if (state == -6) {
            mService.dispatchError(-108, "select device timeout");
        }
    }

    @Override
    public void onBeSeized(String deviceId) {
        Logger.i("MelmeZaTrace", "onBeSeized, id:" + deviceId);
        DeviceRecord record;
        readLock.lock();
        try {
            record = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        if (record != null) {
            Logger.i("MelmeZaTrace", "onBeSeized, set disconnected");
            // Sets the device's connection state to 0 but keeps the record in the map and leaves
            // its select status as it is.
            record.getDevice().setDeviceConnectionState(0);
        } else {
            Logger.i("MelmeZaTrace", "onBeSeized, empty record");
        }
        // Projection state is read fresh here, after the connection state has changed.
        if (mService.getProjectionState() == 1) {
            mayPauseAudioPlayLocked(deviceId);
        } else {
            Logger.i("MelmeZaTrace", "onBeSeized, not in projection state");
        }
    }

    @Override
    public void onMediaMetaChanged(String deviceId, MediaMetaData mediaMeta) {
        Logger.i(TAG, "onMediaMetaChanged," +
                deviceId +  ", meta:" + mediaMeta.toString());
        DeviceRecord deviceRecord;
        readLock.lock();
        try {
            deviceRecord = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        // Events for ids not in the map are dropped; the playback, buffer, position and volume
        // callbacks below look up and forward in the same way.
        if (deviceRecord != null) {
            deviceRecord.dispatchMediaMetaChanged(mediaMeta);
        }
    }

    @Override
    public void onPlaybackStateChanged(String deviceId, int playbackState) {
        Logger.i(TAG, "onPlaybackStateChanged," +
                deviceId +  ", state:" + PlaybackState.stateToName(playbackState));
        DeviceRecord deviceRecord;
        readLock.lock();
        try {
            deviceRecord = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        if (deviceRecord != null) {
            deviceRecord.dispatchPlaybackStateChanged(playbackState);
        }
    }

    @Override
    public void onBufferStateChange(String deviceId, int bufferState) {
        Logger.i(TAG, "onBufferStateChange," +
                deviceId +  ", state:" + bufferState);
        DeviceRecord deviceRecord;
        readLock.lock();
        try {
            deviceRecord = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        if (deviceRecord != null) {
            deviceRecord.dispatchBufferStateChanged(bufferState);
        }
    }

    @Override
    public void onPositionChanged(String deviceId, long currentPosition) {
        Logger.i(TAG, "onPositionChanged," +
                deviceId +  ", position:" + currentPosition);
        DeviceRecord deviceRecord;
        readLock.lock();
        try {
            deviceRecord = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        if (deviceRecord != null) {
            deviceRecord.dispatchPositionChanged(currentPosition);
        }
    }

    @Override
    public void onVolumeChange(String deviceId, int volume) {
        Logger.i(TAG, "onVolumeChange," +
                deviceId +  ", volume:" + volume);
        DeviceRecord deviceRecord;
        readLock.lock();
        try {
            deviceRecord = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        if (deviceRecord != null) {
            deviceRecord.dispatchVolumeChange(volume);
        }
    }

    @Override
    public void onDeviceDisconnectNotify(String deviceId, int reason) {
        Logger.i(TAG, "onDeviceDisconnectNotify," +
          deviceId +  ", type:" + reason);
        DeviceRecord deviceRecord;
        readLock.lock();
        try {
            deviceRecord = mDevices.get(deviceId);
        } finally {
            readLock.unlock();
        }
        // A disconnect notice cancels the device as a non-user action, and unknown ids are
        // ignored; cancelSelectDevice itself notifies listeners.
        if (deviceRecord != null) {
            cancelSelectDevice(deviceRecord, false);
        }
    }

    //--------private util----------------
    private void stopProjection() {
        // Projection state changes to 0 only when stopping all transfers returns 0.
        int code = mMelmeZaProxyDeviceManager.stopAllTransfer();
        if (code == 0) {
            mService.changeProjectionState(0);
        }
    }

    private void mayPauseAudioPlayLocked(String newPauseDevice) {
        ActiveSessionRecord sessionRecord = mService.getActiveTopSession();
        // With no top session there is nothing to pause.
        if (sessionRecord == null) {
            Logger.i("MelmeZaTrace", "mayPauseAudioPlayLocked, session null");
            return;
        }

        List<AbsDevice> outputDevices = mMelmeZaProxyDeviceManager.getOutputDevice();
        // With no output devices left the session is paused at once.
        if (outputDevices.size() == 0) {
            Logger.i("MelmeZaTrace", "empty output devices, auto pause audio play");
            sessionRecord.pause();
            return;
        }

        // The device that just stopped is skipped. Any other output whose record reports playback
        // state 3, 6 or 8 keeps the session playing, and outputs with no record count as paused.
        // Example: outputs A and B, A lost, B at state 2: the session is paused; with B at 3 it is
        // not.
        boolean allPaused = true;
        for (AbsDevice d: outputDevices) {
            String id = d.getDeviceId();
            if (TextUtils.equals(id, newPauseDevice)) {
                continue;
            }
            DeviceRecord deviceRecord;
            readLock.lock();
            try {
                deviceRecord = mDevices.get(id);
            } finally {
                readLock.unlock();
            }
            if (deviceRecord != null &&
                    (3 == deviceRecord.getPlaybackState() ||
                            6 == deviceRecord.getPlaybackState() ||
                            8 == deviceRecord.getPlaybackState())) {
                allPaused = false;
                break;
            }
        }

        if (allPaused) {
            Logger.i(TAG, "all devices paused, auto pause audio play");
            sessionRecord.pause();
        } else {
            Logger.i("MelmeZaTrace", "mayPauseAudioPlayLocked, has playing device, skip call pause");
        }
    }
}
