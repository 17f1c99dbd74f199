/*
 * Rebuilds the cameraP2P command channel for a CameraDevice2 when a channel is released. It passes
 * along the same CameraResultCallback, so the new channel reports its result to the same place.
 */
package app.camera2;

import android.os.Handler;

import app.channel.ChannelConfig;
import app.channel.ChannelEventListener;
import app.channel.ChannelManager;

import callback.CameraResultCallback;

import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import camera.CameraDevice2;

import java.lang.ref.WeakReference;

public final class P2pReleaseListener implements ChannelEventListener {

    public P2pReleaseListener(CameraDevice2 device2, CameraResultCallback cameraResultCallback) {
        this.callback = cameraResultCallback;
        this.deviceRef = new WeakReference<>(device2);
    }

    @Override
    public final Handler getCallbackHandler() {
        return CallbackHandler.HANDLER;
    }

    @Override
    public final void onChannelReleased(String deviceId, String channelName, int channelType, int reason, boolean passive) {
        VcsLog.debug("P2PReleaseListener", "onChannelReleased: deviceId = " + deviceId);
        CameraDevice2 device2 = (CameraDevice2) this.deviceRef.get();
        if (device2 != null) {
            ChannelManager instance = ChannelManager.getInstance();
            String cameraId = device2.cameraInfo.deviceId;
            P2PChannelListener p2PChannelListener = new P2PChannelListener(device2, 32, this.callback);
            instance.createCommandChannel(cameraId, "cameraP2P", p2PChannelListener, new ChannelConfig(32, 1, false));
            return;
        }
        VcsLog.warn("P2PReleaseListener", "!!!error P2PExclusive onChannelReleased : device is cleaned");
    }

    public final CameraResultCallback callback;
    public final WeakReference deviceRef;
}
