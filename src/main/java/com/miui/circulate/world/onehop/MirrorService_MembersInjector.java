/*
 * Sets MirrorService's package-private mServiceManager field from a Provider. create or the
 * constructor stores the provider, and each injectMembers call takes a ServiceManager from it and
 * assigns it through the static injectMServiceManager. The field must be set before
 * MirrorService.onCreate, which calls it.
 */
package com.miui.circulate.world.onehop;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MirrorService_MembersInjector implements MembersInjector<MirrorService> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  public MirrorService_MembersInjector(Provider<ServiceManager> mServiceManagerProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
  }

  public static MembersInjector<MirrorService> create(
      Provider<ServiceManager> mServiceManagerProvider) {
    return new MirrorService_MembersInjector(mServiceManagerProvider);
  }

  @Override
  public void injectMembers(MirrorService instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
  }

  public static void injectMServiceManager(MirrorService instance, ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }
}
