// Stand-in for the MiConnect SDK's app callback under its short name: the service's answers to a
// MiApp (binding, discovery, endpoints, connections and payloads).
package com.xiaomi.mi_connect_sdk.api;

public interface f_2 {
    void onServiceBind();

    void onServiceUnbind();

    void onServiceError(int errorCode);

    void onDiscoveryResult(int appId, int result);

    void onEndpointFound(int appId, int endPointId, String appEndPointInfo, byte[] appData);

    void onEndpointLost(int appId, int endPointId, String appEndPointInfo);

    void onConnectionInitiated(int appId, int endPointId, String appEndPointInfo, byte[] connectionRequestData,
                               byte[] accessCode);

    void onConnectionResult(int appId, int endPointId, String appEndPointInfo, int statusCode);

    void onPayloadSentResult(int appId, int endPointId, int payloadSequence);

    void onAdvertingResult(int appId, int result);

    void onDisconnection(int appId, int endPointId);

    void onPayloadReceived(int appId, int endPointId, byte[] appData);
}
