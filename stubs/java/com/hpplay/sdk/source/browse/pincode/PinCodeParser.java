// Stand-in for the third-party cast SDK (com.hpplay): looks a receiver up by pin code in the
// cloud. There is no cloud here, so no receiver is found: the result listener gets 0 and none.
package com.hpplay.sdk.source.browse.pincode;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.IConferenceFuzzyMatchingPinCodeListener;
import com.hpplay.sdk.source.browse.api.IParceResultListener;

public class PinCodeParser {
    private IParceResultListener resultListener;

    public PinCodeParser(Context context) {}

    public void setParceResultListener(IParceResultListener listener) {
        resultListener = listener;
    }

    public void setFuzzyMatchingListener(IConferenceFuzzyMatchingPinCodeListener listener) {}

    public void parsePinCode(PinCodeServiceInfo info) {
        if (resultListener != null) {
            resultListener.onParceResult(0, null);
        }
    }
}
