package com.drariro.kit.lock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Arbitrates the named locks among the callers of this process. A lock has at most one holding
 * handle; a request for a held lock asks the holder's onAcceptUnlock and takes the lock over only
 * when the holder accepts. Grant, revoke and deny events run on the callback executor.
 */
public final class LockProviderClient implements LockProvider {

  /**
   * Shared by all clients of the process, so two clients see the same holder of a lock.
   */
  private static final Map<String, List<Handle>> HANDLES = new HashMap<>();
  private static final Map<String, Handle> HOLDERS = new HashMap<>();

  private final Executor callbackExecutor;

  public LockProviderClient(@NonNull Executor callbackExecutor) {
    this.callbackExecutor = callbackExecutor;
  }

  @Override
  public @Nullable DrariRoLock getLock(@NonNull String lockUri, @NonNull String tag) {
    synchronized (HANDLES) {
      List<Handle> handles = HANDLES.get(lockUri);
      if (handles != null) {
        for (Handle handle : handles) {
          if (handle.tag.equals(tag)) {
            return handle;
          }
        }
      }
      return null;
    }
  }

  @Override
  public @NonNull DrariRoLock requireLock(@NonNull Context context, @NonNull String lockUri,
      @NonNull String tag, @NonNull DrariRoLockCallback callback) {
    Handle handle = new Handle(lockUri, tag, context.getPackageName(), callback);
    synchronized (HANDLES) {
      List<Handle> handles = HANDLES.get(lockUri);
      if (handles == null) {
        handles = new ArrayList<>();
        HANDLES.put(lockUri, handles);
      }
      handles.add(handle);
    }
    return handle;
  }

  private final class Handle implements DrariRoLock, LockHolder {
    private final String uri;
    private final String tag;
    private final String identify;
    private final DrariRoLockCallback callback;
    private WeakReference<LockStatusListener> statusListener = new WeakReference<>(null);
    private boolean released;

    Handle(String uri, String tag, String identify, DrariRoLockCallback callback) {
      this.uri = uri;
      this.tag = tag;
      this.identify = identify;
      this.callback = callback;
    }

    @Override
    public String uri() {
      return uri;
    }

    @Override
    public @NonNull String tag() {
      return tag;
    }

    @Override
    public @NonNull String identify() {
      return identify;
    }

    @Override
    public LockHolder getCurrentLockHolder() {
      synchronized (HANDLES) {
        Handle holder = HOLDERS.get(uri);
        return holder != null ? holder : new NoneHolder();
      }
    }

    @Override
    public int requestLock() {
      return request(true);
    }

    /**
     * The lock is decided in this process without waiting, so the timeout never runs out.
     */
    @Override
    public int requestLock(long timeoutMillis) {
      return request(true);
    }

    @Override
    public void requestTryLock() {
      request(false);
    }

    private int request(boolean preempt) {
      Handle holder;
      synchronized (HANDLES) {
        if (released) {
          return -1;
        }
        holder = HOLDERS.get(uri);
        if (holder == this) {
          return -2;
        }
        if (holder == null) {
          grant();
          return 0;
        }
      }
      // The holder is asked outside the monitor, as it may call back into its own lock.
      if (preempt && holder.callback.onAcceptUnlock(uri, tag, identify)) {
        synchronized (HANDLES) {
          if (!released && HOLDERS.get(uri) == holder) {
            callbackExecutor.execute(() -> holder.callback.onBeforeLockRevoke(uri, holder.tag));
            callbackExecutor.execute(() -> holder.callback.onLockRevoked(uri, holder.tag));
            grant();
            return 0;
          }
        }
      }
      callbackExecutor.execute(() -> callback.onRequestLockDenied(uri, tag));
      return -1;
    }

    /**
     * Called holding the monitor: makes this handle the holder and tells it and every status
     * listener of the lock.
     */
    private void grant() {
      HOLDERS.put(uri, this);
      callbackExecutor.execute(() -> callback.onLockGranted(uri, tag));
      for (Handle handle : HANDLES.get(uri)) {
        LockStatusListener listener = handle.statusListener.get();
        if (listener != null) {
          callbackExecutor.execute(() -> listener.onLockGranted(handle.tag, uri, tag, identify));
        }
      }
    }

    @Override
    public int requestUnlock() {
      synchronized (HANDLES) {
        if (HOLDERS.get(uri) != this) {
          return -1;
        }
        HOLDERS.remove(uri);
      }
      callbackExecutor.execute(() -> callback.onLockRevoked(uri, tag));
      return 0;
    }

    @Override
    public int release() {
      requestUnlock();
      synchronized (HANDLES) {
        released = true;
        HANDLES.get(uri).remove(this);
      }
      return 0;
    }

    @Override
    public boolean isReleased() {
      synchronized (HANDLES) {
        return released;
      }
    }

    @Override
    public void setWeakLockStatusListener(@Nullable LockStatusListener listener) {
      statusListener = new WeakReference<>(listener);
    }

    @Override
    public void cleanLockStatusListener() {
      statusListener = new WeakReference<>(null);
    }
  }

  private static final class NoneHolder implements LockHolder {
    @Override
    public @NonNull String tag() {
      return "";
    }

    @Override
    public @NonNull String identify() {
      return "";
    }
  }
}
