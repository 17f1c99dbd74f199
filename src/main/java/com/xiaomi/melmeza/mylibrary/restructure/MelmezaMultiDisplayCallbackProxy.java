package com.xiaomi.melmeza.mylibrary.restructure;

import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.xiaomi.melmeza.mylibrary.mirror.RemoteDisplayAdmin;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

/**
 * Forwards only the multi-display connect, disconnect, error and prepared events to the handler.
 * All other listener callbacks do nothing.
 */
public class MelmezaMultiDisplayCallbackProxy implements RemoteDisplayAdmin.Listener {
    private static final String TAG = MelmezaMultiDisplayCallbackProxy.class.getSimpleName();
    /**
     * Milliseconds to delay the error message; see onMultiDisplayError.
     */
    private static final int MSG_DISPLAYERROR_DELAYED_TIME = 100;
    private Handler mHandler;

    public MelmezaMultiDisplayCallbackProxy(Handler h) {
        mHandler = h;
    }

    @Override
    public String getNextPhoto(String deviceId, boolean isVideo) {
        // No photo navigation here; both getters always return null.
        return null;
    }

    @Override
    public String getPrevPhoto(String deviceId, boolean isVideo) {
        return null;
    }

    @Override
    public void onDisplayConnected(Surface shareSurface, int width, int height, int density, int flags) {

    }

    @Override
    public void onDisplayDisconnected() {
    }

    @Override
    public void onDisplayError(int error) {
    }

    @Override
    public void onMultiDisplayAudioCaptureInitDone(int result) {
    }

    @Override
    public void onMultiDisplayConnected(int displayId, String deviceId) {
        Object[] args = new Object[]{displayId, deviceId};
        mHandler.obtainMessage(35, args).sendToTarget();
    }

    @Override
    public void onMultiDisplayDisConnected(int displayId) {
        Logger.i(TAG, "onMultiDisplayDisConnected.");
        mHandler.obtainMessage(36, displayId).sendToTarget();
    }

    @Override
    public void onMultiDisplayError(int displayId, int connectType, int error) {
        Object[] args = new Object[]{displayId, connectType, error};

        // The delay lets any message posted within the next 100 ms without delay be handled before
        // this error, for example a connected or prepared event for the same display.
        Message m = mHandler.obtainMessage(37, args);
        mHandler.sendMessageDelayed(m, MSG_DISPLAYERROR_DELAYED_TIME);
    }

    @Override
    public void onMultiDisplayInfo(int displayId, int what, int extra) {

    }

    @Override
    public void onMultiDisplayPrepared(int displayId, int sourceRes) {
        Object[] args = new Object[]{displayId, sourceRes};
        mHandler.obtainMessage(43, args).sendToTarget();
    }
}
