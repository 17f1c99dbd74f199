// Stand-in for the vendor UPnP library's com.miui.upnp.UpnpAVControlPoint (a UPnP AV control
// point over Cling): a control point that finds no renderer on this machine. Scans report no
// device, connect fails with UpnpException, and every renderer action fails as not connected.
package com.miui.upnp;

public class UpnpAVControlPoint {
    public interface PositionInfoCallback {
        void onFailed(String error);

        void onSucceed(long current, long total);
    }

    public interface VolumeCallback {
        void onFailed(String error);

        void onSucceed(int volume);
    }

    private UpnpDeviceListener deviceListener;

    public void setDeviceListener(UpnpDeviceListener listener) {
        deviceListener = listener;
    }

    public void start() throws UpnpException {
    }

    /** Stops the control point, or the media on the renderer; with no renderer there is none. */
    public void stop() throws UpnpException {
    }

    public void startScan(UpnpDeviceListener listener) throws UpnpException {
        deviceListener = listener;
    }

    public void stopScan() throws UpnpException {
        deviceListener = null;
    }

    public void connect(String deviceUri, MediaRenderer.EventListener listener) throws UpnpException {
        throw new UpnpException("no renderer found: " + deviceUri);
    }

    public void disconnect() throws UpnpException {
    }

    public boolean isConnected() throws UpnpException {
        return false;
    }

    public String getDeviceUri() throws UpnpException {
        return null;
    }

    /** The address of the connected renderer; there is none. */
    public String getConnectedDeviceIp() throws UpnpException {
        return null;
    }

    public boolean isConnected(String deviceId) throws UpnpException {
        return false;
    }

    public void play(String url, String title, String extra) throws UpnpException {
        throw notConnected();
    }

    public void showPhoto(String url) throws UpnpException {
        throw notConnected();
    }

    public void playMedia(String url, String title, String audioUrl) throws UpnpException {
        throw notConnected();
    }

    public void seek(int seconds) throws UpnpException {
        throw notConnected();
    }

    public void setVolume(int volume) throws UpnpException {
        throw notConnected();
    }

    public void setPlaybackRate(int rate) throws UpnpException {
        throw notConnected();
    }

    public void getVolume(VolumeCallback callback) throws UpnpException {
        throw notConnected();
    }

    public void getPositionInfo(PositionInfoCallback callback) throws UpnpException {
        throw notConnected();
    }

    private static UpnpException notConnected() {
        return new UpnpException("not connected");
    }
}
