/*
 * Sets three dependencies on an existing ServiceManager by assigning its fields mApp,
 * mCommandExecutor and mHeadsetFeatureSwitcher directly. injectMembers takes one value from each
 * stored provider and passes it through the static inject methods. ServiceManager_Factory calls
 * the same static methods right after it constructs the object, so both paths write the fields the
 * same way.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;

import com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher;
import app.executors.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceManager_MembersInjector implements MembersInjector<ServiceManager> {
  private final Provider<Context> mAppProvider;

  private final Provider<AppExecutors> mCommandExecutorProvider;

  private final Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider;

  public ServiceManager_MembersInjector(Provider<Context> mAppProvider,
      Provider<AppExecutors> mCommandExecutorProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    this.mAppProvider = mAppProvider;
    this.mCommandExecutorProvider = mCommandExecutorProvider;
    this.mHeadsetFeatureSwitcherProvider = mHeadsetFeatureSwitcherProvider;
  }

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public static MembersInjector<ServiceManager> create(Provider<Context> mAppProvider,
      Provider<AppExecutors> mCommandExecutorProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    return new ServiceManager_MembersInjector(mAppProvider, mCommandExecutorProvider, mHeadsetFeatureSwitcherProvider);
  }

  @Override
  public void injectMembers(ServiceManager instance) {
    // Each call takes a fresh value from its provider and overwrites the earlier assignment, so
    // injecting the same instance twice replaces all three fields.
    injectMApp(instance, mAppProvider.get());
    injectMCommandExecutor(instance, mCommandExecutorProvider.get());
    injectMHeadsetFeatureSwitcher(instance, mHeadsetFeatureSwitcherProvider.get());
  }

  /**
   * Assigns the field directly rather than through a setter, so the field must be visible within
   * this package; the static form lets a caller inject a value without holding a provider.
   */
  public static void injectMApp(ServiceManager instance, Context mApp) {
    instance.mApp = mApp;
  }

  public static void injectMCommandExecutor(ServiceManager instance,
      AppExecutors mCommandExecutor) {
    instance.mCommandExecutor = mCommandExecutor;
  }

  public static void injectMHeadsetFeatureSwitcher(ServiceManager instance,
      HeadsetFeatureSwitcher mHeadsetFeatureSwitcher) {
    instance.mHeadsetFeatureSwitcher = mHeadsetFeatureSwitcher;
  }
}
