/*
 * Holds OnClearedListener callbacks and calls every registered one when onCleared runs, serving as
 * both the activity-retained and the ViewModel lifecycle. Each method must run on the main thread.
 * Once cleared, adding or removing a listener throws IllegalStateException, so a late registration
 * is reported instead of silently never firing. Listeners sit in a HashSet, so adding the same
 * listener twice keeps a single copy, and call order is not fixed.
 */
package app.viewmodel.hilt;

import androidx.annotation.NonNull;

import dagger.hilt.android.ActivityRetainedLifecycle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ClearableListeners implements ActivityRetainedLifecycle, dagger.hilt.android.ViewModelLifecycle {
  private final Set<dagger.hilt.android.lifecycle.RetainedLifecycle.OnClearedListener> listeners = new HashSet<>();
  private boolean cleared = false;

  private void checkNotCleared() {
    if (cleared) {
      throw new IllegalStateException(
          "There was a race between the call to add/remove an "
              + "OnClearedListener and onCleared(). This can happen when posting to the Main "
              + "thread from a background thread, which is not supported.");
    }
  }

  public void onCleared() {
    dagger.hilt.android.internal.ThreadUtil.ensureMainThread();
    cleared = true;
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      ((dagger.hilt.android.lifecycle.RetainedLifecycle.OnClearedListener) iterator.next()).onCleared();
    }
  }

  @Override
  public void addOnClearedListener(@NonNull dagger.hilt.android.lifecycle.RetainedLifecycle.OnClearedListener listener) {
    dagger.hilt.android.internal.ThreadUtil.ensureMainThread();
    checkNotCleared();
    listeners.add(listener);
  }

  @Override
  public void removeOnClearedListener(@NonNull dagger.hilt.android.lifecycle.RetainedLifecycle.OnClearedListener listener) {
    dagger.hilt.android.internal.ThreadUtil.ensureMainThread();
    checkNotCleared();
    listeners.remove(listener);
  }
}
