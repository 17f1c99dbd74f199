// Stand-in for the third-party cast SDK (com.hpplay): reads a receiver from a cast QR code. No
// code is understood here, so the listener always gets no receiver (null).
package com.hpplay.sdk.source.browse.impl;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public class QRCodeParser {
    private QRCodeParser() {}

    public static void parse(String qrCode, ParseListener listener) {
        if (listener != null) {
            listener.onParse(null);
        }
    }

    /** The entry of infos equal to service, or null. */
    public static LelinkServiceInfo findSame(LelinkServiceInfo service, List<LelinkServiceInfo> infos) {
        for (LelinkServiceInfo info : infos) {
            if (info.equals(service)) {
                return info;
            }
        }
        return null;
    }

    public interface ParseListener {
        void onParse(LelinkServiceInfo service);
    }
}
