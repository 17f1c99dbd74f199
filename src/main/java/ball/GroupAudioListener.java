/*
 * Turns play-state reports from an audio service into updates of the owning GroupController's
 * fields and ball icons. The listener and the controller's refresh methods share playState,
 * localPlayState and lastPlayState, so a report changes what those methods draw afterwards.
 */
package ball;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.protocol.audio.AudioCallback;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.protocol.audio.support.PlayCapacity;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

/**
 * Audio callback owned by one GroupController. Only onPlayStateChanged acts.
 */
class GroupAudioListener implements AudioCallback {
    final GroupController group;

    GroupAudioListener(GroupController controller) {
        this.group = controller;
    }

    @Override
    public void onDeviceStateChanged(CirculateDeviceInfo what, int how) {
    }

    @Override
    public void onPlayCapacityChanged(CirculateDeviceInfo what, PlayCapacity how) {
    }

    @Override
    public void onPlayStateChanged(CirculateDeviceInfo device, int state) {
        // A device whose id is exactly "local_device_id" updates localPlayState first, whatever
        // the group type, so refreshAudioIcon below already sees the new value.
        if (device != null && "local_device_id".equals(device.id)) {
            this.group.localPlayState = state;
        }
        // Type 0 reacts only to the local device, and only when the state differs from playState.
        // For example, playState 0 and a local report of 2 turn the project icon on and store 2. A
        // repeated 2 only sets lastPlayState.
        if (this.group.groupType == 0) {
            if (device != null && device.id != null && device.id.equals("local_device_id") && this.group.playState != state) {
                CirculateLog.logDebug("GroupController", "group deviceInfo" + device + " play state " + state);
                this.group.ballView.setAudioProjectIcon(state == 2);
                this.group.playState = state;
            }
            this.group.lastPlayState = state;
        } else if (this.group.groupType == 2 || this.group.groupType == 1) {
            // For types 1 and 2, any device's report becomes playState before both icons are
            // recomputed from the current device list. Other type values change only
            // localPlayState.
            this.group.playState = state;
            if (this.group.groupType == 2 || this.group.groupType == 1) {
                this.group.refreshAudioIcon();
            }
            this.group.refreshSoundPlayIcon();
        }
    }

    @Override
    public void onPlayListChanged(CirculateDeviceInfo what, List metaData) {
    }

    @Override
    public void onPositionChanged(CirculateDeviceInfo what, long how) {
    }

    @Override
    public void onMetaDataChanged(CirculateDeviceInfo what, MediaMetaData how) {
    }

    @Override
    public void onVolumeChanged(CirculateDeviceInfo what, int how) {
    }

    @Override
    public void onAudioChanged(CirculateDeviceInfo what, String how) {
    }

    @Override
    public void onStateChanged(CirculateDeviceInfo what, int how) {
    }

    @Override
    public void onSourceChanged(CirculateDeviceInfo what, String how) {
    }

    @Override
    public void onRepeatModeChanged(CirculateDeviceInfo what, int how) {
    }
}
