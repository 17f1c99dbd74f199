/*
 * Hilt base for AppCirculateActivity that injects its fields once the activity's context is
 * available. The constructor registers a listener that calls inject(). The injected flag makes
 * later calls no-ops, and the generated component is cast to
 * AppCirculateActivity_GeneratedInjector to do the injection.
 */
package com.miui.circulate.world;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_AppCirculateActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_AppCirculateActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AppCirculateActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectAppCirculateActivity(UnsafeCasts.unsafeCast(this));
    }
  }
}
