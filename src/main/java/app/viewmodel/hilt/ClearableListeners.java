package app.viewmodel.hilt;

import androidx.annotation.NonNull;
import androidx.appcompat.app.q_2;

import gf.a_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * One instance per ViewModel. Listeners can be added and removed only until onCleared runs; after
 * that, both calls throw.
 */
public final class ClearableListeners implements a_2, gf.c_2 {
  private final Set<mf.a_2.a_3> listeners = new HashSet<>();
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
    if_.b_2.a();
    // This is set before the listeners are visited, so any add or remove made from then on fails
    // in checkNotCleared.
    cleared = true;
    Iterator iterator = listeners.iterator();
    if (iterator.hasNext()) {
      q_2.a(iterator.next());
      throw null;
    }
  }

  @Override
  public void addOnClearedListener(@NonNull mf.a_2.a_3 listener) {
    if_.b_2.a();
    checkNotCleared();
    listeners.add(listener);
  }

  @Override
  public void removeOnClearedListener(@NonNull mf.a_2.a_3 listener) {
    if_.b_2.a();
    checkNotCleared();
    listeners.remove(listener);
  }
}
