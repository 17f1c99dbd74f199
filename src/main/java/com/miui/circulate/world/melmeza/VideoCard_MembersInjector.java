/*
 * Performs Dagger member injection for VideoCard: each injectMembers call fetches a ServiceManager
 * from the provider and assigns it to the card's mServiceManager field.
 */
package com.miui.circulate.world.melmeza;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VideoCard_MembersInjector implements MembersInjector<VideoCard> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  public VideoCard_MembersInjector(Provider<ServiceManager> mServiceManagerProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
  }

  public static MembersInjector<VideoCard> create(
      Provider<ServiceManager> mServiceManagerProvider) {
    return new VideoCard_MembersInjector(mServiceManagerProvider);
  }

  @Override
  public void injectMembers(VideoCard instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
  }

  // Static so the field can be set from an instance already in hand, without going through the
  // provider.
  public static void injectMServiceManager(VideoCard instance, ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }
}
