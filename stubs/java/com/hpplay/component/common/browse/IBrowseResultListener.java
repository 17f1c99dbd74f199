// Stand-in for the third-party cast SDK (com.hpplay): a browser's found-device callback.
package com.hpplay.component.common.browse;

import org.json.JSONObject;

public interface IBrowseResultListener {
    void onBrowseResultCallback(int type, JSONObject result);
}
