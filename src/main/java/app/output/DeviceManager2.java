/*
 * Keeps one ordered map of output-device records and turns selection requests and device-manager
 * callbacks into select states, projection states and status-bar icons. Bluetooth, remote and car
 * devices are merged into the map, and records are created there. select and cancelSelect allow at
 * most one switch per 500 ms, then branch on media type: 0 takes the audio path and any other
 * value the video path. They also branch on device type: types 0, 2 and 4 go to the Bluetooth
 * manager as local speaker, Bluetooth and wired devices, and type 1 goes to the remote manager.
 * Callbacks prune or update records and may pause the top audio session when projection loses its
 * playing outputs. Most changes end by recomputing the status-bar icon and calling
 * audioService.onDeviceChange. A control-center broadcast receiver updates the collapsed flag
 * shared with the island manager.
 */
package app.output;

import melmeza.device.CachedMelmeZaDevice;
import melmeza.device.MelmeZaDeviceAdapter;
import melmeza.device.MelmeZaDeviceManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import app.audio2.LocalSpeakerDevice;
import app.melmeza.util.DeviceIdUtils;
import app.melmeza.util.Logger2;
import com.miui.miplay.audio.service.utils.XiaomiAccountHelper;

import com.miui.miplay.audio.ActiveAudioSessionToken;
import com.miui.miplay.audio.DeviceConnectionState;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.data.PlaybackState;
import com.miui.miplay.audio.device.AudioDevice2;
import com.miui.miplay.audio.device.BluetoothDeviceManager;
import com.miui.miplay.audio.device.DeviceRecord;
import com.miui.miplay.audio.device.MelmeZaDeviceListener;
import com.miui.miplay.audio.service.MelmeZaAudioService;
import com.miui.miplay.audio.service.videoSession.ActiveVideoSessionManager;

import evnotec.CarDevice2;
import evnotec.EvnoTecManager;

import com.miui.miplay.audio.service.session.ActiveAudioSession;
import com.miui.miplay.audio.service.session.ActiveAudioSessionManager2;

import melmeza.island.DelayedTask;
import melmeza.island.FancyIslandManager;
import melmeza.island.IconRefresher;
import melmeza.island.IslandIconManager;
import melmeza.island.StatusBarIconManager;
import melmeza.island.TabletChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

/**
 * Each manager built in the constructor gets this object as its listener or selector, so every
 * callback override below runs here; each one is described by what its body does.
 */
public class DeviceManager2 implements MelmeZaDeviceListener,
        DeviceRecord.DeviceSelector,
        ActiveAudioSessionManager2.SessionListener,
        ActiveVideoSessionManager.TopVideoListener,
        IslandIconManager.DeviceProvider,
        MelmeZaAudioService.OnCallbackRegisteredListener {
    /**
     * Owning service: it supplies the context, the top audio session and projection states, and it
     * receives onDeviceChange, dispatchError and the forwarded connect and init results.
     */
    private final MelmeZaAudioService audioService;
    /**
     * Built with the account id. refreshNorroVel sets its sort key just before sorting with it.
     */
    private final DeviceRecordComparator sorter;
    /**
     * The lock guards only norroVel. Most methods copy the records under the read lock and
     * call into devices after releasing it. A thread holding the read lock must never take the
     * write lock, because ReentrantReadWriteLock cannot upgrade a read lock to a write lock and
     * the thread would block forever.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();
    /**
     * Shared by reference with FancyIslandManager. startProjection sets it to true and
     * stopProjection clears it.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Also shared with FancyIslandManager. StatusBarReceiver stores the inverse of the broadcast's
     * "expand" extra here, so it stays true until a broadcast says otherwise.
     */
    private final AtomicBoolean statusBarCollapsed = new AtomicBoolean(true);
    /**
     * Insertion order is the list order. refreshNorroVel rebuilds it in sorted order, and
     * updateNorroVel only adds ids it has not seen before.
     */
    private final Map<String, DeviceRecord> norroVel = new LinkedHashMap<>();
    /**
     * Shows or clears the single status-bar slot that updateStatusBar picks. release4 clears it
     * too.
     */
    private final StatusBarIconManager statusBarManager;
    /**
     * Handles device types 0, 2 and 4 for both media types. Its clearSelection is called whenever
     * remote selections fall back to the local speaker.
     */
    private final BluetoothDeviceManager bluetoothDeviceManager;
    /**
     * Supplies the car device and the media-relay check used by maybePauseAudioPlay and
     * resetSelmeLinSelectStatus.
     */
    private final EvnoTecManager selmeLinManager;
    private final FancyIslandManager projectionStateManager;
    /**
     * Runs the deferred select that finishes replaceAudioWithVideo and replaceVideoWithAudio.
     * release4 cancels it.
     */
    private final DelayedTask delayedTaskExecutor;
    /**
     * Holds the per-media-type output lists (0 audio, 1 video) that many decisions here count or
     * scan.
     */
    private final MelmeZaDeviceManager remoteDeviceManager;
    /**
     * Island icon updater. It is called with pairs such as (0, 1), (1, 1) and (-1, 2) at the
     * points where remote or Bluetooth connections change.
     */
    private final IconRefresher projectionStateUpdater;
    /**
     * Read once in the constructor, so later changes to the setting are not seen until a new
     * instance is built.
     */
    private final boolean bluetoothSupportsStatusBarIcon;
    private final StatusBarReceiver statusBarReceiver;
    /**
     * Starts at 0, so the first switch is always allowed: the current time minus 0 is far above
     * 500 ms.
     */
    private final AtomicLong lastSwitchTime = new AtomicLong(0);
    private final int unsetState = -1;

    /**
     * Construction order matters: selmeLinManager must exist before remoteDeviceManager receives
     * it, and projectionStateManager before IslandIconManager wraps it.
     */
    public DeviceManager2(MelmeZaAudioService audioService, Handler handler) {
        this.audioService = audioService;
        // Passed to the sorter so it can order records by the signed-in account.
        String accountId = XiaomiAccountHelper.getAccountId(audioService.getContext());

        sorter = new DeviceRecordComparator(accountId);
        selmeLinManager = new EvnoTecManager(audioService.getContext(), this, handler);
        bluetoothDeviceManager = new ServiceBluetoothDeviceManager(audioService.getContext(), this, audioService);
        remoteDeviceManager = new MelmeZaDeviceManager(audioService.getContext(), selmeLinManager, this);
        statusBarManager = new StatusBarIconManager(audioService.getContext(), handler);
        projectionStateManager = new FancyIslandManager(audioService.getContext(), handler, paused, statusBarCollapsed);
        projectionStateUpdater = new IslandIconManager(this, projectionStateManager);
        delayedTaskExecutor = new DelayedTask();
        statusBarReceiver = new StatusBarReceiver(this);

        IntentFilter statusBarFilter = new IntentFilter();
        // This control-center state action is the only one StatusBarReceiver.onReceive acts on.
        statusBarFilter.addAction("miui.systemui.controlcenter.STATE_CHANGED_ACTION");
        // A failed registration is only logged. The manager keeps working, but statusBarCollapsed
        // then keeps its initial true.
        try {
            audioService.getContext().registerReceiver(
                    statusBarReceiver,
                    statusBarFilter,
                    "miui.systemui.permission.CONTROL_CENTER_STATE",
                    null,
                    2);
        }
        catch (Exception e) {
            Logger2.info("MelmeZa_DeviceManager", "register statusbarcollapseObservice failed, cause:" + e.getMessage());
        }

        // A missing setting yields the default 0. Only the value 1 makes this true, which
        // updateStatusBar uses to clear the headset icon instead of showing slot 6.
        bluetoothSupportsStatusBarIcon = Settings.Global.getInt(
                audioService.getContext().getContentResolver(),
                "bluetooth_support_headset_icon",
                0) == 1;
        Logger2.info("MelmeZa_DeviceManager", "BTSupportStatusBarIcon = " + bluetoothSupportsStatusBarIcon);
        // Once a client callback is registered, onCallbackRegistered starts the Bluetooth scan.
        audioService.registerCallbackRegisteredListener(this);
    }

    /**
     * Predicate for onDisconnected's removeIf: true when the entry's key is not among the current
     * Bluetooth device ids.
     */
    private static boolean isNotInSet(Set ids, Map.Entry entry) {
        return !ids.contains(entry.getKey());
    }

    /**
     * Audio cancel path. Types 0, 2 and 4 are handed to the Bluetooth manager. A car device is
     * cleared locally and returns -103. Any other device is removed from the remote manager, and
     * on success the remaining records decide whether this one is kept pending or every audio
     * selection is dropped.
     */
    private int cancelSelectAudioDevice(DeviceRecord record, boolean z) {
        int i2 = record.getDeviceInfo().getType();
        if (i2 == 0 || i2 == 2 || i2 == 4) {
            int n = bluetoothDeviceManager.cancelSelect(record);
            if (n == 0) {
                // Listeners hear of the change only when the Bluetooth manager returns 0. Other
                // codes are passed back untouched.
                this.audioService.onDeviceChange();
            }
            return n;
        } else {
            // A car device is removed from the remote output list and both its connection and
            // select states are set to 0. The method then returns -103 whatever removeOutput
            // reported.
            if (record.getDevice() instanceof CarDevice2) {
                remoteDeviceManager.removeOutput(record, 0);
                record.getDevice().setConnectionState(0, 0);
                record.getDevice().setSelectState(0, 0);
                audioService.onDeviceChange();
                return -103;
            }
            // Handle other device types
            int releaseResult;
            // z is true from cancelSelect and from updateDeviceState callers with false. True
            // removes an active output; false only unregisters the record.
            if (z) {
                releaseResult = this.remoteDeviceManager.removeOutput(record, 0);
            } else {
                releaseResult = this.remoteDeviceManager.removeDeviceRecord(record, 0);
            }
            // Leave the audio projection state if no audio output remains
            if (this.remoteDeviceManager.getOutputDeviceCount(0) == 0) {
                this.audioService.changeProjectionState(0, 0);
            }
            if (releaseResult == 0) {
                // Keep this device pending while another device is connected, otherwise deselect all
                List<DeviceRecord> list = this.copyNorroVel();
                // copyNorroVel gives a snapshot, so the device calls below run without holding the
                // lock.
                Iterator iterator = list.iterator();
                boolean otherConnected = false;
                while (iterator.hasNext()) {
                    DeviceRecord current2 = (DeviceRecord) iterator.next();
                    // Records are compared by identity: the cancelled record is skipped even if
                    // another record shares its id.
                    if (current2 == record) continue;
                    if (current2.getDevice().getConnectionState(0) != 1) continue;
                    otherConnected = true;
                    break;
                }
                // Example: this record A and record B, whose audio connection state is 1, gives A
                // select state 2. With no such B, every record, A included, drops to 0 and the
                // Bluetooth selection is cleared.
                if (otherConnected) {
                    record.getDevice().setSelectState(2, 0);
                } else {
                    iterateAndUnselect(list);
                    this.bluetoothDeviceManager.clearSelection();
                }
            }
            // Runs whatever releaseResult is, so the icon and listeners reflect a partial failure
            // too.
            updateStatusBar();
            this.audioService.onDeviceChange();
            return releaseResult;
        }
    }

    /**
     * Called from cancelSelect (z true), updateDeviceState and onDeviceAdded (z false). Media type
     * 0 picks the audio path and any other value the video path.
     */
    private int cancelSelectDevice2(DeviceRecord deviceRecord, boolean z, int mediaType) {
        if (mediaType == 0) {
            return cancelSelectAudioDevice(deviceRecord, z);
        }
        // 否则调用视频设备取消选择方法
        return cancelSelectVideoDevice(deviceRecord, z);
    }

    /**
     * Sets audio select state 0 on every record in the list, including the one being cancelled and
     * the local speaker.
     */
    private void iterateAndUnselect(List<DeviceRecord> list) {
        for (DeviceRecord deviceRecord : list) {
            deviceRecord.getDevice().setSelectState(0, 0);
        }
    }

    // Release video output if state matches
private void releaseVideoOutput(int state) {
    // Check if state is 1 and there are active devices
    if (state == 1 && remoteDeviceManager.getOutputDevices(1).size() >= 1) {
        // Stop video transfers on the remote device
        remoteDeviceManager.stopVideoTransfers();
    }
}

// Check if switching is allowed based on time
private boolean isSwitchAllowed() {
    // Compare with last switch time
    if (System.currentTimeMillis() - lastSwitchTime.get() < 500L) {
        // Log and reject if too soon
        Logger2.info("MelmeZa_DeviceManager", "switch device too fast");
        // Example: with the previous switch at 10000 ms, a request at 10300 ms gives 300 < 500 and
        // is refused with lastSwitchTime left at 10000, while a request at 10600 passes and stores
        // 10600.
        return false;
    }
    // Update last switch time
    lastSwitchTime.set(System.currentTimeMillis());
    // select and cancelSelect share this timestamp, so a cancel right after a select is refused as
    // well. The Auto selects posted by the replace flows do not pass through here.
    return true;
}

    // Search for TV device in records
private DeviceRecord findTvDevice(List records) {
    // Returns the first TV record in list order, or null when none is a TV, which
    // replaceAudioWithVideo treats as "cannot project video".
    for (DeviceRecord record : (List<DeviceRecord>) records) {
        if (record.getDeviceInfo().isTv()) {
            return record;
        }
    }
    return null;
}

    // Copy device records to list
private List<DeviceRecord> copyNorroVel() {
    // Only the list is copied, not the records: callers mutate the same DeviceRecord objects after
    // the lock is released.
    readLock.lock();
    try {
        // Create copy of values
        return new ArrayList<>(norroVel.values());
    } finally {
        readLock.unlock();
    }
}

    // Apply output state to device
private void applyOutputState(AudioDevice2 device, int type) {
    // Type 0 pauses audio and any other type pauses video, matching setVideoPlayState's split.
    if (type == 0) {
        device.pause();
    } else {
        device.pauseVideo();
    }
}

/**
 * Only records selected for type are touched. For state 3 and for states 2 and 6, type, not the
 * state, picks between play and playVideo or between pause and pauseVideo. Every other state is
 * ignored. onTopActivePlaybackStateChange passes type 0, so from there state 3 plays and states 2
 * and 6 pause.
 */
private void dispatchPlaybackState(int state, int type) {
    // Works on a snapshot, so play and pause calls on devices run with no lock held.
    List list = copyNorroVel();
    Iterator it = list.iterator();

    while (it.hasNext()) {
        DeviceRecord record = (DeviceRecord) it.next();
        if (!record.isSelected(type)) {
            continue;
        }

        AudioDevice2 device = record.getDevice();

        if (state == 3) {
            setVideoPlayState(device, type);
        } else if (state == 2 || state == 6) {
            applyOutputState(device, type);
        }
    }
}

    // Set video play state on device
private void setVideoPlayState(AudioDevice2 device, int state) {
    // The argument comes from dispatchPlaybackState's media type: 0 plays audio, any other value
    // plays video.
    if (state == 0) {
        device.play();
    } else {
        // Play video if state is Video
        device.playVideo();
    }
}

/**
 * Returns true when any record other than skipId has video connection state 3. Example: keys {A,
 * B} with B at state 3 and skipId A gives true, while skipId B gives false.
 */
private boolean hasOtherVideoConnecting(String skipId) {
    Map<String, DeviceRecord> copy;
    readLock.lock();
    try {
        // The whole map is copied under the read lock so the connection-state reads run unlocked.
        copy = new LinkedHashMap<>(norroVel);
    } finally {
        readLock.unlock();
    }

    for (Map.Entry entry : copy.entrySet()) {
        String key = (String) entry.getKey();
        if (key.equals(skipId)) {
            continue;
        }
        DeviceRecord record = (DeviceRecord) entry.getValue();
        if (record.getConnectionState(1) == 3) {
            return true;
        }
    }
    return false;
}
    // Check if video projection is active
private boolean isVideoProjecting() {
    // Video projection counts as active when the remote manager reports at least one video output.
    return remoteDeviceManager.getOutputDeviceCount(1) > 0;
}

    // Select audio device automatically by index
private void selectAudioDeviceAuto(DeviceRecord record) {
    // Same as a user selection with delay -1 and bool true, but it bypasses isSwitchAllowed, so a
    // deferred select cannot be refused by the 500 ms limit.
    selectAudioDevice(record, -1, true);
}

    // Select video device automatically by index and metadata
private void selectVideoDeviceAuto(DeviceRecord record, MediaMetaData metaData) {
    // Video counterpart of selectAudioDeviceAuto. The metadata is passed through to
    // addOutputVideoDevice.
    selectVideoDevice(record, -1, true, metaData);
}

    // Pause the active audio session unless another output device is still playing
private void maybePauseAudioPlay(String deviceId, int mediaType) {
    // Pauses the top session unless some other output for mediaType still plays. Example: outputs
    // {lost, B} with B's record at playback state 3 leaves playback running, while B at any state
    // other than 3, 6 or 8 and no relaying car leads to pause.
    ActiveAudioSession session = audioService.getActiveTopAudioSession();
    if (session == null) {
        Logger2.info("MelmeZaTrace", "mayPauseAudioPlayLocked, session null");
        return;
    }
    List outputDevices = remoteDeviceManager.getOutputDevices(mediaType);
    // No outputs at all means nothing can keep playing, so the pause happens without looking at
    // records.
    if (outputDevices.size() == 0) {
        Logger2.info("MelmeZaTrace", "empty output devices, auto pause audio play");
        session.pause();
        return;
    }
    for (AudioDevice2 device : (List<AudioDevice2>) outputDevices) {
        String id = device.getDeviceId();
        // The device that triggered the check is ignored, because it is the one being lost.
        if (TextUtils.equals(id, deviceId)) {
            continue;
        }
        DeviceRecord record;
        readLock.lock();
        try {
            // Records are looked up one at a time under the read lock. An output with no record
            // can only keep playback alive through the car relay check.
            record = norroVel.get(id);
        } finally {
            readLock.unlock();
        }
        // Playback states 3, 6 and 8 count as still playing, as does a car device whose id the car
        // manager reports as a media relay.
        if (record != null && (3 == record.getPlaybackState2() || 6 == record.getPlaybackState2() || 8 == record.getPlaybackState2())
                || device instanceof CarDevice2 && selmeLinManager.isMediaRelay(id)) {
            Logger2.info("MelmeZaTrace", "mayPauseAudioPlayLocked, has playing device, skip call pause");
            return;
        }
    }
    // Reached only after every other output failed the playing test.
    Logger2.info("MelmeZa_DeviceManager", "all devices paused, auto pause audio play");
    session.pause();
}

    // Pause the top active audio session
private void pauseActiveAudioSession() {
    // Unlike maybePauseAudioPlay, this pauses without checking any output device.
    ActiveAudioSession session = audioService.getActiveTopAudioSession();
    if (session == null) {
        Logger2.info("MelmeZa_DeviceManager", "getActiveSessionRecord null");
        return;
    }
    session.pause();
}

    // Generic select device method for audio/video
private int selectDevice3(DeviceRecord record, MediaMetaData metaData, int index, int delayMillis, boolean bool) {
    // index is the media type (0 audio, anything else video). select passes its own third argument
    // through as delayMillis, so select(record, meta, 500) arrives here as index = meta's media
    // type and delayMillis = 500.
    if (index == 0) {
        return selectAudioDevice(record, delayMillis, bool);
    }
    return selectVideoDevice(record, delayMillis, bool, metaData);
}

    // Logic for selecting audio device
private int selectAudioDevice(DeviceRecord record, int delayMillis, boolean bool) {
    Logger2.info("MelmeZaTrace", "selectDevice4Audio, " + record.getDeviceInfo().getName() + " type:" + record.getDeviceInfo().getType());
    int returnCode;
    // Each type first stops the other kind of output: types 0, 2 and 4 end remote audio transfers,
    // while type 1 clears the Bluetooth selection.
    int deviceType = record.getDeviceInfo().getType();
    switch (deviceType) {
        case 0:
            // The remote audio transfer stops before the local speaker is chosen. Projection state
            // goes to 0 only when stopAllTransfer returns 0.
            changeProjection(0, 0);
            returnCode = bluetoothDeviceManager.selectLocalSpeaker();
            break;
        case 1:
            bluetoothDeviceManager.clearBluetoothSelection();
            // bool true (user or Auto select) adds the device as an active output with the given
            // delay. bool false, from updateDeviceState, only registers the record.
            if (bool) {
                // Car devices also stop existing remote audio transfers before being added.
                if (record.getDeviceInfo().isSelmeLinCar()) {
                    changeProjection(0, 0);
                }
                returnCode = remoteDeviceManager.addOutputAudioDevice(record, delayMillis);
                projectionStateUpdater.updateIcon(0, 1);
            } else {
                returnCode = remoteDeviceManager.addDeviceRecord(record, 0);
            }
            if (returnCode == 0) {
                // Audio projection state becomes 1 only on success. A failed add leaves it as it
                // was.
                audioService.changeProjectionState(1, 0);
            }
            break;
        case 2:
            changeProjection(0, 0);
            returnCode = bluetoothDeviceManager.selectBluetoothDevice(record);
            projectionStateUpdater.updateIcon(0, 2);
            break;
        case 4:
            changeProjection(0, 0);
            returnCode = bluetoothDeviceManager.selectWiredDevice(record);
            break;
        default:
            // Unknown device types fail with -103, which goes to dispatchError below.
            returnCode = -103;
            break;
    }

    // Success updates select states before listeners are told, so onDeviceChange sees the new
    // selection. Failure reports the code, which is also returned.
    if (returnCode == 0) {
        updateAudioSelectStatus(record);
        audioService.onDeviceChange();
    } else {
        audioService.dispatchError(returnCode, "select device error");
    }
    return returnCode;
}

// 选择视频设备
    // Logic for selecting video device
private int selectVideoDevice(DeviceRecord record, int delayMillis, boolean bool, MediaMetaData metaData) {
    // Video select path. Types 0, 2 and 4 end remote video transfers first. Type 1 must support
    // video (else -111) and no other record may be connecting video (else -101) before it is
    // added.
    Logger2.info("MelmeZaTrace", "selectDevice4Video, " + record.getDeviceInfo().getName());
    int returnCode;
    switch (record.getDeviceInfo().getType()) {
        case 0:
            // changeProjection(1, 0) stops video transfers and, on success, sets video projection
            // state 0.
            changeProjection(1, 0);
            returnCode = bluetoothDeviceManager.selectLocalSpeaker();
            break;
        case 2:
            changeProjection(1, 0);
            returnCode = bluetoothDeviceManager.selectBluetoothDevice(record);
            projectionStateUpdater.updateIcon(0, 2);
            break;
        case 4:
            changeProjection(1, 0);
            returnCode = bluetoothDeviceManager.selectWiredDevice(record);
            break;
        case 1:
            if (!record.getDeviceInfo().supportVideo()) {
                returnCode = -111;
                break;
            }
            // The record's getDeviceName value is the skip key here because this class stores
            // records under that value, as refreshNorroVel shows.
            if (hasOtherVideoConnecting(record.getDeviceName())) {
                Logger2.info("MelmeZa_DeviceManager", "already have another device in video projection connecting");
                returnCode = -101;
                break;
            }
            if (bool) {
                // With bool true, other video selections are cancelled before this device is
                // added, so one remote device holds video at a time.
                cancelOtherVideoDevices(record);
                returnCode = remoteDeviceManager.addOutputVideoDevice(record, delayMillis, metaData);
            } else {
                returnCode = remoteDeviceManager.addDeviceRecord(record, 1);
            }
            if (returnCode == 0) {
                audioService.changeProjectionState(1, 1);
            }
            // Runs for any type-1 outcome that reaches this point, success or not.
            projectionStateUpdater.updateIcon(0, 1);
            break;
        default:
            returnCode = -103;
            break;
    }

    if (returnCode == 0) {
        // Marks this record as the only video selection before listeners are told.
        updateVideoSelectStatus(record);
        audioService.onDeviceChange();
    } else {
        audioService.dispatchError(returnCode, "select device error");
    }
    return returnCode;
}

/**
 * getDevices lists only non-local records that are connecting. A match on id clears the island
 * icon for remote devices with updateIcon(-1, 1).
 */
private void stopVideoForDevice(String id) {
    List<AudioDevice2> devices = getDevices();
    for (AudioDevice2 device : devices) {
        if (device.getDeviceId().equals(id)) {
            projectionStateUpdater.updateIcon(-1, 1);
        }
    }
}

/**
 * type is passed to stopAllTransfer and also used as the media type of the projection state.
 * Example: changeProjection(1, 0) calls stopAllTransfer(1, 0) and, on 0, changeProjectionState(0,
 * 1).
 */
private void changeProjection(int type, int subType) {
    if (remoteDeviceManager.stopAllTransfer(type, subType) == 0) {
        audioService.changeProjectionState(0, type);
    }
}

    // Stop remote device scanning
public void stopRemoteScan() {
    // scanDevices, scanDevicesV2 and stopScanDevices all stop the remote scan through here.
    remoteDeviceManager.stopScan();
}

    // Stop video sharing
private void stopVideoProjection() {
    // Video projection state drops to 0 only when the stop call returns 0.
    if (remoteDeviceManager.stopVideoTransfers() == 0) {
        audioService.changeProjectionState(0, 1);
    }
}

/**
 * Always selects the local speaker through the Bluetooth manager. The record only decides which
 * entry updateAudioSelectStatus marks, and type goes to changeProjection as its second argument.
 */
private void selectOutputDevice(DeviceRecord record, int type) {
    changeProjection(0, type);
    int result = bluetoothDeviceManager.selectLocalSpeaker();
    if (result == 0) {
        updateAudioSelectStatus(record);
        audioService.onDeviceChange();
    } else {
        audioService.dispatchError(result, "select device error");
    }
}

/**
 * Adds a record for each new device id and leaves existing records and ids that are no longer
 * listed alone. It also tracks whether any device is in use for the showing mode and the other
 * mode.
 */
private void updateNorroVel(List devices) {
    int mediaMode = audioService.getMediaShowingMode();
    // Example: showing mode 0 gives otherMode 1, and showing mode 1 gives otherMode 0.
    int otherMode = mediaMode == 0 ? 1 : 0;
    boolean isCurrentConnected = false;
    boolean isOtherConnected = false;
    LocalSpeakerDevice localSpeaker = null;
    // If the list holds more than one LocalSpeakerDevice, the last one becomes localSpeaker.
    for (AudioDevice2 device : (List<AudioDevice2>) devices) {
        if (device instanceof LocalSpeakerDevice) {
            localSpeaker = (LocalSpeakerDevice) device;
        }

        // Connection states 3 and 1 both count as in use for the local-speaker fallback below.
        if (device.getConnectionState(mediaMode) == 3 || device.getConnectionState(mediaMode) == 1) {
            isCurrentConnected = true;
        }

        if (device.getConnectionState(otherMode) == 3 || device.getConnectionState(otherMode) == 1) {
            isOtherConnected = true;
        }

        // The write lock is taken per device, so the map may change between iterations.
        writeLock.lock();
        try {
            DeviceInfo info = device.getDeviceInfo();
            String name = (info != null) ? info.getName() : null;
            Logger2.info("MelmeZa_DeviceManager", "putIfAbsent absDevice name : " + name + ", in memory: " + Integer.toHexString(System.identityHashCode(device)));
            // putIfAbsent keeps the old record when an id is already known, even if a new device
            // object arrives under that id.
            norroVel.putIfAbsent(device.getDeviceId(), new DeviceRecord(device, this));
        } finally {
            writeLock.unlock();
        }
    }

    // When no device is in use for a mode, the local speaker is forced to select state 3 for that
    // mode. A list with no LocalSpeakerDevice leaves select states unchanged.
    if (!isCurrentConnected && localSpeaker != null) {
        Logger2.info("MelmeZa_DeviceManager", "ensure localSpeaker is selected");
        localSpeaker.setSelectState(3, mediaMode);
    }
    if (!isOtherConnected && localSpeaker != null) {
        Logger2.info("MelmeZa_DeviceManager", "ensure localSpeaker is selected" + otherMode);
        localSpeaker.setSelectState(3, otherMode);
    }
}

/**
 * Exclusive types (0, 2, 4 and car type 1) take audio select state 3 and drop every other record
 * to 0. A plain remote type 1 takes state 1: exclusive-type records drop to 0, other remote
 * records not at connection state 1 become 2, connected ones keep their state, and unknown types
 * drop to 0.
 */
private void updateAudioSelectStatus(DeviceRecord record) {
    AudioDevice2 device = record.getDevice();
    int type = record.getDeviceInfo().getType();
    if (type == 0 || type == 2 || type == 4 || (type == 1 && record.getDeviceInfo().isSelmeLinCar())) {
        device.setSelectState(3, 0);
        for (DeviceRecord current : copyNorroVel()) {
            if (current != record) {
                current.getDevice().setSelectState(0, 0);
            }
        }
    } else if (type == 1) {
        CarDevice2 carDevice = getSelmeLinDevice();
        if (carDevice != null) {
            remoteDeviceManager.getDevicesExcludingLyraId(carDevice.getDeviceInfo().getLyraId()).size();
        } else {
            remoteDeviceManager.getDevices().size();
        }

        // Example: selecting remote A while remote B is connected (state 1) and remote C is not
        // gives A state 1, B unchanged, and C state 2.
        device.setSelectState(1, 0);
        for (DeviceRecord current : copyNorroVel()) {
            if (current != record) {
                int currentType = current.getDeviceInfo().getType();
                if (currentType == 0 || currentType == 2 || currentType == 4 || (currentType == 1 && current.getDeviceInfo().isSelmeLinCar())) {
                    current.getDevice().setSelectState(0, 0);
                } else if (currentType == 1) {
                    int state = current.getDevice().getConnectionState(0);
                    if (state != 1) {
                        current.getDevice().setSelectState(2, 0);
                    }
                } else {
                    current.getDevice().setSelectState(0, 0);
                }
            }
        }
    }
}

// 更新视频选择状态
private void updateVideoSelectStatus(DeviceRecord record) {
    // Every record, this one included, is cleared for video first, so setting this record to 3
    // afterwards is what leaves it selected. Reversing the order would leave it at 0.
    Logger2.debug("MelmeZa_DeviceManager", "updateDeviceListSelectStatus4Video, deviceId: " + DeviceIdUtils.getFirstSixChars(record.getDeviceName()));
    for (DeviceRecord current : copyNorroVel()) {
        current.getDevice().setSelectState(0, 1);
    }
    record.getDevice().setSelectState(3, 1);
}

/**
 * Only records other than the local speaker that are selected for either mode compete.
 * selectPrimary picks the one that owns the icon. If none compete, the icon is cleared.
 */
private void updateStatusBar() {
    Logger2.info("MelmeZaStatusBar", "start updateStatusBar");
    List<AudioDevice2> selectedDevices = new ArrayList<>();
    readLock.lock();
    try {
        for (DeviceRecord record : norroVel.values()) {
            DeviceInfo info = record.getDeviceInfo();
            // Records with no DeviceInfo are not excluded here.
            if (info == null || !info.isLocalSpeaker()) {
                boolean audioSelected = record.isSelected(0);
                boolean videoSelected = record.isSelected(1);
                if (audioSelected || videoSelected) {
                    selectedDevices.add(record.getDevice());
                    Logger2.info("MelmeZaStatusBar", "select device: " + record.getDeviceInfo().getName() + "a:" + audioSelected + "v: " + videoSelected + " time_a: " + record.getDevice().getSelectTime(0) + " time_v: " + record.getDevice().getSelectTime(1));
                }
            }
        }
    } finally {
        readLock.unlock();
    }
    if (!selectedDevices.isEmpty()) {
        // Use AudioDevice selectPrimary method
        AudioDevice2 targetDevice = AudioDevice2.pickDevice(selectedDevices);
        DeviceInfo info = targetDevice.getDeviceInfo();
        BaseBundle extra = info.getExtra();
        // Returning here leaves whatever icon is already shown in place.
        if (extra == null) {
            Logger2.info("MelmeZaStatusBar", "update status bar, extra is null");
            return;
        }

        // For type 2, the isMiCar extra wins and gives slot 5. Otherwise isHeadset gives slot 6
        // unless the Bluetooth stack shows its own icon, in which case the icon is cleared.
        // Neither flag clears it.
        if (2 == info.getType()) {
            boolean isMiCar = extra.getBoolean("isMiCar");
            boolean isHeadset = extra.getBoolean("isHeadset");
            if (isMiCar) {
                StatusBarIconManager.SlotInfo slotInfo = new StatusBarIconManager.SlotInfo(targetDevice.getDeviceId(), info.getName(), 5);
                statusBarManager.setIconVisibility(slotInfo, true);
            } else if (isHeadset) {
                if (bluetoothSupportsStatusBarIcon) {
                    statusBarManager.clearIcon();
                } else {
                    StatusBarIconManager.SlotInfo slotInfo = new StatusBarIconManager.SlotInfo(targetDevice.getDeviceId(), info.getName(), 6);
                    statusBarManager.setIconVisibility(slotInfo, true);
                }
            } else {
                statusBarManager.clearIcon();
            }
        } else if (1 == info.getType()) {
            // The slot comes from the melmeZaDeviceType extra, which defaults to -1 when absent.
            // Types other than 0, 1 and 2 leave the icon unchanged.
            int slotType = StatusBarIconManager.toSlotType(extra.getInt("melmeZaDeviceType", -1));
            StatusBarIconManager.SlotInfo slotInfo = new StatusBarIconManager.SlotInfo(targetDevice.getDeviceId(), info.getName(), slotType);
            statusBarManager.setIconVisibility(slotInfo, true);
        } else if (info.getType() == 0) {
            statusBarManager.clearIcon();
        }

    } else {
        statusBarManager.clearIcon();
    }

    Logger2.info("MelmeZaStatusBar", "finish updateStatusBar");
}

/**
 * Cancels every video selection whose getDeviceName differs from exceptRecord's, with forced
 * cancel. The read lock stays held across each cancel, which takes the read lock again through
 * copyNorroVel, and a read-lock holder may do that.
 */
private void cancelOtherVideoDevices(DeviceRecord exceptRecord) {
    readLock.lock();
    try {
        Set<Map.Entry<String, DeviceRecord>> entries = norroVel.entrySet();
        for (Map.Entry<String, DeviceRecord> entry : entries) {
            // Check if device is selected in video mode
            if (entry.getValue().isSelected(1)) {
                // Check if it's not the same device
                if (!TextUtils.equals(exceptRecord.getDeviceName(), entry.getValue().getDeviceName())) {
                    // Cancel selection
                    cancelSelectVideoDevice(entry.getValue(), true);
                }
            }
        }
    }
    finally {
        readLock.unlock();
    }
}

/**
 * 取消选择视频设备
 * @param deviceRecord 设备记录
 * @param forcedCancel 是否强制取消
 * @return 操作状态码
 */
public int cancelSelectVideoDevice(DeviceRecord deviceRecord, boolean forcedCancel) {
    Logger2.info("MelmeZa_DeviceManager", "cancelSelectVideoDevice: device, " + deviceRecord.getDeviceInfo().getName());
    int operationResult;
    // Get device type
    int deviceType = deviceRecord.getDeviceInfo().getType();
    // Handle local, bluetooth and wired devices
    if (deviceType == 0 || deviceType == 2 || deviceType == 4) {
        // The Bluetooth path notifies listeners only on result 0, while remote results below
        // always notify.
        operationResult = bluetoothDeviceManager.cancelSelect(deviceRecord);
        if (operationResult == 0) {
            audioService.onDeviceChange();
        }
        return operationResult;
    }
    // Check if it's a Miui Plus car device
    if (deviceRecord.getDevice() instanceof CarDevice2) {
        // Car devices are refused for video cancel with no state change, unlike the audio path,
        // which clears their states first.
        return -103;
    }
    // forcedCancel true removes an active output. False only unregisters the record, as when
    // updateDeviceState reports a lost connection.
    if (forcedCancel) {
        operationResult = remoteDeviceManager.removeOutput(deviceRecord, 1);
    } else {
        operationResult = remoteDeviceManager.removeDeviceRecord(deviceRecord, 1);
    }

    // Handle result
    if (operationResult == 0) {
        // Update projection state
        audioService.changeProjectionState(0, 1);
        // Reset all device states
        for (DeviceRecord currentRecord : copyNorroVel()) {
            // On success the local speaker takes video select state 3 and every other record 0, so
            // video falls back to the local speaker.
            AudioDevice2 currentDevice = currentRecord.getDevice();
            if (currentRecord.getDeviceInfo().isLocalSpeaker()) {
                // Set local speaker as selected
                currentDevice.setSelectState(3, 1);
                continue;
            }
            currentDevice.setSelectState(0, 1);
        }
        // Clear bluetooth selection
        bluetoothDeviceManager.clearSelection();
    }
    // Runs for failures too, so listeners refresh even when removal did not succeed.
    audioService.onDeviceChange();
    return operationResult;
}

    /**
     * Selection here means "in the remote manager's output list for mediaType", not a record's
     * select state, so Bluetooth selections are never included. Output order is kept. Example:
     * outputs [B, A] give records [B, A].
     */
    public List getSelectedDevices(int mediaType) {
    List selectedDevices = new ArrayList();
    List outputDevices = remoteDeviceManager.getOutputDevices(mediaType);
    List deviceRecordList = copyNorroVel();
    for (AudioDevice2 device : (List<AudioDevice2>) outputDevices) {
        for (DeviceRecord record : (List<DeviceRecord>) deviceRecordList) {
            // Device ids are matched against getDeviceName, the same value used as the map key.
            if (device.getDeviceId().equals(record.getDeviceName())) {
                selectedDevices.add(record);
            }
        }
    }
    return selectedDevices;
}

    /**
     * Without sorting this is just a snapshot. With sorting, the map is rebuilt in sorted order,
     * keyed by each record's getDeviceName, and that same sorted list is returned.
     */
    public List refreshNorroVel(boolean shouldSort, int sortOrder) {
    List currentRecords = copyNorroVel();
    if (shouldSort) {
        writeLock.lock();
        try {
            // The sort key is set under the write lock, just before sorting, so the comparator and
            // the rebuild use the same order.
            sorter.setSortKey(sortOrder);
            currentRecords.sort(sorter);
            norroVel.clear();
            for (DeviceRecord record : (List<DeviceRecord>) currentRecords) {
                norroVel.put(record.getDeviceName(), record);
            }
        } finally {
            writeLock.unlock();
        }
    }
    return currentRecords;
}

    /**
     * Collects the non-empty "bluetoothMac" extras of type-2 records. The HashSet drops duplicates
     * and keeps no order.
     */
    public Set getBluetoothMacs() {
    Set macs = new HashSet();
    for (DeviceRecord record : copyNorroVel()) {
        DeviceInfo info = record.getDeviceInfo();
        if (info.getType() == 2) {
            BaseBundle extra = info.getExtra();
            if (extra != null) {
                String mac = extra.getString("bluetoothMac");
                if (!TextUtils.isEmpty(mac)) {
                    macs.add(mac);
                }
            }
        }
    }
    return macs;
}

    /**
     * An unknown id reports 0 rather than failing.
     */
    public int getDeviceState(String deviceId, int type) {
    DeviceRecord record;
    readLock.lock();
    try {
        record = norroVel.get(deviceId);
    } finally {
        readLock.unlock();
    }
    return record == null ? 0 : record.getConnectionState(type);
}

    public Set getRemoteSet(String deviceId) {
    return remoteDeviceManager.getStereoDevices(deviceId);
}

    public LocalSpeakerDevice getLocalSpeaker() {
    return bluetoothDeviceManager.getLocalSpeakerDevice();
}

/**
 * Copies the map, then looks up the Bluetooth manager's local speaker id. The result is null when
 * that speaker has no record yet, which replaceAudioWithVideo checks.
 */
public DeviceRecord getLocalDeviceRecord() {
    Map map;
    readLock.lock();
    try {
        map = new LinkedHashMap(norroVel);
    } finally {
        readLock.unlock();
    }
    return (DeviceRecord) map.get(getLocalSpeaker().getDeviceId());
}

    // Get the Miui-plus device instance
    public CarDevice2 getSelmeLinDevice() {
    return selmeLinManager.getCarDevice();
}

    // Get the Melmeza device adapter
public MelmeZaDeviceAdapter getRemoteState() {
    return remoteDeviceManager.getMelmezaAdapter();
}

    /**
     * Pushes a connection state into the record and reacts: state 0 or below on an active record
     * cancels its selection without forcing. Value 1 on an inactive record selects it for that
     * media type with bool false. State -6 also reports error -108.
     */
    public void updateDeviceState(String deviceId, int state, int type) {
    DeviceRecord record;
    readLock.lock();
    try {
        record = norroVel.get(deviceId);
    } finally {
        readLock.unlock();
    }
    if (record == null) {
        return;
    }
    // Read before the record is notified, so it reflects projection before this change.
    int projectionState = audioService.getProjectionStateV2(type);
    record.notifyDeviceConnectionState(state, type);
    if (state <= 0 && record.isActive(type)) {
        Logger2.info("MelmeZaTrace", "data connection loss, auto cancel projection");
        cancelSelectDevice2(record, false, type);
        audioService.onDeviceChange();
        // Example: state -3 while audio projection was 1 cancels the record and then checks
        // whether the session should be paused.
        if (state == -3 && projectionState == 1) {
            Logger2.info("MelmeZaTrace", "DEVICE_STATE_ERROR_CONNECTION_DROPPED, may auto pause");
            maybePauseAudioPlay(deviceId, type);
        }
    } else if (state == 1 && !record.isActive(type)) {
        Logger2.info("MelmeZaTrace", "data connected, auto select device, " + record.getDeviceName() + ", mediaType:" + type);
        // With bool false, no branch that selectDevice3 reaches reads delayMillis, so this value
        // is only passed along.
        selectDevice3(record, null, type, -2147483647, false);
        audioService.onDeviceChange();
    }
    // Checked separately, so a -6 on an active record both cancels it above and reports -108.
    if (state == -6) {
        audioService.dispatchError(-108, "select device timeout");
    }
}

    public void retryInit() {
    Logger2.info("MelmeZa_DeviceManager", "initRetry");
    // Restarts the remote client and clears the Bluetooth selection. Map records stay as they are.
    remoteDeviceManager.restartClient();
    bluetoothDeviceManager.clearSelection();
}

    // Check if any device is selected
public boolean hasSelectedDevice(int type) {
    // True only when the remote manager lists outputs for type, so a Bluetooth selection alone
    // gives false.
    return !getSelectedDevices(type).isEmpty();
}

    // Release all devices, managers and the status bar receiver
    public void release4() {
    // CarDevice2 records are skipped here. selmeLinManager.release() runs further down.
    for (DeviceRecord record : copyNorroVel()) {
        if (record.getDevice() instanceof CarDevice2) {
            continue;
        }
        record.release2();
    }

    // The map is cleared after the records are released, so the car records that were skipped
    // above are dropped without release2.
    writeLock.lock();
    try {
        norroVel.clear();
    } finally {
        writeLock.unlock();
    }

    bluetoothDeviceManager.release();
    remoteDeviceManager.releaseManager();
    statusBarManager.clearIcon();
    selmeLinManager.release();

    // Deferred selects are cancelled after the managers are released.
    delayedTaskExecutor.cancel();
    // Unregistering throws if the constructor failed to register; that exception is only logged.
    try {
        audioService.getContext().unregisterReceiver(statusBarReceiver);
    }
    catch (Exception e) {
        Logger2.info("MelmeZa_DeviceManager", "unregister statusCollapseObserver failed, cause:" + e.getMessage());
    }
    audioService.unregisterCallbackRegisteredListener();
}

    // Handle video status changes
@Override
public void onStateChange(int status, String deviceId) {
    // Passes video app state changes straight to the service.
    audioService.onVideoCpAppStateChange(status, deviceId);
}

    // Handle device connection disconnect notification
@Override
public void onDeviceAdded(String str, int name) {
    // Looks up the record by id and cancels its audio selection without forcing. Unknown ids do
    // nothing.
    Logger2.info("MelmeZa_DeviceManager", "onDeviceDisconnectNotify," + DeviceIdUtils.getFirstSixChars(str) + ", type:" + name);
    DeviceRecord target = null;
    readLock.lock();
    try {
        target = norroVel.get(str);
    } finally {
        readLock.unlock();
    }
    if (target != null) {
        cancelSelectDevice2(target, false, 0);
    }
}

    // Enter visualized mode
public void startProjection(int type) {
    // The remote manager enters visualized mode for type, and the shared paused flag is read by
    // the island manager.
    remoteDeviceManager.enterVisualizedMode(type);
    paused.set(true);
}

    // Quit visualized mode
public void stopProjection(int type) {
    // Clearing paused is followed by an icon refresh so the island shows the current state again.
    remoteDeviceManager.quitVisualizedMode(type);
    paused.set(false);
    projectionStateUpdater.refreshIcon();
}

    @Override
public int cancelSelect(DeviceRecord deviceRecord, int int4) {
    // User cancel path: rate-limited by isSwitchAllowed (-113 when too fast), then forced cancel
    // for media type int4.
    Logger2.info("MelmeZaTrace", "onCancelSelectDevice, " + deviceRecord.getDeviceInfo().getName());
    if (!isSwitchAllowed()) {
        return -113;
    }
    return cancelSelectDevice2(deviceRecord, true, int4);
}

    // Handle service connection disconnection
@Override
public void onDisconnected() {
    // Keeps only records whose ids match current Bluetooth devices. Example: Bluetooth ids {A, B}
    // with records {A, R, B} leaves {A, B}.
    Logger2.info("MelmeZa_DeviceManager", "onUnInitSuccess.");
    Set ids = bluetoothDeviceManager
            .getBluetoothDevices()
            .stream()
            .map(AudioDevice2::getDeviceId)
            .collect(Collectors.toSet());
    writeLock.lock();
    try {
        norroVel.entrySet().removeIf(entry -> isNotInSet(ids, entry));
    } finally {
        writeLock.unlock();
    }
    audioService.onDeviceChange();
}

    @Override
public void onBluetoothDeviceFound(String bluetoothDeviceId) {
    // Removes the record for the id. On non-tablets, an active audio car record is also taken out
    // of remote output, and selection falls back to a pending state or to the local speaker.
    DeviceRecord record;
    writeLock.lock();
    try {
        record = norroVel.remove(bluetoothDeviceId);
    } finally {
        writeLock.unlock();
    }
    if (record == null) {
        Logger2.info("MelmeZa_DeviceManager", "onSelmeLinDeviceLost, but we can't find this device, " + bluetoothDeviceId);
        return;
    }
    DeviceInfo info = record.getDeviceInfo();
    String name = (info != null) ? info.getName() : null;
    Logger2.info("MelmeZa_DeviceManager", "onSelmeLinDeviceLost absDevice " + name + ", in memory: " + Integer.toHexString(System.identityHashCode(record.getDevice())));
    int remainingOutputDeviceCount;
    // All three must hold: not a tablet, active for audio, and a car. Otherwise only the status
    // bar and listeners refresh.
    if (!TabletChecker.isTablet && record.isActive(0) && record.getDeviceInfo().isCar()) {
        Logger2.info("MelmeZa_DeviceManager", "onSelmeLinDeviceLost, auto cancel select, idhash=" + bluetoothDeviceId);
        // Remove as miui-plus device
        if (remoteDeviceManager.removeOutputDevice(record, 0, 2) == 0) {
            // The lost record was already removed from the map, so this snapshot holds only the
            // remaining records.
            List<DeviceRecord> deviceRecordList = copyNorroVel();
            boolean otherConnected = false;
            for (DeviceRecord currentRecord : deviceRecordList) {
                if (currentRecord == record) continue;
                if (currentRecord.getDevice().getConnectionState(0) != 1) continue;
                otherConnected = true;
                break;
            }
            // Another record at audio connection state 1 leaves the lost one pending (2).
            // Otherwise the local speaker takes 3 and the rest 0.
            if (otherConnected) {
                record.getDevice().setSelectState(2, 0);
            } else {
                for (DeviceRecord currentRecord : deviceRecordList) {
                    AudioDevice2 device = currentRecord.getDevice();
                    if (currentRecord.getDeviceInfo().isLocalSpeaker()) {
                        device.setSelectState(3, 0);
                        continue;
                    }
                    device.setSelectState(0, 0);
                }
                bluetoothDeviceManager.clearSelection();
            }
        }
        // Checked whether or not removeOutputDevice succeeded. Audio projection ends when no
        // remote audio output remains.
        remainingOutputDeviceCount = remoteDeviceManager.getOutputDeviceCount(0);
        if (remainingOutputDeviceCount == 0) {
            audioService.changeProjectionState(0, 0);
        }
    }
    updateStatusBar();
    audioService.onDeviceChange();
}

    // Scan is finished
public void scanDevicesFinish() {
    // Asks the remote manager to refresh device info after a scan ends.
    remoteDeviceManager.refreshDeviceInfo();
}

    // Handle an error during initialization
@Override
public void onVolumeChange2(int errorCode) {
    // Clears all records, pauses the top session if audio projection was 1, then notifies
    // listeners before the init-error callback.
    Logger2.info("MelmeZa_DeviceManager", "onInitError," + errorCode);
    // Captured before the map is cleared, because the pause decision depends on the state before
    // the error.
    int projectionState = audioService.getProjectionState();
    writeLock.lock();
    try {
        norroVel.clear();
    } finally {
        writeLock.unlock();
    }
    if (projectionState == 1) {
        Logger2.info("MelmeZaTrace", "onInitError, auto pause");
        ActiveAudioSession session = audioService.getActiveTopAudioSession();
        if (session != null) {
            session.pause();
        }
    }
    audioService.onDeviceChange();
    audioService.onDeviceManagerInitError(errorCode);
}

    // Handle device connection state change
@Override
public void onDeviceFound(String deviceId, int state, int direction) {
    // Updates the record, then releases remote video when a direction-0 state is 1 and video
    // outputs exist, refreshes the status bar, and moves the island icon: 1 shows it, while -3, -6
    // and -7 clear it.
    Logger2.info("MelmeZa_DeviceManager", "onDeviceConnectionStateChange," + DeviceIdUtils.getFirstSixChars(deviceId) + ", state:" + DeviceConnectionState.toName(state));
    updateDeviceState(deviceId, state, direction);
    if (direction == 0) {
        releaseVideoOutput(state);
    }
    updateStatusBar();
    if (state == 1) {
        projectionStateUpdater.updateIcon(1, 1);
    } else if (state == -3 || state == -6 || state == -7) {
        projectionStateUpdater.updateIcon(-1, 1);
    }
}

    @Override
public int select(DeviceRecord deviceRecord, MediaMetaData metaData, int index) {
    // Rate-limited like cancelSelect. A null metaData means media type 0, and index becomes the
    // delay.
    if (!isSwitchAllowed()) {
        return -113;
    }
    return selectDevice3(deviceRecord, metaData, metaData == null ? 0 : metaData.getMediaType(), index, true);
}

// Handle AI cast audio notification
@Override
public void onDeviceRemoved(String device) {
    // Log the event
    Logger2.info("MelmeZa_DeviceManager", "onAiCastAudio, " + DeviceIdUtils.getFirstSixChars(device));
    // Sets audio connection state 3 on the first record whose getDeviceName equals the id. The
    // island icon updates whether or not a match was found.
    readLock.lock();
    try {
        // Iterate on existing records
        for (DeviceRecord record : norroVel.values()) {
            // Find matching device id
            if (TextUtils.equals(device, record.getDeviceName())) {
                // Mark the device as connecting
                record.getDevice().setConnectionState(3, 0);
                // Break loop after finding
                break;
            }
        }
    } finally {
        readLock.unlock();
    }
    projectionStateUpdater.updateIcon(0, 1);
}

// Handle device removal
@Override
public void onDeviceConnecting(String s) {
    // Removes the record under the write lock, then releases it outside the lock. Unknown ids
    // still notify listeners.
    Logger2.info("MelmeZa_DeviceManager", "onDeviceRemoved," + DeviceIdUtils.getFirstSixChars(s));
    DeviceRecord valueToRemove = null;
    writeLock.lock();
    try {
        // Remove record from map
        valueToRemove = norroVel.remove(s);
    } finally {
        writeLock.unlock();
    }
    // Clean up resources
    if (valueToRemove != null) {
        // Log details
        Logger2.info("MelmeZa_DeviceManager", "onDeviceRemoved absDevice " + Optional.ofNullable(valueToRemove.getDeviceInfo()).map(DeviceInfo::getName).orElse(null) + ", in memory: " + Integer.toHexString(System.identityHashCode(valueToRemove.getDevice())));
        valueToRemove.release2();
    }
    audioService.onDeviceChange();
}

    @Override
public void onCallbackRegistered() {
    Logger2.info("MelmeZa_DeviceManager", "onCallbackRegistered");
    // Bluetooth scanning waits until a client callback is registered, so results have somewhere to
    // go.
    bluetoothDeviceManager.startBluetoothScan();
}

    /**
     * Stops any running remote scan and clears the Bluetooth selection before scanning again. The
     * return value is always true.
     */
    public boolean scanDevices() {
    Logger2.info("MelmeZa_DeviceManager", "scan device");
    stopRemoteScan();
    bluetoothDeviceManager.clearSelection();
    remoteDeviceManager.scanDevice();
    return true;
}

    @Override
public void onDeviceError(String s, int n) {
    // Forwards n to the record as a volume change. Unknown ids are ignored.
    Logger2.info("MelmeZa_DeviceManager", "onVolumeChange," + DeviceIdUtils.getFirstSixChars(s) + ", volume:" + n);
    DeviceRecord record;
    readLock.lock();
    try {
        record = norroVel.get(s);
    } finally {
        readLock.unlock();
    }
    if (record != null) {
        record.notifyVolumeChange(n);
    }
}

    /**
     * Same as scanDevices, but the remote scan is told the caller's media type.
     */
    public boolean scanDevicesV2(int mediaType) {
    Logger2.info("MelmeZa_DeviceManager", "scan deviceV2");
    stopRemoteScan();
    bluetoothDeviceManager.clearSelection();
    remoteDeviceManager.scanDeviceWithCaller(mediaType);
    return true;
}

    // Devices that are connecting for audio or video, local speaker excluded
@Override
public List getDevices() {
    // stopVideoForDevice relies on this list holding only connecting devices.
    List devices = new ArrayList();
    readLock.lock();
    try {
        for (DeviceRecord record : norroVel.values()) {
            DeviceInfo info = record.getDeviceInfo();
            if (info == null || !info.isLocalSpeaker()) {
                boolean audioConnecting = record.getConnectionState(0) == 3;
                boolean videoConnecting = record.getConnectionState(1) == 3;
                if (audioConnecting || videoConnecting) {
                    devices.add(record.getDevice());
                    Logger2.info("MiuiFancyIslandManager", "connecting device: " + record.getDeviceInfo().getName() + "a:" + audioConnecting + "v: " + videoConnecting);
                }
            }
        }
    } finally {
        readLock.unlock();
    }
    return devices;
}

    // Handle Melmeza device list change
    @Override
public void onDeviceListChange() {
    // Bluetooth devices come first, then remote devices, then the car. This order decides which
    // LocalSpeakerDevice updateNorroVel treats as the local speaker.
    Collection bluetoothDevices = bluetoothDeviceManager.getBluetoothDevices();
    Collection remoteDevices = remoteDeviceManager.getDevices();
    CarDevice2 carDevice = getSelmeLinDevice();
    Logger2.info("MelmeZa_DeviceManager", "onDeviceListChange bluetooth size:" + bluetoothDevices.size() + ", remote size:" + remoteDevices.size());
    List<AudioDevice2> devices = new ArrayList<>();
    devices.addAll(bluetoothDevices);
    devices.addAll(remoteDevices);
    if (carDevice != null) {
        devices.add(carDevice);
    }
    // Adds records for new ids only. Records for devices missing from this list are not removed
    // here.
    updateNorroVel(devices);
    // Runs after updateNorroVel so records exist for the devices being reset.
    resetSelmeLinSelectStatus(carDevice, devices);
    // Runs after any car reset, so the icon reflects the car's forced selection.
    updateStatusBar();
    audioService.onDeviceChange();
}

    // The remote or car device list changed
@Override
public void onStop() {
    // Rebuilds records exactly as a device list change does.
    onDeviceListChange();
}

// Handle device loss notification
@Override
public void onDeviceSelected(String str) {
    Logger2.info("MelmeZa_DeviceManager", "onDeviceLoss," + DeviceIdUtils.getFirstSixChars(str));
    // Checked before the record is removed, because stopVideoForDevice looks the id up through
    // getDevices.
    stopVideoForDevice(str);
    // Captured before removal, so the pause decision uses the projection state at the time of
    // loss.
    int projectionState = audioService.getProjectionState();
    DeviceRecord removedRecord = null;
    writeLock.lock();
    try {
        removedRecord = norroVel.remove(str);
    } finally {
        writeLock.unlock();
    }
    if (removedRecord != null) {
        Logger2.info("MelmeZa_DeviceManager", "onDeviceLoss absDevice " + Optional.ofNullable(removedRecord.getDeviceInfo()).map(DeviceInfo::getName).orElse(null) + ", in memory: " + Integer.toHexString(System.identityHashCode(removedRecord.getDevice())));
        removedRecord.release2();
    }
    // The status bar is refreshed and the pause check runs only while audio projection is 1, using
    // the current showing mode as media type.
    if (projectionState == 1) {
        updateStatusBar();
        Logger2.info("MelmeZaTrace", "onDeviceLoss, may auto pause");
        maybePauseAudioPlay(str, audioService.getMediaShowingMode());
    }
    audioService.onDeviceChange();
}

    // Handle device seized notification
@Override
public void onBeSeized(String id) {
    Logger2.info("MelmeZaTrace", "onBeSeized, id:" + id);
    DeviceRecord record = null;
    readLock.lock();
    try {
        record = norroVel.get(id);
    } finally {
        readLock.unlock();
    }
    if (record != null) {
        Logger2.info("MelmeZaTrace", "onBeSeized, set disconnected");
        AudioDevice2 device = record.getDevice();
        // Both audio (0) and video (1) connection states are set to 0, but select states are left
        // as they are.
        device.setConnectionState(0, 0);
        device.setConnectionState(0, 1);
    } else {
        Logger2.info("MelmeZaTrace", "onBeSeized, empty record");
    }
    if (audioService.getProjectionState() == 1) {
         // The pause check always uses audio outputs here, skipping the seized id.
         maybePauseAudioPlay(id, 0);
    } else {
        Logger2.info("MelmeZaTrace", "onBeSeized, not in projection state");
    }
}

    @Override
public void onBluetoothDeviceConnectFail(String s) {
    Logger2.info("MelmeZa_DeviceManager", "onBluetoothDeviceConnectFail, " + DeviceIdUtils.getFirstSixChars(s));
    // Connect results are only logged and passed on; no record changes here.
    audioService.onBluetoothDeviceConnectFail(s);
}

    @Override
public void onBluetoothDeviceConnectSuccess(String string) {
    Logger2.info("MelmeZa_DeviceManager", "onBluetoothDeviceConnectSuccess, " + DeviceIdUtils.getFirstSixChars(string));
    audioService.onBluetoothDeviceConnectSuccess(string);
}

    // Handle device buffer state change
@Override
public void onBufferStateChange(String str, int n) {
    // Forwards the buffer state to the matching record. Unknown ids are ignored.
    Logger2.info("MelmeZa_DeviceManager", "onBufferStateChange," + DeviceIdUtils.getFirstSixChars(str) + ", state:" + n);
    DeviceRecord record = null;
    readLock.lock();
    try {
        record = norroVel.get(str);
    } finally {
        readLock.unlock();
    }
    if (record != null) {
        record.notifyBufferState(n);
    }
}

// Handle a device cast mode change
@Override
public void onCastModeChange(int int1, int int2) {
    // Forwarded unchanged to the service.
    audioService.onVideoCastModeChange(int1, int2);
}

    @Override
public void onDeviceStartPlaying(Bundle data) {
    audioService.onDeviceStartPlaying(data);
}

    @Override
public void onInitSuccess() {
    // Init success needs no record work here; the service is told directly.
    audioService.onDeviceManagerInitSuccess();
}

// Handle active session playback state change
    @Override
public void onTopActivePlaybackStateChange(int n) {
    // When state 3 arrives while video is projected, the video projection is replaced with audio
    // before playback is dispatched.
    if (isVideoProjecting() && n == 3) {
        replaceVideoWithAudio();
    }
    // Type 0 means state 3 plays and states 2 and 6 pause every audio-selected record.
    dispatchPlaybackState(n, 0);
}

    // Handle active video media metadata change
@Override
public void onTopActiveVideoMediaMetaChange(MediaMetaData data) {
    // Only records selected for video that are TVs get the new metadata through replaceVideo(0,
    // data), and only while remote video output exists.
    if (remoteDeviceManager.getOutputDeviceCount(1) > 0) {
        Logger2.info("MelmeZa_DeviceManager", "onVideoMetaChange when projection working, meta" + data);
        List<DeviceRecord> records = copyNorroVel();
        for (DeviceRecord record : records) {
            if (record.isSelected(1) && record.getDeviceInfo().isTv()) {
                record.getDevice().replaceVideo(0, data);
            }
        }
    }
}

    // Handle active video play rate change
    @Override
public void onTopActiveVideoPlayRateChange(float f) {
    // Every record selected for video gets the rate, with no TV check.
    List<DeviceRecord> records = copyNorroVel();
    for (DeviceRecord record : records) {
        if (record.isSelected(1)) {
            record.getDevice().setPlayRate(f);
        }
    }
}
// Handle the change of a playing state for a video
// 处理视频播放状态变化通知
@Override
public void onTopActiveVideoPlaybackStateChange(String deviceId, int newState, MediaMetaData metaData, Runnable callback) {
    // Log the event details
    // 记录日志
    Logger2.info("MelmeZa_DeviceManager", "onTopActiveVideoPlaybackStateChange, deviceId:" + DeviceIdUtils.getFirstSixChars(deviceId) + ", newState:" + newState);
    // Return if metadata is null
    if (metaData == null) {
        // The guards below run in order: metadata must be present, the id must be
        // "local_device_id", the state must be 3, and remote audio output must exist.
        return;
    }
    // Return if device ID is not local
    // 必须要是本地设备才继续执行
    if (!TextUtils.equals("local_device_id", deviceId)) {
        return;
    }
    // Return if new state is not playing
    // 只有视频播放状态才进行继续
    if (newState != 3) {
        return;
    }
    // Return if audio output devices are empty
    // 音频投屏设备为空
    if (remoteDeviceManager.getOutputDeviceCount(0) == 0) {
        Logger2.info("MelmeZa_DeviceManager", "onTopActiveVideoSessionChanged, audio output device is empty");
        return;
    }
    // 音频转视频操作
    replaceAudioWithVideo(metaData, callback);
}

/**
 * Callback left with an empty body.
 */
@Override
public void onTopActiveVideoSessionChanged(ActiveAudioSessionToken token, MediaMetaData metaData) {}

@Override
public void onVideoEndButPlayNextFailed(String deviceId) {
    // The loop does not stop at the first match, so the last record with that getDeviceName wins.
    DeviceRecord record = null;
    for (DeviceRecord current : copyNorroVel()) {
        if (deviceId.equals(current.getDeviceName())) {
            record = current;
        }
    }
    // Only a record at video connection state 1 is reset. onDeviceFound(id, 0, 1) then runs
    // updateDeviceState with state 0, which cancels the video selection if the record is active.
    if (record != null && record.getConnectionState(1) == 1) {
        record.getDevice().setConnectionState(0, 1);
        onDeviceFound(deviceId, 0, 1);
    }
}

@Override
public void onVideoKilled(String deviceId) {
    // The deviceId argument is not used. One video-selected record is enough to stop all video
    // transfers once.
    for (DeviceRecord record : copyNorroVel()) {
        if (record.isSelected(1)) {
            stopVideoProjection();
            break;
        }
    }
}

@Override
public void onWiredDeviceConnectFail(String s) {
    // Logged and forwarded like the Bluetooth connect results.
    Logger2.info("MelmeZa_DeviceManager", "onWiredDeviceConnectFail, " + s);
    audioService.onWiredDeviceConnectFail(s);
}

@Override
public void onWiredDeviceConnectSuccess(String s) {
    Logger2.info("MelmeZa_DeviceManager", "onWiredDeviceConnectSuccess, " + s);
    audioService.onWiredDeviceConnectSuccess(s);
}

@Override
public void onPlaybackProgress(String deviceId, int state) {
    // Moves the Bluetooth island icon: state 1 shows it and -6 clears it. Other states change
    // nothing.
    Logger2.info("MelmeZa_DeviceManager", "onBluetoothDeviceConnectStateChange, deviceId:" + DeviceIdUtils.getFirstSixChars(deviceId) + ",state:" + state);
    if (state == 1) {
        projectionStateUpdater.updateIcon(1, 2);
    } else if (state == -6) {
        projectionStateUpdater.updateIcon(-1, 2);
    }
}

@Override
public void onMetaDataChange(String deviceId, MediaMetaData metaData) {
    // Forwards metadata to the matching record. Unknown ids are ignored.
    Logger2.info("MelmeZa_DeviceManager", "onMediaMetaChanged," + DeviceIdUtils.getFirstSixChars(deviceId) + ", meta:" + metaData.toString());
    DeviceRecord record;
    readLock.lock();
    try {
        record = norroVel.get(deviceId);
    } finally {
        readLock.unlock();
    }
    if (record != null) {
        record.notifyMediaMeta(metaData);
    }
}

    // Devices that are connected for audio or video, local speaker excluded
@Override
public List getConnectedDevices() {
    // updateStatusBar and the island manager use this list of connected devices.
    List devices = new ArrayList();
    readLock.lock();
    try {
        for (DeviceRecord record : norroVel.values()) {
            DeviceInfo info = record.getDeviceInfo();
            if (info == null || !info.isLocalSpeaker()) {
                boolean audioConnected = record.getConnectionState(0) == 1;
                boolean videoConnected = record.getConnectionState(1) == 1;
                if (audioConnected || videoConnected) {
                    devices.add(record.getDevice());
                    Logger2.info("MiuiFancyIslandManager", "connected device: " + record.getDeviceInfo().getName() + "a:" + audioConnected + "v: " + videoConnected);
                }
            }
        }
    } finally {
        readLock.unlock();
    }
    return devices;
}

@Override
public void onAuthorized() {
    // Example: 0 audio and 2 video outputs calls changeProjection(1, 0); 1 audio and 0 video calls
    // changeProjection(0, 0). Both zero only logs, and both nonzero does nothing.
    int audioOutputCount = remoteDeviceManager.getOutputDeviceCount(0);
    int videoOutputCount = remoteDeviceManager.getOutputDeviceCount(1);
    Logger2.info("MelmeZa_DeviceManager", "onAudioShareStateEnable(), outputAudioDevice:" + audioOutputCount + ", outputVideoDevice:" + videoOutputCount);
    if (audioOutputCount == 0 && videoOutputCount == 0) {
        Logger2.info("MelmeZa_DeviceManager", "onAudioShareStateEnable, no melmeza output device!");
    } else if (audioOutputCount == 0) {
        changeProjection(1, 0);
    } else if (videoOutputCount == 0) {
        changeProjection(0, 0);
    }
}

/**
 * Stops only the remote scan; Bluetooth selection is left as is.
 */
public boolean stopScanDevices() {
    Logger2.info("MelmeZa_DeviceManager", "stop scan device");
    stopRemoteScan();
    return true;
}

@Override
public void onVolumeLevel(String deviceId, int state) {
    // Forwards the playback state to the matching record, where maybePauseAudioPlay later reads
    // it.
    Logger2.info("MelmeZa_DeviceManager", "onPlaybackStateChanged," + DeviceIdUtils.getFirstSixChars(deviceId) + ", state:" + PlaybackState.stateToName(state));
    DeviceRecord record;
    readLock.lock();
    try {
        record = norroVel.get(deviceId);
    } finally {
        readLock.unlock();
    }
    if (record != null) {
        record.notifyPlaybackState(state);
    }
}

// Handle replace with the video projection if audio one already exists
// 如果已有音频，播放视频替换为投视频的操作
private void replaceAudioWithVideo(MediaMetaData metaData, Runnable callback) {
    // Get all selected device records for audio
    // 获取当前投屏设备列表
    List deviceRecordList = getSelectedDevices(0);
    // Pause the active audio session
    pauseActiveAudioSession();
    // Return if local device record is null
    if (getLocalDeviceRecord() == null) {
        Logger2.info("MelmeZa_DeviceManager", "replaceAudioProjection2Video, but local speaker is null, return");
        return;
    }
    // Apply selected state to the local device as audio
    selectOutputDevice(getLocalDeviceRecord(), 3);
    // deviceRecordList was taken before audio was moved to the local speaker, so it still names
    // the devices that were projecting audio.
    if (metaData == null) {
        Logger2.info("MelmeZa_DeviceManager", "replace Audio 2 Video failed cause metaData is null");
        return;
    }
    // Return if no devices are selected
    if (deviceRecordList.isEmpty()) {
        return;
    }
    // Log the first device name
    Logger2.info("MelmeZa_DeviceManager", "replaceAudioProjection2Video. project video in first Device: " + ((DeviceRecord) deviceRecordList.get(0)).getDevice().getDeviceInfo().getName());

    // Find a TV device among selected records
    DeviceRecord tvDeviceRecord = findTvDevice(deviceRecordList);
    // Return if it is not a TV device
    if (tvDeviceRecord == null) {
        Logger2.info("MelmeZa_DeviceManager", "device not support for video projection! ");
        return;
    }
    // The callback runs only when a TV is found, and before the video select is posted.
    callback.run();
    // Select the TV device for video on the task executor
    delayedTaskExecutor.post(() -> selectVideoDeviceAuto(tvDeviceRecord, metaData));
}

// Handle replace the audio projection if video one already exists
// 如果已有视频，当前操作为替换投屏
private void replaceVideoWithAudio() {
    // Get all selected device records for video
    List deviceRecordList = getSelectedDevices(1);
    // Only the first video output is moved back to audio.
    DeviceRecord deviceRecord = deviceRecordList.isEmpty() ? null : (DeviceRecord) deviceRecordList.get(0);
    if (deviceRecord == null) {
        Logger2.info("MelmeZa_DeviceManager", "replaceVideoProjection2Audio, empty device");
        return;
    }
    // Pause output on the video device
    deviceRecord.getDevice().pauseVideo();
    // The remote manager is told video is pending before the forced cancel removes the output.
    remoteDeviceManager.markVideoPending();
    // 停止视频投屏
    cancelSelectVideoDevice(deviceRecord, true);
    // Two seconds later the same record is selected for audio through selectAudioDeviceAuto, which
    // skips isSwitchAllowed.
    Logger2.info("MelmeZa_DeviceManager", "replaceVideoProjection2Audio. project video in first Device: " + deviceRecord.getDeviceInfo().getName());
    // Select the device for audio after two seconds
    delayedTaskExecutor.postDelayed(TimeUnit.SECONDS.toMillis(2), () -> this.selectAudioDeviceAuto(deviceRecord));
}

    // Reset select status of the other devices while a Miui-Plus car relays media
private void resetSelmeLinSelectStatus(AudioDevice2 audioDevice, List deviceList) {
    // If Miui-Plus car exists in video
    if (audioDevice != null && selmeLinManager.isMediaRelay(audioDevice.getDeviceId())) {
        // Applies only when a car exists and the car manager reports it relaying media. Otherwise
        // nothing changes.
        Logger2.info("MelmeZa_DeviceManager", "resetSelmeLinDeviceSelectStatus selmeLinCar:" + audioDevice.getDeviceId());
        for (Object currentDevice : deviceList) {
            if (currentDevice instanceof CarDevice2) {
                // Each car device is forced to audio select state 3 and connection state 1, and
                // audio projection becomes 1.
                AudioDevice2 currentAudioDevice = (AudioDevice2) currentDevice;
                // Mark Miui-Plus device as selected
                currentAudioDevice.setSelectState(3, 0);
                currentAudioDevice.setConnectionState(1, 0);
                // Update audio projection state
                audioService.changeProjectionState(1, 0);
                // Update device record for Miui-Plus
                DeviceRecord existingRecord;
                readLock.lock();
                try {
                    existingRecord = norroVel.get(currentAudioDevice.getDeviceId());
                } finally {
                    readLock.unlock();
                }
                // Remote outputs are cleared before the car record is registered. The existing
                // record is reused when the map already holds one.
                remoteDeviceManager.clearOutput();
                if (existingRecord == null) {
                    // This new record is registered with the remote manager but not added to
                    // norroVel.
                    DeviceRecord newRecord = new DeviceRecord(currentAudioDevice, this);
                    remoteDeviceManager.addDeviceRecord(newRecord, 0);
                } else {
                    remoteDeviceManager.addDeviceRecord(existingRecord, 0);
                }
            } else if (currentDevice instanceof LocalSpeakerDevice) {
                // Handle LocalSpeakerDevice
                Logger2.info("MelmeZa_DeviceManager", "resetSelmeLinDeviceSelectStatus LocalSpeaker select none");
                ((LocalSpeakerDevice) currentDevice).setSelectState(0, 0);
            } else if (currentDevice instanceof CachedMelmeZaDevice) {
                // Retrieve state from CachedMelmeZaDevice
                AudioDevice2 currentAudioDevice = (AudioDevice2) currentDevice;
                // Cached remote devices at audio select state 1 are disconnected and deselected
                // for audio. Others keep their states.
                if (currentAudioDevice.getSelectState(0) == 1) {
                    Logger2.info("MelmeZa_DeviceManager", "resetSelmeLinDeviceSelectStatus " + currentAudioDevice.getDeviceId() + ",select none");
                    // Update connection and select state
                    currentAudioDevice.setConnectionState(0, 0);
                    currentAudioDevice.setSelectState(0, 0);
                }
            }

        }
    }
}

/**
 * Static, holding only a weak reference, so the registered receiver does not keep the manager
 * reachable.
 */
static class StatusBarReceiver extends BroadcastReceiver {
    private final WeakReference managerRef;

    private StatusBarReceiver(DeviceManager2 manager) {
        this.managerRef = new WeakReference(manager);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("miui.systemui.controlcenter.STATE_CHANGED_ACTION".equals(intent.getAction())) {
            // A missing "expand" extra reads as false, which stores collapsed = true.
            boolean z = intent.getBooleanExtra("expand", false);
            Logger2.info("MelmeZa_DeviceManager", "receiver StatusBarCollapsed, expand:" + z);
            DeviceManager2 manager = (DeviceManager2) managerRef.get();
            // Once the manager has been collected, broadcasts are ignored.
            if (manager != null) {
                manager.statusBarCollapsed.set(!z);
                manager.projectionStateUpdater.refreshIcon();
            }
        }
    }
}
}
