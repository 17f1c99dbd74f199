/*
 * Performs Dagger member injection for OneHopCtaActivity: each injectMembers call pulls a
 * ServiceManager from the provider and writes it into the activity's mServiceManager field.
 */
package com.miui.circulate.world.onehop;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OneHopCtaActivity_MembersInjector implements MembersInjector<OneHopCtaActivity> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  public OneHopCtaActivity_MembersInjector(Provider<ServiceManager> mServiceManagerProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
  }

  public static MembersInjector<OneHopCtaActivity> create(
      Provider<ServiceManager> mServiceManagerProvider) {
    return new OneHopCtaActivity_MembersInjector(mServiceManagerProvider);
  }

  @Override
  public void injectMembers(OneHopCtaActivity instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
  }

  // Static so the field can be set from an instance already in hand, without a provider.
  public static void injectMServiceManager(OneHopCtaActivity instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }
}
