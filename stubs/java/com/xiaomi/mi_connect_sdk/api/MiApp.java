// Stand-in for the MiConnect SDK's app interface: the calls an app makes on the MiConnect
// service (advertising, discovery, sessions with endpoints, payloads, access point and config).
package com.xiaomi.mi_connect_sdk.api;

import com.xiaomi.mi_connect_service.IApStateCallback;
import com.xiaomi.mi_connect_service.IDeviceScannerCallback;
import com.xiaomi.mi_connect_service.ISoundBoxWhiteNameCallBack;

public interface MiApp {
    byte[] getIdHash();

    byte[] deviceInfoIDM();

    void startAdvertising(CommConfig commConfig);

    void stopAdvertising();

    void startDiscovery(CommConfig commConfig);

    void stopDiscovery();

    void requestConnection(ConnectionInfo connectionInfo);

    void acceptConnection(ConnectionInfo connectionInfo);

    void rejectConnection(ConnectionInfo connectionInfo);

    void disconnectFromEndPoint(ConnectionInfo connectionInfo);

    void sendPayload(Payload payload);

    long startAp(String ssid, String psk, int security, boolean hidden, IApStateCallback callback);

    void stopAp(long networkId);

    int registerSoundBoxWhiteName(ISoundBoxWhiteNameCallBack callBack);

    int startScannerList(IDeviceScannerCallback callback, String deviceName);

    int updateCommConfig(CommConfig commConfig);
}
