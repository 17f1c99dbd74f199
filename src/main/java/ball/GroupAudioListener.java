package ball;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.protocol.audio.AudioCallback;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.protocol.audio.support.PlayCapacity;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

/**
 * Audio callback owned by one GroupController. Only onRepeatModeChanged acts, and its int is
 * treated as the play state.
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
    public void onRepeatModeChanged(CirculateDeviceInfo device, int repeat) {
        // localPlayState follows device "local_device_id" whatever the group type.
        if (device != null && "local_device_id".equals(device.id)) {
            this.group.localPlayState = repeat;
        }
        // For type 0, the badge changes only for the local device and only when the value differs
        // from playState. lastPlayState records every value.
        if (this.group.groupType == 0) {
            if (device != null && device.id != null && device.id.equals("local_device_id") && this.group.playState != repeat) {
                CirculateLog.logDebug("GroupController", "group deviceInfo" + device + " play state " + repeat);
                this.group.ballView.setAudioProjectIcon(repeat == 2);
                this.group.playState = repeat;
            }
            this.group.lastPlayState = repeat;
        } else if (this.group.groupType == 2 || this.group.groupType == 1) {
            this.group.playState = repeat;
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
    public void onPlayStateChanged(CirculateDeviceInfo what, int how) {
    }
}
