/*
 * Hands clipboard text from any thread to a single sending loop: pushClipboardText stores the text
 * and wakes the loop, which takes it, clears the slot and passes it to the mirror control as a
 * clipboard message.
 */
package com.xiaomi.melmeza.client.miracast.mirror;

import java.io.IOException;

public final class DeviceMessageSender {

    private final MirrorControl mirror;

    private String clipboardText;

    public DeviceMessageSender(MirrorControl mirror) {
        this.mirror = mirror;
    }

    public void loop() throws IOException, InterruptedException {
        // noinspection InfiniteLoopStatement
        for (;;) {
            String text;
            synchronized (this) {
                // only a single message type is supported
                text = this.clipboardText;
                // Waiting in a loop guards against spurious wakeups, since only a non-null text
                // may leave the lock.
                while (text == null) {
                    wait();
                    text = this.clipboardText;
                }

                // Clearing inside the lock means text pushed while the previous message is being
                // sent is kept for the next pass.
                this.clipboardText = null;
            }

            DeviceMessage event = DeviceMessage.createClipboard(text);

            mirror.sendDeviceMessage(event);
        }
    }

    public synchronized void pushClipboardText(String text) {
        // Only the latest text is kept, so two pushes before the loop takes one send just the
        // second.
        clipboardText = text;
        notify();
    }
}
