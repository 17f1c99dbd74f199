// Stand-in for the third-party cast SDK (com.hpplay): a pin/QR code parse result.
package com.hpplay.sdk.source.browse.api;

public interface IParceResultListener {
    void onParceResult(int what, LelinkServiceInfo info);
}
