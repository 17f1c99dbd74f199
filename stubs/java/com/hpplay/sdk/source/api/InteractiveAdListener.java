// Stand-in for the third-party cast SDK (com.hpplay): an ad was loaded.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.AdInfo;

public interface InteractiveAdListener {
    void onAdLoaded(AdInfo ad);
}
