// Stand-in for the third-party cast SDK (com.hpplay): the SDK's licence check. It stays in force
// and always refuses: every listener is told onAuthFailed(402) and no key is ever accepted.
package com.hpplay.sdk.source.common.cloud;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.AuthListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthSDK {
    private static final int REFUSED = 402;
    private static final AuthSDK INSTANCE = new AuthSDK();

    private final List<AuthListener> listeners = new CopyOnWriteArrayList<>();
    public int mAuthStatusCode;

    private AuthSDK() {}

    public static AuthSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {}

    public void addAuthListener(AuthListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startAuth(String appKey, String appSecret, String appVersion) {
        mAuthStatusCode = REFUSED;
        for (AuthListener listener : listeners) {
            listener.onAuthFailed(REFUSED);
        }
    }

    public void authRetry(String appKey, String appSecret, String appVersion) {
        startAuth(appKey, appSecret, appVersion);
    }

    /** The refusal is immediate, so no check is ever still running. */
    public boolean isAuthComplete() {
        return true;
    }
}
