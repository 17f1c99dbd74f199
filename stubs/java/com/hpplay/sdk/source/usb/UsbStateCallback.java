// Stand-in for the third-party cast SDK (com.hpplay): state of the USB cast link.
package com.hpplay.sdk.source.usb;

public interface UsbStateCallback {
    void onPermissionGranted();
    void onReleased();
    void onError(String message);
}
