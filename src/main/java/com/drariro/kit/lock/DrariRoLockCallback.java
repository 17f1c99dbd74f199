package com.drariro.kit.lock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Events of one lock request. Every event carries the lock's uri and the tag it was requested
 * under; each method may be left at its default.
 */
@Keep
public interface DrariRoLockCallback {

  /**
   * Asked while this holder keeps the lock and another tag requests it. Returning true hands the
   * lock over; by default the holder keeps it.
   */
  default boolean onAcceptUnlock(@NonNull String lockUri, @NonNull String tag, @NonNull String identify) {
    return false;
  }

  default void onBeforeLockRevoke(@NonNull String lockUri, @NonNull String tag) {
  }

  default void onLockGranted(@NonNull String lockUri, @NonNull String tag) {
  }

  default void onLockRevoked(@NonNull String lockUri, @NonNull String tag) {
  }

  default void onRequestLockDenied(@NonNull String lockUri, @NonNull String tag) {
  }
}
