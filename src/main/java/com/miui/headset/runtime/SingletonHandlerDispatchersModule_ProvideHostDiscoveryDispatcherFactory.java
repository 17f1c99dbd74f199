/*
 * Supplies the HostDiscovery-qualified HandlerDispatcher from
 * SingletonHandlerDispatchersModule.INSTANCE.provideHostDiscoveryDispatcher. The factory needs no
 * inputs, so create() hands out one shared instance held in InstanceHolder instead of constructing
 * a new one.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.android.HandlerDispatcher;


@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.miui.headset.runtime.HostDiscovery")
@DaggerGenerated
public final class SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory implements Factory<HandlerDispatcher> {
  @Override
  public HandlerDispatcher get() {
    return provideHostDiscoveryDispatcher();
  }

  public static SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HandlerDispatcher provideHostDiscoveryDispatcher() {
    return Preconditions.checkNotNullFromProvides(SingletonHandlerDispatchersModule.INSTANCE.provideHostDiscoveryDispatcher());
  }

  /**
   * The JVM initializes this nested holder class on first access, so the shared factory is created
   * lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory INSTANCE = new SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory();
  }
}
