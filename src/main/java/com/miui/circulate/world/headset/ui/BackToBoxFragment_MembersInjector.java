/*
 * Fills the three injected fields of a BackToBoxFragment. The layout inflater and view tree root
 * go through the setters of BasePopupFragment_MembersInjector, and the activity fragment manager
 * goes through this class's own setter. Inherited fields are written first, then the fragment's
 * own field, each from a provider read once per injectMembers call.
 */
package com.miui.circulate.world.headset.ui;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.ui.base.BasePopupFragment_MembersInjector;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BackToBoxFragment_MembersInjector implements MembersInjector<BackToBoxFragment> {
  private final Provider<LayoutInflater> inflaterProvider;

  private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;

  private final Provider<FragmentManager> activityFragmentManagerProvider;

  public BackToBoxFragment_MembersInjector(Provider<LayoutInflater> inflaterProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider,
      Provider<FragmentManager> activityFragmentManagerProvider) {
    this.inflaterProvider = inflaterProvider;
    this.mViewTreeRootProvider = mViewTreeRootProvider;
    this.activityFragmentManagerProvider = activityFragmentManagerProvider;
  }

  public static MembersInjector<BackToBoxFragment> create(
      Provider<LayoutInflater> inflaterProvider,
      Provider<DeviceListViewTreeRoot> mViewTreeRootProvider,
      Provider<FragmentManager> activityFragmentManagerProvider) {
    return new BackToBoxFragment_MembersInjector(inflaterProvider, mViewTreeRootProvider, activityFragmentManagerProvider);
  }

  // The two base setters must accept a BackToBoxFragment, so the fragment has to stay a subtype of
  // whatever type those setters take. A provider that throws leaves the earlier fields already
  // set.
  @Override
  public void injectMembers(BackToBoxFragment instance) {
    BasePopupFragment_MembersInjector.injectInflater(instance, inflaterProvider.get());
    BasePopupFragment_MembersInjector.injectMViewTreeRoot(instance, mViewTreeRootProvider.get());
    injectActivityFragmentManager(instance, activityFragmentManagerProvider.get());
  }

  // Stores the manager as given, null included.
  public static void injectActivityFragmentManager(BackToBoxFragment instance,
      FragmentManager activityFragmentManager) {
    instance.activityFragmentManager = activityFragmentManager;
  }
}
