package com.xiaomi.melmeza;

/**
 * Receiver-side screen-cast API. Incoming requests and results are reported through the
 * MelmeZaServerCallback passed to init, and playType takes the PLAY_TYPE_* values in
 * MelmeZaConstants.
 */
public interface MelmeZaServerAPI {
    /**
     * 初始化
     */
    void init(int playType, MelmeZaServerCallback mClientCallback);

    void unInit();

    /**
     * 开始向外广播显示投屏信息。
     *
     * @param deviceType 显示端设备类型，类型定义见MiPlayConstants中定义
     * @param serviceType 服务类型，类型定义见MiPlayConstants中定义
     */
    void startAdvertising(int deviceType, int serviceType);

    /**
     * 更新显示投屏信息。
     *
     * @param deviceType 显示端设备类型，类型定义见MiPlayConstants中定义
     * @param serviceType 服务类型，类型定义见MiPlayConstants中定义
     */
    void updateAdvertising(int deviceType, int serviceType);

    /**
     * 停止向外广播显示投屏信息。
     */
    void stopAdvertising();

    /**
     * 判断是否已经在显示广播信息。
     *
     * @return true表示已经在显示广播信息，false表示没有显示广播投屏信息。
     */
    boolean isIDMAdvertising();

    /**
     * 判断是否是miconnect服务分配的p2p模式
     *
     * @return true表示已经是p2p模式，false表示不是p2p模式。
     */
    boolean isMiconnectP2PMode();

    /**
     * 获取本端IDM对应的idHash值。
     *
     * @return IDM对应的idHash值。
     */
    String getIdmIdHash();

    /**
     * 接受connectId对应的发送端的投屏连接。
     *
     * @param connectId 与发送端连接时创建的connectId。
     */
    void acceptConnection(int connectId);

    /**
     * 接受connectId对应的发送端的投屏连接。
     *
     * @param connectId 与发送端连接时创建的connectId。
     */
    void acceptConnectionUp(int connectId);

    /**
     * 拒绝connectId对应的发送端的投屏连接。
     *
     * @param connectId 与发送端连接时创建的connectId。
     */
    void rejectConnection(int connectId);

    /**
     * 断开与发送端的投屏连接
     *
     * @param connectId 与发送端连接时创建的connectId。
     */
    void disconnect(int connectId);

    /**
     * 返回验证码状态数据。
     * @param Data 数据
     */
    void verifyCodeState(int connectId, int Data);

    /**
     * 返回验证码确认结果。
     */

    void verifyCodeConfirmResult(int connectId, int result);

    /**
     * Sends raw command bytes to the connection with this id; compare analysisCmdData on the
     * callback, which receives bytes without an id.
     */
    void sendCmdData(int connectID, byte[] bytes);

    boolean isLyraAdvertising();

    void startLyraAdvertising(int serviceType);

    void startLyraMirrorDisplay(int serviceType);
}
