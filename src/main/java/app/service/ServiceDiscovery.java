/*
 * Contract for starting discovery and requesting a described service, with results delivered
 * through DiscoveryListener2; the shared timeout is 10000 ms.
 */
package app.service;

import java.util.concurrent.TimeUnit;

public interface ServiceDiscovery {
  long DISCOVERY_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10); // 服务发现超时时间（ms）

  void start();

  void addListener(DiscoveryListener2 listener);

  /** 请求服务, 发现后回调 {@link DiscoveryListener2}. */
  void requestService(ServiceDescriptor descriptor, DiscoveryListener2 listener);
}
