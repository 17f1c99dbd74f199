// Stand-in for the third-party cast SDK (com.hpplay): result of the SDK's licence check.
package com.hpplay.sdk.source.browse.api;

public interface AuthListener {
    void onAuthFailed(int errorCode);
    void onAuthSuccess(String url, String response);
}
