// Stand-in for the vendor UPnP library's com.miui.upnp.MediaRenderer (a renderer seen by the
// control point): only the event listener that a connected renderer reports its transport and
// volume changes to. No renderer is found on this machine, so nothing raises these events.
package com.miui.upnp;

public class MediaRenderer {
    public interface EventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onLoading();

        void onNoMediaPresentStopped();

        void onVolumeChanged(int volume);
    }
}
