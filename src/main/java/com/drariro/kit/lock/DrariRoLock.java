package com.drariro.kit.lock;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * One caller's handle on a named lock. requestLock returns 0 when granted, -1 when denied or
 * released and -2 when this handle already holds the lock.
 */
@Keep
public interface DrariRoLock {

  String uri();

  String tag();

  /**
   * The holder of the lock, a none holder (empty tag and identify) when it is free.
   */
  LockHolder getCurrentLockHolder();

  int requestLock();

  int requestLock(long timeoutMillis);

  /**
   * Takes the lock only when it is free; nobody is asked to give it up.
   */
  void requestTryLock();

  int requestUnlock();

  /**
   * Gives the lock up if held; the handle cannot be used afterwards.
   */
  int release();

  boolean isReleased();

  /**
   * Told of every grant of this lock. Kept only weakly.
   */
  void setWeakLockStatusListener(@Nullable LockStatusListener listener);

  void cleanLockStatusListener();
}
