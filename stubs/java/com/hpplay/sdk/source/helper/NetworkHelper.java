// Stand-in for the third-party cast SDK (com.hpplay): makes the cloud device manager. There is no
// cloud here, so there is none (null), and the callers skip device sync.
package com.hpplay.sdk.source.helper;

import android.content.Context;

import com.hpplay.sdk.source.protocol.device.LelinkDeviceManager;

public class NetworkHelper {
    private NetworkHelper() {}

    public static LelinkDeviceManager createDeviceManager(Context context) {
        return null;
    }
}
