// Stand-in for the third-party cast SDK (com.hpplay): the cloud push channel (log requests, ads).
// There is no cloud here: nothing arrives and nothing is sent.
package com.hpplay.sdk.source.push;

import android.content.Context;

import com.hpplay.sdk.source.api.ILogReportReceicedListener;
import com.hpplay.sdk.source.api.InteractiveAdListener;

public class PublicCastClient {
    private static final PublicCastClient INSTANCE = new PublicCastClient();

    private PublicCastClient() {}

    public static void init(Context context) {}

    public static PublicCastClient getInstance() {
        return INSTANCE;
    }

    public void setLogReportListener(ILogReportReceicedListener listener) {}

    public void setInteractiveAdListener(InteractiveAdListener listener) {}

    public void reset() {}

    public void release() {}
}
