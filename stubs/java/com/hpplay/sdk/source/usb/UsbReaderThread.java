// Stand-in for the third-party cast SDK (com.hpplay): UsbReaderThread.
package com.hpplay.sdk.source.usb;

public class UsbReaderThread {
}
