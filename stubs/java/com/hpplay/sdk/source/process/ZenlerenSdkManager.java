// Stand-in for the third-party cast SDK (com.hpplay): the client-side SDK manager. Nothing plays,
// so there is nothing to stop.
package com.hpplay.sdk.source.process;

public class ZenlerenSdkManager {
    private static final ZenlerenSdkManager INSTANCE = new ZenlerenSdkManager();

    private ZenlerenSdkManager() {}

    public static ZenlerenSdkManager getInstance() {
        return INSTANCE;
    }

    public void stopPlay() {}
}
