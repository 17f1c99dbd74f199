// Stand-in for the third-party cast SDK (com.hpplay): the local file server a receiver would fetch
// pushed files from. No server is run, so local files get no url.
package com.hpplay.sdk.source.local;

import android.content.Context;

public class CastManager {
    private static final CastManager INSTANCE = new CastManager();

    private CastManager() {}

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {}

    public void start() {}

    public boolean isRunning() {
        return false;
    }

    public String getLocalUrl(String localPath) {
        return null;
    }

    public void release() {}
}
