// Stand-in for the third-party cast SDK (com.hpplay): the SDK's process-wide session values. Only
// what callers set is kept; nothing is signed in, so tid and token stay empty, and no listener set
// here is ever called (nothing mirrors).
package com.hpplay.sdk.source.common.store;

import android.content.Context;

import com.hpplay.common.utils.ContextPath;
import com.hpplay.sdk.source.api.ILogCallback;
import com.hpplay.sdk.source.bean.DebugTimestampBean;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;

public class Session {
    private static final Session INSTANCE = new Session();

    public String appKey;
    public String appSecret;
    public String appVersion;
    public String tUid;
    public String tid;
    public String token;
    public String mac;
    public String department;
    public String jobNumber;
    public boolean isFilter501Version;
    public boolean isOnlyZenleren;
    public ContextPath contextPath;

    private String pushUri;

    private Session() {}

    public static void initSession(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.contextPath == null) {
                INSTANCE.contextPath = new ContextPath(context.getApplicationContext());
            }
        }
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    public void setMac(String mac) { this.mac = mac; }

    /** No device id is read here. */
    public String getIMEI() { return null; }

    public String getPushUri() { return pushUri; }

    public void setPushUri(String pushUri) { this.pushUri = pushUri; }

    /** The debug timestamp overlay is never on. */
    public boolean getDebugTimestamp() { return false; }

    public void setDebugTimestampBean(DebugTimestampBean bean) {}

    /** Takes the SDK's mirror-changed listener; it is never called. */
    public void setMirrorChangedListener(Object listener) {}

    /** Takes the SDK's socket-exception listener; it is never called. */
    public void setSocketExceptionsListener(Object listener) {}

    public void setLogCallback(ILogCallback callback) {}

    /** Third-party monitoring goes through the same no-op report. */
    public SourceDataReport get3rdDataReport() { return SourceDataReport.getInstance(); }
}
