// Stand-in for the MiConnect SDK's payload to an endpoint, set under the SDK's short names:
// d endpoint id, f app id, e data.
package com.xiaomi.mi_connect_sdk.api;

public class Payload {
    private int endPointId;
    private int appId;
    private byte[] data;

    public void d(int endPointId) {
        this.endPointId = endPointId;
    }

    public void f(int appId) {
        this.appId = appId;
    }

    public void e(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getAppId() {
        return appId;
    }
}
