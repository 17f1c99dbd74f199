// Stand-in for the third-party cast SDK (com.hpplay): probes a receiver's control port. No
// receiver is reached: the callback is told "failed".
package com.hpplay.sdk.source.http;

public class ProtocolClient {
    public void connect(String host, int port, ConnectCallback callback) {
        if (callback != null) {
            callback.onResult("failed");
        }
    }

    public void close() {}

    public interface ConnectCallback {
        void onResult(String result);
    }
}
