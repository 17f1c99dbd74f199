/*
 * Process-wide holder for one string, the virtual cast app, reached through a lazily created
 * singleton. getInstance uses double-checked locking on the class together with a volatile field,
 * so concurrent first calls publish a single instance.
 */
package com.drariro.ui.feature;

import android.util.Log;

public class FeatureCastConstant {
    private static final String TAG = "ML::FeatureCastConstant";
    private static volatile FeatureCastConstant instance;
    private String virtualCastApp;

    private FeatureCastConstant() {
    }

    public static FeatureCastConstant getInstance() {
        if (instance == null) {
            synchronized (FeatureCastConstant.class) {
                if (instance == null) {
                    instance = new FeatureCastConstant();
                }
            }
        }
        return instance;
    }

    public String getVirtualCastApp() {
        return virtualCastApp;
    }

    public void setVirtualCastApp(String app) {
        Log.i(TAG, "set virtual cast app: " + app);
        // Any value is accepted, null included, and is logged before it replaces the previous one.
        virtualCastApp = app;
    }
}
