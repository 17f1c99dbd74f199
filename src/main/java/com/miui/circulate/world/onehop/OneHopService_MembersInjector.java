/*
 * Performs Dagger member injection for OneHopService: each injectMembers call takes a
 * ServiceManager from the provider and writes it into the service's mServiceManager field.
 */
package com.miui.circulate.world.onehop;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OneHopService_MembersInjector implements MembersInjector<OneHopService> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  public OneHopService_MembersInjector(Provider<ServiceManager> mServiceManagerProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
  }

  public static MembersInjector<OneHopService> create(
      Provider<ServiceManager> mServiceManagerProvider) {
    return new OneHopService_MembersInjector(mServiceManagerProvider);
  }

  @Override
  public void injectMembers(OneHopService instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
  }

  // Static so the field can be set from an instance already in hand, without a provider.
  public static void injectMServiceManager(OneHopService instance, ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }
}
