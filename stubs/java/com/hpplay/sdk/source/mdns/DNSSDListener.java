// Stand-in for the third-party cast SDK (com.hpplay): DNSSDListener.
package com.hpplay.sdk.source.mdns;

public interface DNSSDListener {
}
