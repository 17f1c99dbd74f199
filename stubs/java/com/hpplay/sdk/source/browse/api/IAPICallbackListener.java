// Stand-in for the third-party cast SDK (com.hpplay): result of an SDK call.
package com.hpplay.sdk.source.browse.api;

public interface IAPICallbackListener {
    void onResult(int what, Object response);
}
