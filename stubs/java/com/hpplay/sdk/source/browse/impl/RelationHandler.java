// Stand-in for the third-party cast SDK (com.hpplay): fetches the user's receiver relations from
// the cloud. There is no cloud here, so nothing is fetched.
package com.hpplay.sdk.source.browse.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RelationHandler extends Handler {
    public RelationHandler(Context context, Looper looper) {
        super(looper);
    }

    public void startRelation() {}

    /** Ends the handler's thread. */
    public void release() {
        removeCallbacksAndMessages(null);
        getLooper().quitSafely();
    }
}
