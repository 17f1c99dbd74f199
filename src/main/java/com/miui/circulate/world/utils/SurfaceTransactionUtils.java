/*
 * Creates a new, empty SurfaceControl transaction for the caller to fill and apply.
 */
package com.miui.circulate.world.utils;

import android.view.SurfaceControl;

public abstract class SurfaceTransactionUtils {

  public static SurfaceControl.Transaction newTransaction() {
    return new SurfaceControl.Transaction();
  }
}
