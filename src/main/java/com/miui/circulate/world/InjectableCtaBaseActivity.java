/*
 * Base activity that owns a lazily created Hilt activity component manager, exposes its component,
 * and uses that component to inject CtaActivity's fields once the context becomes available.
 * componentManager builds the manager on first use, generatedComponent reads the component from
 * it, and injectIfNeeded casts that component to CtaActivityInjector. The default view-model
 * factory is also routed through Hilt.
 */
package com.miui.circulate.world;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import miuix.appcompat.app.AppCompatActivity;

abstract class InjectableCtaBaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
   /**
    * Volatile so that the double-checked read in componentManager sees a fully built manager
    * created on another thread.
    */
   private volatile ActivityComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   InjectableCtaBaseActivity() {
      this.registerContextListener();
   }

   private void registerContextListener() {
      this.addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            InjectableCtaBaseActivity.this.injectIfNeeded();
         }
      });
   }

   public final ActivityComponentManager componentManager() {
      // Lazily created once, double-checked under the lock
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   /**
    * Override point for subclasses that need a different manager; componentManager calls it at
    * most once, under the lock.
    */
   protected ActivityComponentManager createComponentManager() {
      return new ActivityComponentManager(this);
   }

   protected void injectIfNeeded() {
      // Guard so that a second context-available callback does not inject again.
      if (!this.injected) {
         this.injected = true;
         ((CtaActivityInjector)this.generatedComponent()).inject((CtaActivity)UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }
}
