// Stand-in for the MiConnect SDK's app. No MiConnect service runs here: init reports the service
// bound, advertising and discovery report success and find no endpoint, and the calls that need a
// peer or the service's radio (sessions, payloads, access point, scanner) do nothing or return -1.
package com.xiaomi.mi_connect_sdk.api;

import com.xiaomi.mi_connect_service.IApStateCallback;
import com.xiaomi.mi_connect_service.IDeviceScannerCallback;
import com.xiaomi.mi_connect_service.ISoundBoxWhiteNameCallBack;

public class DefaultMiApp implements MiApp {
    private final f_2 callback;
    private boolean bound;

    DefaultMiApp(f_2 callback) {
        this.callback = callback;
    }

    public void init() {
        bound = true;
        if (callback != null) {
            callback.onServiceBind();
        }
    }

    void destroy() {
        if (bound) {
            bound = false;
            if (callback != null) {
                callback.onServiceUnbind();
            }
        }
    }

    @Override
    public byte[] getIdHash() {
        return null;
    }

    @Override
    public byte[] deviceInfoIDM() {
        return null;
    }

    @Override
    public void startAdvertising(CommConfig commConfig) {
        if (callback != null) {
            callback.onAdvertingResult(commConfig.getAppId(), 0);
        }
    }

    @Override
    public void stopAdvertising() {
    }

    @Override
    public void startDiscovery(CommConfig commConfig) {
        if (callback != null) {
            callback.onDiscoveryResult(commConfig.getAppId(), 0);
        }
    }

    @Override
    public void stopDiscovery() {
    }

    @Override
    public void requestConnection(ConnectionInfo connectionInfo) {
    }

    @Override
    public void acceptConnection(ConnectionInfo connectionInfo) {
    }

    @Override
    public void rejectConnection(ConnectionInfo connectionInfo) {
    }

    @Override
    public void disconnectFromEndPoint(ConnectionInfo connectionInfo) {
    }

    @Override
    public void sendPayload(Payload payload) {
    }

    @Override
    public long startAp(String ssid, String psk, int security, boolean hidden, IApStateCallback callback) {
        return -1;
    }

    @Override
    public void stopAp(long networkId) {
    }

    @Override
    public int registerSoundBoxWhiteName(ISoundBoxWhiteNameCallBack callBack) {
        return -1;
    }

    @Override
    public int startScannerList(IDeviceScannerCallback callback, String deviceName) {
        return -1;
    }

    @Override
    public int updateCommConfig(CommConfig commConfig) {
        return 0;
    }
}
