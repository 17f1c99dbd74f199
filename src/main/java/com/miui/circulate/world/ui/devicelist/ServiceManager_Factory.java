/*
 * Builds a ServiceManager for Dagger. The map of EvreVik services goes through the constructor,
 * and then the app Context, AppExecutors and HeadsetFeatureSwitcher are set on its fields through
 * ServiceManager_MembersInjector. Every get call asks each provider again, so whether the values
 * are shared is up to the providers, not this factory.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;

import com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher;
import app.executors.AppExecutors;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ServiceManager_Factory implements Factory<ServiceManager> {
  /**
   * Supplies the String-keyed service map that becomes the ServiceManager constructor argument.
   */
  private final Provider<Map<String, EvreVik>> serviceProvider;

  private final Provider<Context> mAppProvider;

  private final Provider<AppExecutors> mCommandExecutorProvider;

  private final Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider;

  public ServiceManager_Factory(Provider<Map<String, EvreVik>> serviceProvider,
      Provider<Context> mAppProvider, Provider<AppExecutors> mCommandExecutorProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    this.serviceProvider = serviceProvider;
    this.mAppProvider = mAppProvider;
    this.mCommandExecutorProvider = mCommandExecutorProvider;
    this.mHeadsetFeatureSwitcherProvider = mHeadsetFeatureSwitcherProvider;
  }

  @Override
  public ServiceManager get() {
    // Construction must come first because field injection needs an existing object, and all three
    // fields are assigned before the instance is handed back.
    ServiceManager instance = newInstance(serviceProvider.get());
    ServiceManager_MembersInjector.injectMApp(instance, mAppProvider.get());
    ServiceManager_MembersInjector.injectMCommandExecutor(instance, mCommandExecutorProvider.get());
    ServiceManager_MembersInjector.injectMHeadsetFeatureSwitcher(instance, mHeadsetFeatureSwitcherProvider.get());
    return instance;
  }

  /**
   * Only wraps the four providers; no provider is asked for a value until get runs.
   */
  public static ServiceManager_Factory create(
      Provider<Map<String, EvreVik>> serviceProvider, Provider<Context> mAppProvider,
      Provider<AppExecutors> mCommandExecutorProvider,
      Provider<HeadsetFeatureSwitcher> mHeadsetFeatureSwitcherProvider) {
    return new ServiceManager_Factory(serviceProvider, mAppProvider, mCommandExecutorProvider, mHeadsetFeatureSwitcherProvider);
  }

  /**
   * Uses no provider and injects no fields, so an instance made here has mApp, mCommandExecutor
   * and mHeadsetFeatureSwitcher left as the constructor sets them.
   */
  public static ServiceManager newInstance(Map<String, EvreVik> service) {
    return new ServiceManager(service);
  }
}
