// Stand-in for the third-party cast SDK (com.hpplay): an interactive ad. No ad is ever fetched, so
// the fields keep their defaults.
package com.hpplay.sdk.source.browse.api;

public class AdInfo {
    private int creativeId;
    private String adSessionId;
    private AdInfo subCreative;

    public int getCreativeId() { return creativeId; }
    public String getAdSessionId() { return adSessionId; }
    public AdInfo getSubCreative() { return subCreative; }
}
