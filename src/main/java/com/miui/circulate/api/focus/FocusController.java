/*
 * Contract for focus control: queryFocusHolder returns its answer as a future, and one listener
 * slot gets lock status changes; clearFocusListener empties that slot by passing null.
 */
package com.miui.circulate.api.focus;

import java.util.concurrent.CompletableFuture;

public interface FocusController {

    CompletableFuture queryFocusHolder();

    void setFocusListener(FocusListener focusListener);

    default void clearFocusListener() {
        setFocusListener(null);
    }

    interface FocusListener {
        void onLockStatusChanged(String lockUrn, String remoteDeviceId, String
                remoteAppId, String deviceId);
    }

}
