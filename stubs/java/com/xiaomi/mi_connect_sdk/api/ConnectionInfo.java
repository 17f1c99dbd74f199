// Stand-in for the MiConnect SDK's session with an endpoint, set under the SDK's short names:
// e endpoint id, g app id, f whether the connection is accepted.
package com.xiaomi.mi_connect_sdk.api;

public class ConnectionInfo {
    private int endPointId;
    private int appId;
    private boolean accepted;

    public void e(int endPointId) {
        this.endPointId = endPointId;
    }

    public void g(int appId) {
        this.appId = appId;
    }

    public void f(boolean accepted) {
        this.accepted = accepted;
    }

    public int getEndPointId() {
        return endPointId;
    }

    public int getAppId() {
        return appId;
    }
}
