// Stand-in for the third-party cast SDK (com.hpplay): ServiceInstance.
package com.hpplay.sdk.source.mdns;

public class ServiceInstance {
}
