/*
 * Client contract: init registers a MelmeZaClientCallback that later receives discovery,
 * connection and data events. Discovery is started by type and stopped. requestService and
 * requestServiceUp ask a found device for a service type, and the send methods carry data,
 * commands and verify codes.
 */
package com.xiaomi.melmeza;

/**
 * Client-side entry point, obtained from MelmeZa.createClientAPI, which first updates COMM_TYPE.
 */
public interface MelmeZaClientAPI {
    /**
     * init api
     *
     * @param apkName
     * @param discovery_type
     * @param callback
     */
    void init(String apkName, int discovery_type, MelmeZaClientCallback callback);


    /**
     * uninit api
     */
    void unInit();

    /**
     * check is init
     */
    boolean isInited();

    boolean isCastUp();

    void startDiscovery(int type);

    void stopDiscovery();

    boolean isDiscovering();

    void sendPayload(boolean recoverable, final String session, String data);

    void sendCmdToRemoteDevice(int orgSessionId, String customData);

    void disconnect();

    void sendDisplayPreparedMsg(String data, int sessionId);

    void sendData(int serviceType, String data);

    int requestService(MelmeZaDevice device, int serviceType);

    int requestServiceUp(MelmeZaDevice device, int serviceType, boolean status);

    void setDeviceType(int type);

	boolean isMiconnectP2PMode();

	void updateWearCommType();

    void updateCommType();

    /**
     * This sendData overload is keyed by device ID and carries raw bytes; the other takes a
     * service type and a string.
     */
    void sendData(int deviceid, byte[] data);

    void sendUpGradableP2PInfo(String url, String p2pInfo);

    void sendVerifyCodeData(int sessionId, int verifyCode, int verifyState);

    ConnErrorCode getCurrentConnErrorCode();
}
