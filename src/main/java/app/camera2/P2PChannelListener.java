/*
 * Listener for peer-to-peer camera channels, tied to one camera device and one media type.
 * Creation results go to a CameraResultCallback: the channel info on success and the error code on
 * failure. When a channel tied to the device is released, the listener closes the device and posts
 * a P2pReleaseEvent. It then frees the shared link, either by asking P2pLock to unlock or through
 * P2pResource, depending on media type and P2pConfig.usesP2pLock. Callbacks run on
 * CallbackHandler's handler.
 */
package app.camera2;

import android.os.Handler;

import app.channel.ChannelEventListener;
import app.channel.ChannelManager;

import app.p2p.P2pConfig;
import app.p2p.P2pLock;
import app.p2p.P2pResource;

import camera.CameraDevice2;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.utils.VcsLog;
import com.xiaomi.vtcamera.utils.HandlerUtil;

import transport.Channel2;
import transport.ChannelPayload;

import callback.CameraResultCallback;

import events.P2pReleaseEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public final class P2PChannelListener implements ChannelEventListener
{
    public final CameraResultCallback callback;
    /**
     * Held weakly, so this listener does not keep the device alive. Release handling checks for a
     * cleared reference.
     */
    public final WeakReference deviceRef;
    public final int mediaType;

    public P2PChannelListener(final CameraDevice2 referent, final int mediaType, final CameraResultCallback callback) {
        this.callback = callback;
        this.mediaType = mediaType;
        this.deviceRef = new WeakReference<CameraDevice2>(referent);
    }

    @Override
    public final void confirmChannel(final ContinuityChannelManager continuityChannelManager, final String s, final String s2, final int n, final int n2) {
        // Every channel request is confirmed with a value of 0.
        continuityChannelManager.confirmChannel(n, 0);
    }

    @Override
    public final Handler getCallbackHandler() {
        return CallbackHandler.HANDLER;
    }

    @Override
    public final void onChannelCreateFailed(final String s, final String s2, final int n, final int i, final boolean b) {
        ConcatLogHelper.log("p2p channel create failed: errorCode = ", i, "P2PChannelListener");
        // The failure's error code is passed through to the caller.
        this.callback.onError(i, "p2p channel create failed");
    }

    @Override
    public final void onChannelCreateSuccess(final Channel2 channel, final int n) {
        VcsLog.debug("P2PChannelListener", "p2p channel create success");
        // Success delivers the created channel's info object.
        this.callback.onResult(channel.info);
    }

    @Override
    public final void onChannelReceived(final Channel2 channel, final ChannelPayload channelPayload) {
        VcsLog.debug("P2PChannelListener", "p2p channel received");
    }

    @Override
    public final void onChannelReleased(final String s, final String s2, final int n, final int n2, final boolean b) {
                    VcsLog.debug("P2PChannelListener", "P2P channel released");
                    final CameraDevice2 camera2 = (CameraDevice2) this.deviceRef.get();
                    if (camera2 != null) {
                        // Acts only when the released channel's device id matches this camera's
                        // and the boolean flag is set. Otherwise the release is ignored after
                        // logging.
                        if (s.equals(camera2.cameraInfo.deviceId) && b) {
                            HandlerUtil.runOrPost(camera2::closeAndNotify, LocalCameraHandler.HANDLER);
                            EventBus.getDefault().post(new P2pReleaseEvent(s));
                            VcsLog.info("P2PChannelListener", "onChannelReleased request unlock");
                            // Media type 128 releases the resource right away, and does nothing
                            // here when P2pConfig.usesP2pLock is set. Type 32 releases only when
                            // no "cameraP2P" channel is still active. Any other type is logged and
                            // returns after the device has already been closed.
                            if (128 == this.mediaType) {
                                if (!P2pConfig.usesP2pLock) {
                                    P2pResource.getInstance().releaseResource(s, "cameraP2P");
                                }
                            }
                            else {
                                if (32 != this.mediaType) {
                                    VcsLog.error("P2PChannelListener", MessageBuilder.newBuilder("known mediaType ").append(this.mediaType).toString());
                                    return;
                                }
                                // Another active camera channel still needs the link, so the
                                // unlock or release is skipped until the last one goes.
                                if (!ChannelManager.getInstance().hasActiveChannel("cameraP2P")) {
                                    if (P2pConfig.usesP2pLock) {
                                        P2pLock.getInstance().requestUnlock();
                                    }
                                    else {
                                        P2pResource.getInstance().releaseResource(s, "cameraP2P");
                                    }
                                }
                            }
                        }
                    }
                    else {
                        VcsLog.warn("P2PChannelListener", "P2PChannel onChannelReleased: device is cleaned");
                    }



    }
}
