// Stand-in for the third-party cast SDK (com.hpplay): UsbPacketUtils.
package com.hpplay.sdk.source.usb;

public class UsbPacketUtils {
}
