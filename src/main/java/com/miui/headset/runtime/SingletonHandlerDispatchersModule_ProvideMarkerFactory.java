/*
 * Supplies the AtomicLong from SingletonHandlerDispatchersModule.INSTANCE.provideMarker with no
 * inputs. create() returns the single factory kept in InstanceHolder.
 */
package com.miui.headset.runtime;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.atomic.AtomicLong;

import dagger.internal.Factory;
import dagger.internal.Preconditions;


@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SingletonHandlerDispatchersModule_ProvideMarkerFactory implements Factory<AtomicLong> {
  @Override
  public AtomicLong get() {
    // javax.inject.Singleton is recorded, yet get() itself calls the module each time and keeps
    // nothing. Any single shared AtomicLong therefore comes from outside this class.
    return provideMarker();
  }

  public static SingletonHandlerDispatchersModule_ProvideMarkerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AtomicLong provideMarker() {
    return Preconditions.checkNotNullFromProvides(SingletonHandlerDispatchersModule.INSTANCE.provideMarker());
  }

  private static final class InstanceHolder {
    private static final SingletonHandlerDispatchersModule_ProvideMarkerFactory INSTANCE = new SingletonHandlerDispatchersModule_ProvideMarkerFactory();
  }
}
