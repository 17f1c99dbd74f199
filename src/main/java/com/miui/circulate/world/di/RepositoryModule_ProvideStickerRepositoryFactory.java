/*
 * Supplies the StickerRepository that RepositoryModule builds from a StickerDao and AppExecutors.
 * Each get() requests both dependencies from their providers and hands them to the module. Whether
 * the repository is shared depends on the binding's scope, not on this factory.
 */
package com.miui.circulate.world.di;

import com.miui.circulate.world.sticker.dao.StickerDao;
import app.executors.AppExecutors;
import com.miui.circulate.world.sticker.repository.StickerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideStickerRepositoryFactory implements Factory<StickerRepository> {
  private final Provider<StickerDao> stickerDaoProvider;

  private final Provider<AppExecutors> appExecutorsProvider;

  public RepositoryModule_ProvideStickerRepositoryFactory(
      Provider<StickerDao> stickerDaoProvider, Provider<AppExecutors> appExecutorsProvider) {
    this.stickerDaoProvider = stickerDaoProvider;
    this.appExecutorsProvider = appExecutorsProvider;
  }

  @Override
  public StickerRepository get() {
    // Requests the DAO before the executors, which matters only if resolving either one has side
    // effects.
    return provideStickerRepository(stickerDaoProvider.get(), appExecutorsProvider.get());
  }

  public static RepositoryModule_ProvideStickerRepositoryFactory create(
      Provider<StickerDao> stickerDaoProvider, Provider<AppExecutors> appExecutorsProvider) {
    return new RepositoryModule_ProvideStickerRepositoryFactory(stickerDaoProvider, appExecutorsProvider);
  }

  /**
   * Direct entry point that takes dependencies already built. A null repository from the module
   * throws NullPointerException.
   */
  public static StickerRepository provideStickerRepository(StickerDao stickerDao,
      AppExecutors appExecutors) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideStickerRepository(stickerDao, appExecutors));
  }
}
