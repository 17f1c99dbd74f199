// Stand-in for the third-party cast SDK (com.hpplay): checks the receiver is ready for a mirror
// and finds its port. No receiver is reached: startCheck fails through the player listener
// (211000/211004) and the prepare listener is never called.
package com.hpplay.sdk.source.check;

import com.hpplay.sdk.source.api.IZenlerenPlayerListener;

public class StateChecker {
    private final IZenlerenPlayerListener listener;

    public StateChecker(IZenlerenPlayerListener listener, int port, boolean checkOnly) {
        this.listener = listener;
    }

    public void setPrepareListener(PrepareListener prepareListener) {}

    public void startCheck() {
        if (listener != null) {
            listener.onError(211000, 211004);
        }
    }

    public void stopCheck() {}

    public interface PrepareListener {
        void onPrepared(int port);
    }
}
