package com.xiaomi.melmeza.client.miracast;

import android.os.Bundle;
import android.view.Surface;

/**
 * Remote (Wi-Fi) display session events, as the mirror service receives them.
 */
public class RemoteDisplayAdmin {

    public interface Listener {
        void onDisplayInfo(int what, Bundle bundle);

        void captureAudioStatusChanged(int status);

        void onUnderRun(String data);

        String getPrevPhoto(String currentPath, boolean del);

        String getNextPhoto(String currentPath, boolean del);

        void onDisplayConnected(Surface surface, int width, int height, int densityDpi, int flags);

        void onDisplayPrepared(int port);

        void onDisplayDisconnected();

        void onDisplayError(int error);
    }
}
