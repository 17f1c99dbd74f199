/*
 * Dagger members injector that sets RootLayout's mViewTreeRoot from a provider: injectMembers
 * calls the provider's get once per injection and passes the result to the static setter.
 */
package com.miui.circulate.world.view.ball;

import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootLayout_MembersInjector implements MembersInjector<RootLayout> {
  private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;

  public RootLayout_MembersInjector(Provider<DeviceListViewTreeRoot> mViewTreeRootProvider) {
    this.mViewTreeRootProvider = mViewTreeRootProvider;
  }

  public static MembersInjector<RootLayout> create(
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider) {
    return new RootLayout_MembersInjector(mViewTreeRootProvider);
  }

  @Override
  public void injectMembers(RootLayout instance) {
    // Each injection asks the provider again, so whether instances share one tree root depends on
    // how that binding is scoped.
    injectMViewTreeRoot(instance, mViewTreeRootProvider.get());
  }

  public static void injectMViewTreeRoot(RootLayout instance,
      DeviceListViewTreeRoot mViewTreeRoot) {
    // The field is assigned directly, so RootLayout must keep it non-private.
    instance.mViewTreeRoot = mViewTreeRoot;
  }
}
