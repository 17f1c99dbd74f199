/*
 * Passes clipboard text from any thread to the thread running loop, which sends each value it
 * takes to the mirror as a clipboard message.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import java.io.IOException;

public final class DeviceMessageSender {

    private final MirrorControl mirror;

    private String clipboardText;

    public DeviceMessageSender(MirrorControl mirror) {
        this.mirror = mirror;
    }

    public synchronized void pushClipboardText(String text) {
        // Replaces any text not yet taken by loop, so if pushes outpace sending only the newest
        // value is sent.
        clipboardText = text;
        notify();
    }

    public void loop() throws IOException, InterruptedException {
        while (true) {
            String text;
            synchronized (this) {
                while (clipboardText == null) {
                    wait();
                }
                text = clipboardText;
                clipboardText = null;
            }

            // Sending happens outside the lock so a slow send does not block pushClipboardText.
            DeviceMessage event = DeviceMessage.createClipboard(text);
            mirror.sendDeviceMessage(event);
        }
    }
}
