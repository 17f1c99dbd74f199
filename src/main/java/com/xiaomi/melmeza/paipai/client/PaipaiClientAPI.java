/*
 * Declares the client's lifecycle, discovery and connection controls, plus the calls that pass
 * out-of-band info and send network and action data. PaipaiClient implements it.
 */
package com.xiaomi.melmeza.paipai.client;

import com.xiaomi.idm.api.proto.IDMServiceProto;

public interface PaipaiClientAPI {
    void connectService(IDMServiceProto.IDMService service);

    void disconnectService(String serviceId);

    void init(PaipaiClientCallback callback, String clientId);

    boolean isDiscovering();

    boolean isInited();

    void reciveOOBinfo(String outBandInfo, int compareNumber);

    void sendConfigNetworkInfo(String ssid, String network_id, String userId, int wifiType);

    void setAdbConfig(int action, int status);

    void startDiscovery(int discType);

    void stopDiscovery();

    void unInit();
}
