package app.circulate;

import android.content.Context;

/**
 * Lifecycle methods are init, clientInstall, unInit and release. Service controllers are looked up
 * by serviceType.
 */
public interface CirculateClient {
    int getClientType();

    void init();

    void clientInstall(Context context, CirculateEventListener circulateEventListener, String packageName);

    void unInit();

    void release();

    ServiceController getServiceController(int serviceType);

    boolean isAvailable();
}
