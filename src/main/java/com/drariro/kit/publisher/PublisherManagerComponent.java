/*
 * Creates a PublisherRegistrar and, on the "register_manager" action or its alias "6", registers
 * the publisher manager with the host and returns an empty Bundle; any other action, and every
 * performTask code, throws IllegalArgumentException.
 */
package com.drariro.kit.publisher;

import android.os.Bundle;

public final class PublisherManagerComponent extends miuix.arch.component.AppComponentDelegate {
  @Override
  protected final PublisherRegistrar createAppComponent() {
    return new PublisherRegistrar();
  }

  @Override
  protected final Object callTask(Object client, String action, Object args) {
    switch (action) {
      case "register_manager":
      case "6": {
        ((PublisherRegistrar) getSingleton()).registerWithHost();
        return Bundle.EMPTY;
      }
    }
    throw new IllegalArgumentException("PublisherManagerComponent:" + action);
  }

  @Override
  protected final void performTask(Object client, int code) {
    throw new IllegalArgumentException("PublisherManagerComponent:" + code);
  }
}
