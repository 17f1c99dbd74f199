// Stand-in for the vendor framework's android.media.AudioRemoteVolumeController: the audio
// service's remote-device volume session. The platform here routes no audio to remote devices,
// so the controller keeps the started state, the last volume list and the registered callbacks.
package android.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioRemoteVolumeController {
    /** Told of remote device volume changes; the audio service here makes none. */
    public interface RemoteDeviceVolumeIndexCallback {
    }

    private final List<RemoteDeviceVolumeIndexCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile List<AudioRemoteDeviceVolume> volumes = new ArrayList<>();
    private volatile boolean started;

    public AudioRemoteVolumeController(Context context) {
    }

    public void startAudioRemoteDevice() {
        started = true;
    }

    public void stopAudioRemoteDevice() {
        started = false;
    }

    public void setRemoteDeviceVolumeIndex(List<AudioRemoteDeviceVolume> volumes) {
        this.volumes = new ArrayList<>(volumes);
    }

    public void registerRemoteDeviceVolumeIndexCallback(RemoteDeviceVolumeIndexCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterRemoteDeviceVolumeIndexCallback(RemoteDeviceVolumeIndexCallback callback) {
        callbacks.remove(callback);
    }
}
