package com.drariro.kit.lock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Receives grant notifications; empty holderTag and holderIdentify mean no holder, as in
 * LockHolder.
 */
@Keep
public interface LockStatusListener {

  /**
   * 锁获得回调
   *
   * @param callerTag      调用方Tag
   * @param name           锁名字
   * @param holderTag      锁持有方Tag
   * @param holderIdentify 锁持有方唯一标识
   */
  @WorkerThread
  void onLockGranted(
      @NonNull String callerTag,
      @NonNull String name,
      @NonNull String holderTag,
      @NonNull String holderIdentify
  );
}
