// Stand-in for the third-party cast SDK (com.hpplay): ServiceListener.
package com.hpplay.sdk.source.protocol.listener;

public interface ServiceListener {
}
