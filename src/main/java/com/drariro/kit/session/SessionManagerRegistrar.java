/*
 * Registers a SessionManagerImpl, built from the global registry's context and executor, under
 * "session_manager", the name given on SessionManager.
 */
package com.drariro.kit.session;

import android.content.Context;

import com.drariro.kit.KitServiceRegistry;

class SessionManagerRegistrar {
  void registerWithHost() {
    KitServiceRegistry h = KitServiceRegistry.getInstance();
    Context c = h.getContext();
    h.registerManager("session_manager", new SessionManagerImpl(c, h.getExecutor()));
  }
}
