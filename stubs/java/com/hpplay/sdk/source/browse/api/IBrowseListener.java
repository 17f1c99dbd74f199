// Stand-in for the third-party cast SDK (com.hpplay): browse results.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
