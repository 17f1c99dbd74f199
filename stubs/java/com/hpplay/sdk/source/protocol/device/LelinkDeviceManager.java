// Stand-in for the third-party cast SDK (com.hpplay): the cloud list of a user's receivers.
package com.hpplay.sdk.source.protocol.device;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public interface LelinkDeviceManager {
    void syncDevices();
    void addDevices(LelinkServiceInfo... infos);
    void deleteDevices(LelinkServiceInfo... infos);
    void setSyncListener(OnSyncListener listener);

    interface OnSyncListener {
        void onSync(int code, List<LelinkServiceInfo> infos);
        void onAddDevice(LelinkServiceInfo... serviceInfos);
    }
}
