/*
 * Adds payload receipt and a confirmation hook to the channel creation callbacks. Every method
 * except getCallbackHandler has a no-op or pass-through default, so an implementer must supply a
 * Handler and can override only the events it needs.
 */
package app.channel;

import android.os.Handler;

import com.xiaomi.continuity.channel.ContinuityChannelManager;

import transport.Channel2;
import transport.ChannelPayload;

/**
 * 用于监听频道事件的接口。
 * 该接口提供了默认实现，使得实现类可以选择性地重写某些方法，
 * 以便在频道状态变化时执行自定义的操作。
 */
public interface ChannelEventListener extends ChannelCreateCallback {
    /**
     * 频道接收消息的回调方法。
     *
     * @param localChannel 本地频道对象
     * @param remotePayload 远程频道所携带的信息
     */
    default void onChannelReceived(Channel2 localChannel, ChannelPayload remotePayload) {
    }

    /**
     * 频道接收字节数据的回调方法。
     *
     * @param localChannel 本地频道对象
     * @param remotePayload 远程频道所携带的信息
     */
    default void onChannelReceived(Channel2 localChannel, byte[] remotePayload) {
    }

    /**
     * 频道确认方法，供上层业务自行处理确认流程，默认直接确认。
     *
     * @param channelManager 频道管理器
     * @param deviceId 设备ID
     * @param serviceName 服务名
     * @param channelId 频道ID
     * @param preParseCode 预解析代码
     */
    default void confirmChannel(ContinuityChannelManager channelManager,
                                String deviceId,
                                String serviceName,
                                int channelId,
                                int preParseCode) {
        // The default accepts at once with code 0 and ignores deviceId, serviceName and
        // preParseCode. An override that wants to defer or refuse has to make this call itself
        // with its own code.
        channelManager.confirmChannel(channelId, 0);
    }

    /**
     * Redeclared without a default so it stays abstract, and every implementer, such as the
     * anonymous listener in ChannelHelper, must return a Handler.
     */
    @Override
    Handler getCallbackHandler();

    @Override
    default void onChannelCreateFailed(String deviceId,
                                       String serviceName,
                                       int mediaType, int reason, boolean isClientSide) {
    }

    @Override
    default void onChannelCreateSuccess(Channel2 channel, int mediaType) {
    }

    @Override
    default void onChannelReleased(String deviceId,
                                   String serviceName,
                                   int mediaType,
                                   int reason, boolean isCreator) {
    }
}
