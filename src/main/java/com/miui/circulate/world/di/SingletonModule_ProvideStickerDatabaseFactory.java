/*
 * Supplies the StickerDatabase that SingletonModule creates from a Context, which is fetched from
 * its provider on each get().
 */
package com.miui.circulate.world.di;

import android.content.Context;

import com.miui.circulate.world.sticker.db.StickerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingletonModule_ProvideStickerDatabaseFactory implements Factory<StickerDatabase> {
  private final Provider<Context> appProvider;

  public SingletonModule_ProvideStickerDatabaseFactory(Provider<Context> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public StickerDatabase get() {
    return provideStickerDatabase(appProvider.get());
  }

  public static SingletonModule_ProvideStickerDatabaseFactory create(
      Provider<Context> appProvider) {
    return new SingletonModule_ProvideStickerDatabaseFactory(appProvider);
  }

  /**
   * Passes the context on unchanged. A null database from the module throws NullPointerException
   * rather than reaching the DAO factory.
   */
  public static StickerDatabase provideStickerDatabase(Context app) {
    return Preconditions.checkNotNullFromProvides(SingletonModule.INSTANCE.provideStickerDatabase(app));
  }
}
