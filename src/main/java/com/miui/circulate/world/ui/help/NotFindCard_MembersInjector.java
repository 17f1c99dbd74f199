/*
 * Dagger members injector that fills a NotFindCard's AppExecutors field from a provider. The
 * instance method fetches a fresh value from the provider on each call and passes it to the static
 * helper. Callers holding an AppExecutors can use that helper directly.
 */
package com.miui.circulate.world.ui.help;

import app.executors.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotFindCard_MembersInjector implements MembersInjector<NotFindCard> {
  private final Provider<AppExecutors> mAppExecutorsProvider;

  public NotFindCard_MembersInjector(Provider<AppExecutors> mAppExecutorsProvider) {
    this.mAppExecutorsProvider = mAppExecutorsProvider;
  }

  public static MembersInjector<NotFindCard> create(Provider<AppExecutors> mAppExecutorsProvider) {
    return new NotFindCard_MembersInjector(mAppExecutorsProvider);
  }

  @Override
  public void injectMembers(NotFindCard instance) {
    // The provider is queried per injection, so scoping of AppExecutors is decided by the
    // provider, not here.
    injectMAppExecutors(instance, mAppExecutorsProvider.get());
  }

  public static void injectMAppExecutors(NotFindCard instance, AppExecutors mAppExecutors) {
    // Writes the field directly, so executors must stay non-private and in this package.
    instance.executors = mAppExecutors;
  }
}
