// Stand-in for the third-party cast SDK (com.hpplay): what a browse adapter reports.
package com.hpplay.sdk.source.protocol.listener;

import com.hpplay.sdk.source.protocol.browser.BrowserInfo;

public interface ServiceListener {
    void serviceAdded(BrowserInfo info);
    void serviceRemoved(BrowserInfo info);
    void serviceAlive(BrowserInfo info);
}
