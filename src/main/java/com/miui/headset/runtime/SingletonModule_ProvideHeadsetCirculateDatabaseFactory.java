/*
 * Builds HeadsetCirculateDatabase from the application Context by passing it to
 * SingletonModule.INSTANCE.provideHeadsetCirculateDatabase, with a null check on the result.
 */
package com.miui.headset.runtime;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import dagger.internal.Factory;
import javax.inject.Provider;
import dagger.internal.Preconditions;


@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class SingletonModule_ProvideHeadsetCirculateDatabaseFactory implements Factory<HeadsetCirculateDatabase> {
  /**
   * Resolved on each get(). This class holds no database instance, so the recorded Singleton scope
   * is not enforced here and each get() reaches the module again.
   */
  private final Provider<Context> contextProvider;

  public SingletonModule_ProvideHeadsetCirculateDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HeadsetCirculateDatabase get() {
    return provideHeadsetCirculateDatabase(contextProvider.get());
  }

  public static SingletonModule_ProvideHeadsetCirculateDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new SingletonModule_ProvideHeadsetCirculateDatabaseFactory(contextProvider);
  }

  /**
   * Callable without a factory instance when a Context is already at hand.
   */
  public static HeadsetCirculateDatabase provideHeadsetCirculateDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(SingletonModule.INSTANCE.provideHeadsetCirculateDatabase(context));
  }
}
