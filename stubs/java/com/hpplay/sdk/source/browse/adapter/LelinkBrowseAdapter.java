// Stand-in for the third-party cast SDK (com.hpplay): the Lelink receiver search; like every
// adapter here it finds nothing.
package com.hpplay.sdk.source.browse.adapter;

import android.content.Context;

import com.hpplay.sdk.source.protocol.listener.ServiceListener;

public class LelinkBrowseAdapter extends BaseBrowseAdapter {
    public LelinkBrowseAdapter(Context context, ServiceListener serviceListener, boolean localOnly) {
        super(context, serviceListener, localOnly);
    }
}
