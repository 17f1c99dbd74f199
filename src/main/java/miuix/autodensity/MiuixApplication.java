/*
 * Application that reports auto density as always enabled and passes itself to
 * AutoDensityConfig.init during onCreate.
 */
package miuix.autodensity;

import miuix.app.Application;

/**
 * This application implements AutoDensityProvider
 */
@Deprecated
public class MiuixApplication extends Application implements AutoDensityProvider {
    @Override
    public boolean isAutoDensityEnabled() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate, so the base application setup has already run.
        AutoDensityConfig.init(this);
    }
}
