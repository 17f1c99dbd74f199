/*
 * Discovery callbacks; onDeviceFound defaults to a no-op, so implementers need only the added,
 * removed and error callbacks.
 */
package app.service;

public interface DiscoveryListener2 {
  default void onDeviceFound(CirculateSession session) {
  }

  void onDeviceAdded(CirculateSession session);

  void onDeviceRemoved(CirculateSession session);

  void onError(Throwable err);
}
