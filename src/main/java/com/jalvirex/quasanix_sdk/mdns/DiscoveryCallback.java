/*
 * Callback type with no methods, handed to the mDNS thread when registering discovery.
 */
package com.jalvirex.quasanix_sdk.mdns;

public interface DiscoveryCallback {

}
