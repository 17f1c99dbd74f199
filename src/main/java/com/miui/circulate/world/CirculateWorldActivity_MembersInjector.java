package com.miui.circulate.world;

import com.miui.circulate.world.controller.impl.BallPool;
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

  private final Provider<BallPool> mPoolProvider;

  public CirculateWorldActivity_MembersInjector(Provider<ServiceManager> mServiceManagerProvider,
      Provider<CirculateIniter> mCirculateIniterProvider, Provider<BallPool> mPoolProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mCirculateIniterProvider = mCirculateIniterProvider;
    this.mPoolProvider = mPoolProvider;
  }

  public static MembersInjector<CirculateWorldActivity> create(
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<CirculateIniter> mCirculateIniterProvider, Provider<BallPool> mPoolProvider) {
    return new CirculateWorldActivity_MembersInjector(mServiceManagerProvider, mCirculateIniterProvider, mPoolProvider);
  }

  @Override
  public void injectMembers(CirculateWorldActivity instance) {
    // Base fields are assigned exactly as BaseActivity_MembersInjector assigns them, so both
    // injectors stay consistent.
    BaseActivity_MembersInjector.injectMServiceManager(instance, mServiceManagerProvider.get());
    BaseActivity_MembersInjector.injectMCirculateIniter(instance, mCirculateIniterProvider.get());
    injectMPool(instance, mPoolProvider.get());
  }

  // A direct assignment, so mPool must remain non-private.
  public static void injectMPool(CirculateWorldActivity instance, BallPool mPool) {
    instance.mPool = mPool;
  }
}
