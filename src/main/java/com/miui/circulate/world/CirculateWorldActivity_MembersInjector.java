/*
 * Dagger members injector for CirculateWorldActivity. It holds providers for the two fields
 * inherited from BaseActivity and for the BallViewPool. injectMembers fills the inherited fields
 * through BaseActivity_MembersInjector's static setters, then sets mPool, fetching one value from
 * each provider per call.
 */
package com.miui.circulate.world;

import ball.BallViewPool;
import com.miui.circulate.world.ui.devicelist.CirculateIniter;
import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CirculateWorldActivity_MembersInjector implements MembersInjector<CirculateWorldActivity> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<CirculateIniter> mCirculateIniterProvider;

  private final Provider<BallViewPool> mPoolProvider;

  public CirculateWorldActivity_MembersInjector(Provider<ServiceManager> mServiceManagerProvider,
      Provider<CirculateIniter> mCirculateIniterProvider, Provider<BallViewPool> mPoolProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mCirculateIniterProvider = mCirculateIniterProvider;
    this.mPoolProvider = mPoolProvider;
  }

  public static MembersInjector<CirculateWorldActivity> create(
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<CirculateIniter> mCirculateIniterProvider, Provider<BallViewPool> mPoolProvider) {
    return new CirculateWorldActivity_MembersInjector(mServiceManagerProvider, mCirculateIniterProvider, mPoolProvider);
  }

  @Override
  public void injectMembers(CirculateWorldActivity instance) {
    // Inherited fields reuse the base injector's setters, so any change to BaseActivity's injected
    // fields must be reflected here too.
    BaseActivity_MembersInjector.injectMServiceManager(instance, mServiceManagerProvider.get());
    BaseActivity_MembersInjector.injectMCirculateIniter(instance, mCirculateIniterProvider.get());
    injectMPool(instance, mPoolProvider.get());
  }

  // Writes the field directly, so mPool must not be private.
  public static void injectMPool(CirculateWorldActivity instance, BallViewPool mPool) {
    instance.mPool = mPool;
  }
}
