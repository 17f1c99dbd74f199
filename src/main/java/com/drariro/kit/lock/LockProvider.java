package com.drariro.kit.lock;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

@Keep
public interface LockProvider {

  /**
   * The handle an earlier requireLock made for this lock uri and tag, null if none is open.
   */
  @Nullable
  DrariRoLock getLock(@NonNull String lockUri, @NonNull String tag);

  /**
   * Opens a handle on the lock for the tag; the lock itself is taken with requestLock.
   */
  @WorkerThread
  @NonNull
  DrariRoLock requireLock(
      @NonNull Context context,
      @NonNull String lockUri,
      @NonNull String tag,
      @NonNull DrariRoLockCallback callback);
}
