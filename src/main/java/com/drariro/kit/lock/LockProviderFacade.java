/*
 * Static entry point that forwards lock lookups and blocking lock requests to one shared
 * LockProviderClient, which is created lazily on first use. release drops the strong reference but
 * keeps a weak one. A later call then reuses the same client if it has not been collected, or
 * builds a new one otherwise. getImpl and release both synchronize on the class, so the two fields
 * change together.
 */
package com.drariro.kit.lock;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import java.lang.ref.WeakReference;

import support.NamedComponents;

@Keep
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
@SuppressWarnings("WeakerAccess")
public final class LockProviderFacade {
  private static WeakReference<LockProviderClient> sImplWeakRef;
  private static LockProviderClient sClient;

  private LockProviderFacade() {
  }

  private static synchronized LockProvider getImpl() {
    if (sClient == null) {
      sClient = sImplWeakRef != null ? sImplWeakRef.get() : null;
      sClient = sClient == null ? new LockProviderClient(NamedComponents.create("callback")) : sClient;
    }
    return sClient;
  }

  /**
   * 获取锁。
   */
  public static @Nullable DrariRoLock getLock(@NonNull String callerTag, @NonNull String name) {
    return getImpl().getLock(callerTag, name);
  }

  /**
   * 申请一个锁，阻塞执行。当返回时已经获得锁或者出现异常。
   */
  @WorkerThread
  public static @NonNull DrariRoLock requireLock(
      @NonNull Context context,
      @NonNull String callerTag,
      @NonNull String name,
      @NonNull DrariRoLockCallback callback
  ) {
    return getImpl().requireLock(context, callerTag, name, callback);
  }

  /**
   * 释放代理对象，仅保留其弱引用。
   */
  public static synchronized void release() {
    // Calling release twice in a row wraps a null client, so the earlier weak reference is lost.
    sImplWeakRef = new WeakReference<>(sClient);
    sClient = null;
  }
}
