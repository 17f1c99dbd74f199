package com.drariro.kit.publisher;

import android.os.Bundle;

public final class PublisherManagerComponent extends miuix.arch.component.b_2 {
  @Override
  protected final PublisherRegistrar b() {
    return new PublisherRegistrar();
  }

  @Override
  protected final Object a(Object client, String action, Object args) {
    // Both the action name and the code "6" register the manager; any other action throws.
    switch (action) {
      case "register_manager":
      case "6": {
        ((PublisherRegistrar) c()).registerWithHost();
        return Bundle.EMPTY;
      }
    }
    throw new IllegalArgumentException("PublisherManagerComponent:" + action);
  }

  @Override
  protected final void d(Object client, int code) {
    // No integer codes are handled here, so every call throws.
    throw new IllegalArgumentException("PublisherManagerComponent:" + code);
  }
}
