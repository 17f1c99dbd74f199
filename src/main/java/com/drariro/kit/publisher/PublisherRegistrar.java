/*
 * Registers a new PublisherManagerImpl, bound to the global KitServiceRegistry, under
 * "publisher_manager".
 */
package com.drariro.kit.publisher;

import com.drariro.kit.KitServiceRegistry;

class PublisherRegistrar {
  void registerWithHost() {
    KitServiceRegistry h = KitServiceRegistry.getInstance();
    h.registerManager("publisher_manager", new PublisherManagerImpl(h));
  }
}
