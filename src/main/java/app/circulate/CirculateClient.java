/*
 * Contract for a circulate client covering its lifecycle, an install step given an event listener,
 * and service controllers looked up by an int type.
 */
package app.circulate;

import android.content.Context;

import app.error.AppException;

public interface CirculateClient {
    int getClientType();

    void init();

    void clientInstall(Context context, CirculateEventListener circulateEventListener, String packageName);

    void unInit();

    void release();

    ServiceController getServiceController(int serviceType) throws AppException;

    boolean isAvailable();
}
