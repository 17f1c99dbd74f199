/*
 * Supplies the StickerDao that SingletonModule obtains from a StickerDatabase. On every get() the
 * database provider is asked first, then the module is called.
 */
package com.miui.circulate.world.di;

import com.miui.circulate.world.sticker.dao.StickerDao;
import com.miui.circulate.world.sticker.db.StickerDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SingletonModule_ProvideStickerDaoFactory implements Factory<StickerDao> {
  private final Provider<StickerDatabase> databaseProvider;

  public SingletonModule_ProvideStickerDaoFactory(Provider<StickerDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public StickerDao get() {
    return provideStickerDao(databaseProvider.get());
  }

  public static SingletonModule_ProvideStickerDaoFactory create(
      Provider<StickerDatabase> databaseProvider) {
    return new SingletonModule_ProvideStickerDaoFactory(databaseProvider);
  }

  /**
   * Accepts an already built database for use outside the provider chain. A null DAO from the
   * module throws NullPointerException.
   */
  public static StickerDao provideStickerDao(StickerDatabase database) {
    return Preconditions.checkNotNullFromProvides(SingletonModule.INSTANCE.provideStickerDao(database));
  }
}
