/*
 * Creates a SessionManagerRegistrar and, on the "register_manager" action or its alias "21",
 * registers the session manager with the host and returns an empty Bundle; any other action, and
 * every performTask code, throws IllegalArgumentException.
 */
package com.drariro.kit.session;

import android.os.Bundle;

public final class SessionManagerComponent extends miuix.arch.component.AppComponentDelegate {
  @Override
  protected final SessionManagerRegistrar createAppComponent() {
    return new SessionManagerRegistrar();
  }

  @Override
  protected final Object callTask(Object client, String action, Object args) {
    switch (action) {
      case "register_manager":
      case "21": {
        ((SessionManagerRegistrar) getSingleton()).registerWithHost();
        return Bundle.EMPTY;
      }
    }
    throw new IllegalArgumentException("SessionManagerComponent:" + action);
  }

  @Override
  protected final void performTask(Object client, int code) {
    throw new IllegalArgumentException("SessionManagerComponent:" + code);
  }
}
