/*
 * Lazily created singleton holding one value, the virtual cast app name, which stays null until
 * set.
 */
package com.drariro.ui.feature;

import android.util.Log;

public class FeatureConstant {
    private static final String TAG = "ML::FeatureCastConstant";

    private String mVirtualCastApp;

    private FeatureConstant() {}

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner check
     * stops two racing threads from each creating one.
     */
    public static FeatureConstant getInstance() {
        if (sInstance == null) {
            synchronized (FeatureConstant.class) {
                if (sInstance == null) {
                    sInstance = new FeatureConstant();
                }
            }
        }
        return sInstance;
    }

    public void setVirtualCastApp(String virtualCastApp) {
        Log.i(TAG, "set virtual cast app: " + virtualCastApp);
        mVirtualCastApp = virtualCastApp;
    }

    public String getVirtualCastApp() {
        return mVirtualCastApp;
    }

    private static volatile FeatureConstant sInstance;

}
