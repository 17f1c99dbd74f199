/*
 * Callback taking a session URL and an integer reason code.
 */
package com.drariro.kit.session;

public interface ForcedRemovalListener {
  void onForceRemovedFromSession(String sessionUrl, int reason);
}
