// Stand-in for the third-party cast SDK (com.hpplay): SDK start-up. There is nothing to start.
package com.hpplay.sdk.source.util;

import android.content.Context;

public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private SdkInitializer() {}

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {}
}
