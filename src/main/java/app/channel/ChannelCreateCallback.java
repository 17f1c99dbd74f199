package app.channel;

import android.os.Handler;

import transport.Channel2;

/**
 * 用于回调通道创建及释放相关状态。
 */
public interface ChannelCreateCallback {
    /**
     * 返回用于分发回调的Handler。
     */
    Handler getCallbackHandler();

    /**
     * 通道建立成功的回调。
     */
    void onChannelCreateSuccess(Channel2 channel, int mediaType);

    /**
     * 通道建立失败的回调。
     */
    void onChannelCreateFailed(String deviceId,
                               String serviceName,
                               int mediaType, int reason, boolean isClientSide);

    /**
     * 通道释放的回调，此时可进行资源清理相关操作。
     */
    void onChannelReleased(String deviceId,
                           String serviceName,
                           int mediaType,
                           int reason, boolean isCreator);
}
