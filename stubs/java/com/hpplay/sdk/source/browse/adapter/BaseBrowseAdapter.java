// Stand-in for the third-party cast SDK (com.hpplay): one protocol's receiver search. No search is
// run, so the service listener is never called.
package com.hpplay.sdk.source.browse.adapter;

import android.content.Context;

import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.protocol.listener.ServiceListener;

public abstract class BaseBrowseAdapter {
    protected BaseBrowseAdapter(Context context, ServiceListener serviceListener, boolean localOnly) {}

    public void startBrowse() {}

    public void stopBrowse() {}

    public void release() {}

    public void handleAliveInfo(BrowserInfo info) {}
}
