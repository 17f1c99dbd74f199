/*
 * Channel listener for the file client channel. It confirms every incoming channel request and
 * delivers its callbacks on FileHandler's handler. Apart from confirming, each event is only
 * logged. Received payloads are not read.
 */
package app.camera2;

import android.os.Handler;

import app.channel.ChannelEventListener;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import transport.Channel2;
import transport.ChannelPayload;

public final class FileChannelListener implements ChannelEventListener
{
    @Override
    public final void confirmChannel(final ContinuityChannelManager continuityChannelManager, final String s, final String s2, final int n, final int n2) {
        // Confirms the channel identified by the fourth argument with a value of 0.
        continuityChannelManager.confirmChannel(n, 0);
    }

    @Override
    public final Handler getCallbackHandler() {
        // Callbacks for this listener are dispatched on this handler.
        return FileHandler.HANDLER;
    }

    @Override
    public final void onChannelCreateFailed(final String s, final String s2, final int n, final int n2, final boolean b) {
        VcsLog.debug("LocalCameraManager", "file client channel create failed");
    }

    @Override
    public final void onChannelCreateSuccess(final Channel2 channel, final int n) {
        VcsLog.debug("LocalCameraManager", "file client channel create success");
    }

    @Override
    public final void onChannelReceived(final Channel2 channel, final ChannelPayload channelPayload) {
        VcsLog.debug("LocalCameraManager", "file client received");
    }

    @Override
    public final void onChannelReleased(final String s, final String s2, final int n, final int n2, final boolean b) {
        VcsLog.debug("LocalCameraManager", "file client channel released");
    }
}
