// Stand-in for the third-party cast SDK (com.hpplay): the control channel to a connected
// receiver. No receiver is ever connected, so nothing is supported or sent.
package com.hpplay.sdk.source.http;

public class ControlSender {
    public boolean isSupported(int manifestType) {
        return false;
    }

    public void sendRelevantInfo(int what, Object... args) {}
}
