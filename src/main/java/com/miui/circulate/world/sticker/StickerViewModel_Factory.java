/*
 * Supplies StickerViewModel instances to Dagger. get() pulls a StickerRepository from the stored
 * provider on each call and hands it to newInstance, while create wraps that provider in a new
 * factory.
 */
package com.miui.circulate.world.sticker;

import com.miui.circulate.world.sticker.repository.StickerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StickerViewModel_Factory implements Factory<StickerViewModel> {
  private final Provider<StickerRepository> repoProvider;

  public StickerViewModel_Factory(Provider<StickerRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public StickerViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static StickerViewModel_Factory create(Provider<StickerRepository> repoProvider) {
    return new StickerViewModel_Factory(repoProvider);
  }

  public static StickerViewModel newInstance(StickerRepository repo) {
    return new StickerViewModel(repo);
  }
}
