/*
 * Dagger member injector that fills MirrorCtaActivity's mServiceManager field. create wraps a
 * provider, and injectMembers asks that provider for a value on each call and passes it to the
 * static setter, which assigns the field directly.
 */
package com.miui.circulate.world.onehop;

import com.miui.circulate.world.ui.devicelist.ServiceManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MirrorCtaActivity_MembersInjector implements MembersInjector<MirrorCtaActivity> {
  private final Provider<ServiceManager> mServiceManagerProvider;

  public MirrorCtaActivity_MembersInjector(Provider<ServiceManager> mServiceManagerProvider) {
    this.mServiceManagerProvider = mServiceManagerProvider;
  }

  public static MembersInjector<MirrorCtaActivity> create(
      Provider<ServiceManager> mServiceManagerProvider) {
    return new MirrorCtaActivity_MembersInjector(mServiceManagerProvider);
  }

  @Override
  public void injectMembers(MirrorCtaActivity instance) {
    injectMServiceManager(instance, mServiceManagerProvider.get());
  }

  // Static so generated component code can set the field without an injector instance; direct
  // assignment works because the field is package-private in the same package.
  @InjectedFieldSignature("com.miui.circulate.world.onehop.MirrorCtaActivity.mServiceManager")
  public static void injectMServiceManager(MirrorCtaActivity instance,
      ServiceManager mServiceManager) {
    instance.mServiceManager = mServiceManager;
  }
}
