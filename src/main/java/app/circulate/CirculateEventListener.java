package app.circulate;

import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

/**
 * Each callback but onConnectStateChange carries the clientType of the reporting client, matching
 * CirculateClient.getClientType. This lets one listener serve several clients. onConnectStateChange
 * carries the connect state or result code instead.
 */
public interface CirculateEventListener {
    void onConnectStateChange(int connectState, CirculateDeviceInfo circulateDeviceInfo,
                              EvreVikInfo BaseStrategyInfo);

    void onResponse(int clientType, ResponseParam responseParam);

    void onServiceUpdated(int clientType, CirculateDeviceInfo circulateDeviceInfo,
                          EvreVikInfo BaseStrategyInfo);

    /**
     * Reports that the client is initialised and available. Carries only the client type, with no
     * device or service details.
     */
    void onInitSuccess(int clientType);

    void onServiceFound(int clientType, CirculateDeviceInfo circulateDeviceInfo,
                        EvreVikInfo BaseStrategyInfo);

    void onServiceLost(int clientType, CirculateDeviceInfo circulateDeviceInfo,
                       EvreVikInfo BaseStrategyInfo);
}
