/*
 * Turns audio play-state callbacks into the ball's play and audio-project icons and its content
 * description; every other callback is left empty. It reads and writes the controller's device,
 * ball and prePlayState, which RemoteDeviceController also uses. If the bound device has a synergy
 * event, the play icon is cleared. Otherwise one of two branches runs. In the first, the target's
 * first device has a connected service 65536 and the event is for the local device, so the
 * audio-project icon is toggled. In the second, the event is for the bound device itself, so the
 * sound play icon is toggled. A state equal to prePlayState is ignored.
 */
package ball;

import com.miui.circulate.api.protocol.audio.AudioCallback;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.protocol.audio.support.PlayCapacity;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.miui.circulate.world.R;

import circulate.logutil.CirculateLog;

import java.util.List;

 class PlayStateListener  implements AudioCallback {
    private static final String TAG = "RemoteDeviceController";
    /**
     * Owning controller, passed in by RemoteDeviceController.onServiceReady; the listener has no
     * state of its own beyond this reference.
     */
    final RemoteDeviceController controller;

    PlayStateListener(RemoteDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onDeviceStateChanged(CirculateDeviceInfo info, int state) {

    }

    @Override
    public void onPlayStateChanged(CirculateDeviceInfo info, int playState) {
        // A missing device, or any event other than NULL, wins over play state: the icon is
        // cleared and prePlayState is left untouched.
        if (controller.device == null || (controller.device.deviceInfo.event != null &&
                controller.device.deviceInfo.event != ProtocolType.NULL)) {
            CirculateLog.logDebug(TAG, "onPlayStateChange ignore");
            controller.ball.setSoundPlayIcon(0);
            return;
        }
        // Local-device branch: the first device must have service 65536 connected, and the
        // callback id must be exactly "local_device_id". A state equal to prePlayState is dropped,
        // so repeated callbacks do not redraw.
        if (controller.getTargetInfo().getDevices().get(0) != null &&
                controller.getTargetInfo().getDevices().get(0).find(65536) != null &&
                controller.getTargetInfo().getDevices().get(0).find(65536).isConnected() && info != null
                && !info.id.isEmpty() && info.id.equals("local_device_id") &&
                controller.prePlayState != playState) {
            CirculateLog.logDebug(TAG, "remote deviceInfo" + info + " play state " + playState);
            // State 2 turns the project icon on and sets the description to the name plus the
            // audio-cast text; any other state turns it off.
            if (playState == 2) {
                controller.ball.setAudioProjectIcon(true);
                controller.ball.setContentDescription( controller.device.getName() + controller.getPlayStateText(controller.getOwnerActivityContext(), true));
            } else {
                controller.ball.setAudioProjectIcon(false);
            }
            controller.prePlayState = playState;
        } else {
            // Bound-device branch: the callback id must be non-empty and equal to the bound
            // device's own id, and the state must differ from prePlayState.
            if (info != null && !info.id.isEmpty() && !controller.device.deviceInfo.id.isEmpty() && info.id.equals(controller.device.deviceInfo.id) && controller.prePlayState != playState) {
                // When the device's own service 65536 is connected, nothing changes and
                // prePlayState is not written. The same state therefore still counts as new on the
                // next callback.
                if (info.find(65536) != null && info.find(65536).isConnected()) {
                    return;
                }
                controller.ball.setAudioProjectIcon(false);
                CirculateLog.logDebug(TAG, "playState deviceInfo" + info + " play state " + playState);
                // For example, 0 then 2 shows the play drawable with the music-playing text, a
                // second 2 is skipped, and 2 then 1 clears it.
                if (playState == 2) {
                    controller.ball.setSoundPlayIcon(R.drawable.circulate_sound_play_icon);
                    controller.ball.setContentDescription( controller.device.getName() + controller.getPlayStateText(controller.getOwnerActivityContext(), false));
                } else {
                    controller.ball.setSoundPlayIcon(0);
                }
                controller.prePlayState = playState;
            }
        }

    }

    @Override
    public void onRepeatModeChanged(CirculateDeviceInfo info, int repeatMode) {

    }

    @Override
    public void onSourceChanged(CirculateDeviceInfo info, String source) {

    }

    @Override
    public void onMetaDataChanged(CirculateDeviceInfo info, MediaMetaData metadata) {

    }

    @Override
    public void onPositionChanged(CirculateDeviceInfo info, long position) {

    }

    @Override
    public void onAudioChanged(CirculateDeviceInfo info, String url) {

    }

    @Override
    public void onStateChanged(CirculateDeviceInfo info, int state) {

    }

    @Override
    public void onPlayListChanged(CirculateDeviceInfo info, List list) {

    }

    @Override
    public void onVolumeChanged(CirculateDeviceInfo info, int volume) {

    }

    @Override
    public void onPlayCapacityChanged(CirculateDeviceInfo deviceInfo, PlayCapacity playCapacity) {

    }
}
