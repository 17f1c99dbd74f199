/*
 * Turns the outcome of a resource allocation into an answer for one incoming channel. The
 * resource-lock service calls onGranted or onFailed. The listener checks the granted resource type
 * against the media type captured at construction, then calls confirmChannel on the stored manager
 * with 0 to accept or 1 to refuse. Every path through both callbacks ends in exactly one
 * confirmChannel call for the same channel id.
 */
package app.channel;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.vtcamera.utils.VcsLog;

import resource.ResourceCallback;

/**
 * 监听资源分配结果，并根据分配到的资源类型确认或拒绝通道。
 */
public final class ChannelConfirmListener implements ResourceCallback {
    private final ChannelManager.P2PServerListener helper;
    /**
     * Decides which resource types count as a match: 32 accepts the two p2p types, 128 accepts the
     * two wlan types, and any other value refuses.
     */
    private final int mediaType;
    private final int channelId;
    private final ContinuityChannelManager channelManager;

    /**
     * 构造函数，初始化监听器及相关资源。
     *
     * @param helper 用于处理资源分配的帮助类
     * @param channelManager 频道管理器
     * @param channelId 频道ID
     * @param mediaType 媒体类型
     */
    public ChannelConfirmListener(
            ChannelManager.P2PServerListener helper,
            ContinuityChannelManager channelManager,
            int channelId,
            int mediaType) {
        this.helper = helper;
        this.channelManager = channelManager;
        this.channelId = channelId;
        this.mediaType = mediaType;
    }

    /**
     * 资源分配成功后的回调方法。
     * 资源类型与媒体类型匹配时确认通道，否则拒绝。
     *
     * @param result 资源分配结果
     */
    @Override
    public void onGranted(AllocationResult result) {
        // A non-zero result code refuses the channel without looking at the resource type at all.
        if (result.getResultCode() == 0) {
            String type = result.getAvailableResource().getType();
            VcsLog.info("ChannelManager", "available resource is " + type);
            // Example: mediaType 32 with a granted "res:channel_wlan" goes to the refuse branch,
            // because only "res:channel_p2p" and "res:channel_p2p_only" pass.
            if (mediaType == 32) {
                if (!"res:channel_p2p".equals(type) && !"res:channel_p2p_only".equals(type)) {
                    VcsLog.error("ChannelManager", "lock source not matched p2p, refuse confirm");
                    channelManager.confirmChannel(channelId, 1);
                } else {
                    VcsLog.info("ChannelManager", "lock resource p2p success");
                    channelManager.confirmChannel(channelId, 0);
                }
            } else if (mediaType == 128) {
                if (!"res:channel_wlan_only".equals(type) && !"res:channel_wlan".equals(type)) {
                    VcsLog.error("ChannelManager", "lock source not matched wlan, refuse confirm");
                    channelManager.confirmChannel(channelId, 1);
                } else {
                    VcsLog.info("ChannelManager", "lock resource wlan success");
                    channelManager.confirmChannel(channelId, 0);
                }
            } else {
                // Media types other than 32 and 128 never match any resource type, so the channel
                // is refused even when allocation succeeded.
                VcsLog.error("ChannelManager", "lock source not matched, refuse confirm");
                channelManager.confirmChannel(channelId, 1);
            }
        } else {
            VcsLog.error("ChannelManager", "lock resource failed");
            channelManager.confirmChannel(channelId, 1);
        }
    }

    /**
     * 资源分配失败后的回调方法。
     *
     * @param result 资源分配结果
     */
    @Override
    public void onFailed(AllocationResult result) {
        VcsLog.error("ChannelManager", "confirmChannelP2PResource acquire resource failed "
                + result.getResultCode());
        // Allocation failure refuses the channel with the same code 1 used for a type mismatch.
        channelManager.confirmChannel(channelId, 1);
    }
}
