// Stand-in for the third-party cast SDK (com.hpplay): the DLNA receiver search; like every
// adapter here it finds nothing.
package com.hpplay.sdk.source.browse.adapter;

import android.content.Context;

import com.hpplay.sdk.source.protocol.listener.ServiceListener;

public class DlnaBrowseAdapter extends BaseBrowseAdapter {
    public DlnaBrowseAdapter(Context context, ServiceListener serviceListener, boolean localOnly) {
        super(context, serviceListener, localOnly);
    }
}
