// Stand-in for the third-party cast SDK (com.hpplay): framing of packets on the USB cast link. The
// stand-in adds no header of its own (an empty one).
package com.hpplay.sdk.source.usb;

public class UsbPacketUtils {
    private UsbPacketUtils() {}

    public static byte[] buildHeader() {
        return new byte[0];
    }
}
