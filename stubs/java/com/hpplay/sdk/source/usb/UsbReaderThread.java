// Stand-in for the third-party cast SDK (com.hpplay): reads what the receiver sends back over USB.
// Nothing in it is understood, so it is read and dropped until the link ends; a read error is
// reported to the callback.
package com.hpplay.sdk.source.usb;

import java.io.IOException;
import java.io.InputStream;

public class UsbReaderThread extends Thread {
    private final InputStream input;
    private final UsbStateCallback callback;
    private volatile boolean reading = true;

    public UsbReaderThread(InputStream input, UsbStateCallback callback) {
        super("UsbReaderThread");
        this.input = input;
        this.callback = callback;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[16384];
        try {
            while (reading && input.read(buffer) >= 0) {
                // dropped
            }
        } catch (IOException e) {
            if (reading && callback != null) {
                callback.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void stopReading() {
        reading = false;
        interrupt();
    }
}
