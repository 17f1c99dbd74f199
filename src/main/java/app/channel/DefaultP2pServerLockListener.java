/*
 * Confirms or refuses one incoming channel according to the outcome of a P2pLock request: a grant
 * confirms with code 0 and a denial refuses with code 1. Both handlers first unregister this
 * callback from P2pLock. A revoke is ignored and does not touch the channel.
 */
package app.channel;

import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.p2p.P2pLock;

/**
 * 默认P2P服务器锁监听器实现
 */
public final class DefaultP2pServerLockListener implements DrariRoLockCallback {
    // 通道管理器
    private final ContinuityChannelManager channelManager;

    // 通道ID
    private final int channelId;

    /**
     * 构造函数
     *
     * @param channelManager 通道管理器
     * @param channelId 通道ID
     */
    public DefaultP2pServerLockListener(ContinuityChannelManager channelManager, int channelId) {
        this.channelManager = channelManager;
        this.channelId = channelId;
    }

    @Override
    public void onLockGranted(String uri, String lockType) {
        VcsLog.debug("ChannelManager", "DefaultP2PServerListener: onLockGranted " + lockType);
        // Removing the callback before confirming keeps a later lock event from reaching this
        // listener and confirming the same channel id again.
        P2pLock.getInstance().removeLockCallback(this);
        channelManager.confirmChannel(
                channelId, 0);
    }

    @Override
    public void onRequestLockDenied(String uri, String lockType) {
        VcsLog.debug("ChannelManager", "DefaultP2PServerListener: onRequestLockDenied");
        P2pLock.getInstance().removeLockCallback(this);
        channelManager.confirmChannel(
                channelId, 1);
    }

    @Override
    public void onLockRevoked(String uri, String lockType) {

    }
}
