package com.xiaomi.melmeza.mylibrary.mirror;

import android.view.Surface;

/**
 * Remote display events of the audio library's mirror, the single display and the multi-display
 * ones keyed by display id.
 */
public class RemoteDisplayAdmin {

    public interface Listener {
        String getNextPhoto(String deviceId, boolean isVideo);

        String getPrevPhoto(String deviceId, boolean isVideo);

        void onDisplayConnected(Surface shareSurface, int width, int height, int density, int flags);

        void onDisplayDisconnected();

        void onDisplayError(int error);

        void onMultiDisplayAudioCaptureInitDone(int result);

        void onMultiDisplayConnected(int displayId, String deviceId);

        void onMultiDisplayDisConnected(int displayId);

        void onMultiDisplayError(int displayId, int connectType, int error);

        void onMultiDisplayInfo(int displayId, int what, int extra);

        void onMultiDisplayPrepared(int displayId, int sourceRes);
    }
}
