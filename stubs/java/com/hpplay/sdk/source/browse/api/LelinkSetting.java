// Stand-in for the third-party cast SDK (com.hpplay): the app key, secret and version an SDK
// client hands in.
package com.hpplay.sdk.source.browse.api;

public class LelinkSetting {
    private String appKey;
    private String appSecret;
    private String appVersion;
    private String userId;

    public String getAppKey() { return appKey; }
    public String getAppSecret() { return appSecret; }
    public String getAppVersion() { return appVersion; }
    public String getUserId() { return userId; }
}
