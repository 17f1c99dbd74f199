/*
 * Dagger members injector that fills BaseActivity's two @Inject fields. injectMembers fetches one
 * value from each provider on every call and assigns it through the static setters. Because those
 * setters write the package-private fields directly, subclass injectors such as
 * CirculateWorldActivity_MembersInjector reuse them for the inherited fields.
 */
package com.miui.circulate.world;

import com.miui.circulate.world.ui.devicelist.CirculateIniter;
import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  private final Provider<CirculateIniter> mCirculateIniterProvider;

  public BaseActivity_MembersInjector(Provider<ServiceManager> mServiceManagerProvider,
      Provider<CirculateIniter> mCirculateIniterProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
    this.mCirculateIniterProvider = mCirculateIniterProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<ServiceManager> mServiceManagerProvider,
      Provider<CirculateIniter> mCirculateIniterProvider) {
    return new BaseActivity_MembersInjector(mServiceManagerProvider, mCirculateIniterProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
    injectMCirculateIniter(instance, mCirculateIniterProvider.get());
  }

  // Assigns without a null check, so the field must stay non-private for this to compile.
  public static void injectMServiceManager(BaseActivity instance, ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }

  public static void injectMCirculateIniter(BaseActivity instance, CirculateIniter mCirculateIniter) {
    instance.mCirculateIniter = mCirculateIniter;
  }
}
