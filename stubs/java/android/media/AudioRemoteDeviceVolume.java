// Stand-in for the vendor framework's android.media.AudioRemoteDeviceVolume: the volume index of
// one remote audio device, keyed by its device id (the device type is not kept: nothing reads it).
package android.media;

public class AudioRemoteDeviceVolume {
    private final String deviceId;
    private final int volumeIndex;

    public AudioRemoteDeviceVolume(int deviceType, String deviceId, int volumeIndex) {
        this.deviceId = deviceId;
        this.volumeIndex = volumeIndex;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVolumeIndex() {
        return volumeIndex;
    }
}
