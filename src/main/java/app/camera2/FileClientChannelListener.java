/*
 * Listens for events on the file client's channel. It confirms each offered channel and has its
 * callbacks run on FileHandler's handler. Creation success or failure, received payloads and
 * release are only logged, under the same tag IpCameraDevice uses.
 */
package app.camera2;

import android.os.Handler;

import app.channel.ChannelEventListener;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import transport.Channel2;
import transport.ChannelPayload;

public final class FileClientChannelListener implements ChannelEventListener {

    @Override
    public final void confirmChannel(ContinuityChannelManager manager, String deviceId, String peerRole, int outbound, int inbound) {
        // The fourth argument is passed as the channel to confirm, the same position
        // CarP2PChannelListener passes as its channel id.
        manager.confirmChannel(outbound, 0);
    }

    @Override
    public final Handler getCallbackHandler() {
        // The file channel's events are handled on FileHandler's handler, apart from the
        // CallbackHandler used by the camera's P2P channel.
        return FileHandler.HANDLER;
    }

    @Override
    public final void onChannelCreateFailed(String deviceId, String peerRole, int inbound, int outbound, boolean fail) {
        VcsLog.debug("IPCameraDevice", "file client channel create failed");
    }

    @Override
    public final void onChannelCreateSuccess(Channel2 channel, int outbound) {
        VcsLog.debug("IPCameraDevice", "file client channel create success");
    }

    @Override
    public final void onChannelReceived(Channel2 channel, ChannelPayload channelPayload) {
        VcsLog.debug("IPCameraDevice", "file client received");
    }

    @Override
    public final void onChannelReleased(String deviceId, String peerRole, int inbound, int outbound, boolean fail) {
        VcsLog.debug("IPCameraDevice", "file client channel released");
    }
}
