// Stand-in for the third-party cast SDK (com.hpplay): looks a receiver up again by browsing.
// Browsing finds nothing, so neither callback is ever called.
package com.hpplay.sdk.source.process;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;

public class BrowseManager {
    private static final BrowseManager INSTANCE = new BrowseManager();

    private BrowseManager() {}

    public static BrowseManager getInstance() {
        return INSTANCE;
    }

    public void browse(int type, BrowserInfo deviceInfo, BrowseCallback callback) {}

    public void queryServiceInfo(LelinkServiceInfo serviceInfo, ServiceInfoCallback callback) {}

    public void stopBrowse() {}

    public interface BrowseCallback {
        void onBrowseInfoCallback(LelinkServiceInfo serviceInfo, BrowserInfo deviceInfo);
    }

    public interface ServiceInfoCallback {
        void onZenlerenServiceInfoCallback(LelinkServiceInfo serviceInfo);
    }
}
