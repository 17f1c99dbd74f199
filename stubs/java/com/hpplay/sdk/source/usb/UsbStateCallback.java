// Stand-in for the third-party cast SDK (com.hpplay): UsbStateCallback.
package com.hpplay.sdk.source.usb;

public interface UsbStateCallback {
}
