package com.drariro.kit.session;

import android.os.Bundle;

public final class SessionManagerComponent extends miuix.arch.component.b_2 {
  @Override
  protected final SessionManagerRegistrar b() {
    return new SessionManagerRegistrar();
  }

  @Override
  protected final Object a(Object client, String action, Object args) {
    // Both the action name and the code "21" register the manager; any other action throws.
    switch (action) {
      case "register_manager":
      case "21": {
        ((SessionManagerRegistrar) c()).registerWithHost();
        return Bundle.EMPTY;
      }
    }
    throw new IllegalArgumentException("SessionManagerComponent:" + action);
  }

  @Override
  protected final void d(Object client, int code) {
    // No integer codes are handled here, so every call throws.
    throw new IllegalArgumentException("SessionManagerComponent:" + code);
  }
}
