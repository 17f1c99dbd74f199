// Stand-in for the third-party cast SDK (com.hpplay): relevant-info results.
package com.hpplay.sdk.source.api;

public interface IRelevantInfoListener {
    void onReverseInfoResult(int what, String event);
    void onSendRelevantInfoResult(int what, String protocol);
}
