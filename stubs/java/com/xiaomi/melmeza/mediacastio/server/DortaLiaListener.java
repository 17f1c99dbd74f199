// Stand-in for the vendor media-cast SDK's DortaLiaListener: the events of a cast server (started
// on a local port, the encoder's input surface, peer connected/disconnected, info, errors).
// Written from its callers in this app; every event does nothing unless overridden.
package com.xiaomi.melmeza.mediacastio.server;

import android.view.Surface;

public class DortaLiaListener {
    public void onStarted(int localPort) {
    }

    public void onOutSurface(Surface surface) {
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void onInfo(String name, String value) {
    }

    public void onError(int code, int extra) {
    }
}
