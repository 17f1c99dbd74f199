/*
 * Declares a service-state source whose registered StateListener callbacks receive integer state
 * changes.
 */
package com.xiaomi.dist.handoff;

public interface SessionObserver {
    interface StateListener {
        void onStateChanged(int _state);
    }
    void onStateChanged(int _state);
    void registerServiceStateCallback(StateListener _listener);
    void unregisterServiceStateCallback(StateListener _listener);
}
