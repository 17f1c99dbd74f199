/*
 * Wraps a discovery-callback registration as a Runnable that MdnsHandlerThread posts to its
 * handler; running it passes the thread and callback to invokeAddDiscoveryCallback.
 */
package com.jalvirex.quasanix_sdk.mdns;

public final class AddCallbackTask implements Runnable {

    public final MdnsHandlerThread thread;

    private final DiscoveryCallback discoveryCallback;

    public AddCallbackTask(MdnsHandlerThread thread, DiscoveryCallback discoveryCallback) {
        this.thread = thread;
        this.discoveryCallback = discoveryCallback;
    }

    @Override
    public final void run() {
        MdnsHandlerThread.invokeAddDiscoveryCallback(thread, discoveryCallback);
    }
}
