// Stand-in for the third-party cast SDK (com.hpplay): mirror display state.
package com.hpplay.sdk.source.api;

public interface IZenlerenDisplayListener {
    void onPaused();
    void onStopped();
    void onResumed();
}
