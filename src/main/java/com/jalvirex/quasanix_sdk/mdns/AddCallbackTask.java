package com.jalvirex.quasanix_sdk.mdns;

public final class AddCallbackTask implements Runnable {

    public final MdnsHandlerThread thread;

    public AddCallbackTask(MdnsHandlerThread thread, DiscoveryCallback discoveryCallback) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        MdnsHandlerThread.invokeAddDiscoveryCallback(thread, null);
    }
}
