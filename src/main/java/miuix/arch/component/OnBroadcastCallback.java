/*
 * Receives per-module broadcast replies; completion notice defaults to doing nothing.
 */
package miuix.arch.component;

import android.os.Bundle;

public interface OnBroadcastCallback {
    void onReply(String taskName, String event, String fromModule, Bundle reply);

    default void onBroadcastComplete() {

    }
}
