/*
 * Base activity that injects CirculateWorldActivity's fields once, when the activity's context
 * first becomes available, by asking its own component for the CirculateWorldInjector entry point.
 */
package com.miui.circulate.world;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.miui.circulate.world.base.CirculateAwareActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableCirculateActivity extends CirculateAwareActivity {
   private boolean injected2;

   InjectableCirculateActivity(String name) {
      super(name);
      this.injected2 = false;
      // Registered in the constructor so the listener exists before creation reports that the
      // context is available.
      this.registerContextListener();
   }

   private void registerContextListener() {
      this.addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            InjectableCirculateActivity.this.injectMembers();
         }
      });
   }

   @Override
   protected void injectMembers() {
      // The flag limits injection to one run even if both the listener and the superclass call
      // this method.
      if (!this.injected2) {
         this.injected2 = true;
         ((CirculateWorldInjector)((GeneratedComponentManager)UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((CirculateWorldActivity)UnsafeCasts.unsafeCast(this));
      }

   }
}
