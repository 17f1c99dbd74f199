/*
 * Runs a consumer on a value and logs, rather than rethrows, any Exception it throws; Errors still
 * propagate.
 */
package com.drariro.kit.lock;

import android.util.Log;

public abstract class SafeApply {

  public static void applyQuietly(Object value, Consumer2 consumer) {
    try {
      consumer.apply(value);
    } catch (Exception e) {
      Log.e("Sugar", "eat exception", e);
    }
  }

  public interface Supplier2 {
    Object get();
  }

  public interface Consumer2 {
    void apply(Object v);
  }

  public interface Task {
    void execute();
  }
}
