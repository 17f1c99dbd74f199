/*
 * Sets a BasePopupFragment's inflater and mViewTreeRoot fields from two Dagger providers.
 * injectMembers pulls one value from each provider and hands it to a matching static setter. The
 * static setters can also be called directly to assign a chosen value. They write the fields
 * directly, so both fields must stay non-private and in this package for this class to compile.
 */
package com.miui.circulate.world.ui.base;

import android.view.LayoutInflater;

import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePopupFragment_MembersInjector implements MembersInjector<BasePopupFragment> {
    private final Provider<LayoutInflater> inflaterProvider;
    private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;

    public static MembersInjector<BasePopupFragment> create(Provider<LayoutInflater> inflaterProvider, Provider<DeviceListViewTreeRoot> viewTreeRootProvider) {
        return new BasePopupFragment_MembersInjector(inflaterProvider, viewTreeRootProvider);
    }

    public BasePopupFragment_MembersInjector(Provider<LayoutInflater> inflaterProvider, Provider<DeviceListViewTreeRoot> viewTreeRootProvider) {
        this.inflaterProvider = inflaterProvider;
        this.mViewTreeRootProvider = viewTreeRootProvider;
    }

    @Override
    public void injectMembers(BasePopupFragment basePopupFragment) {
        // Each provider's get() runs on every injection. Whether fragments share one inflater or
        // one view tree root therefore depends on how each provider is scoped.
        injectInflater(basePopupFragment, this.inflaterProvider.get());
        injectMViewTreeRoot(basePopupFragment, this.mViewTreeRootProvider.get());
    }

    public static void injectInflater(BasePopupFragment basePopupFragment, LayoutInflater layoutInflater) {
        basePopupFragment.inflater = layoutInflater;
    }

    public static void injectMViewTreeRoot(BasePopupFragment basePopupFragment, DeviceListViewTreeRoot deviceListViewTreeRoot) {
        basePopupFragment.mViewTreeRoot = deviceListViewTreeRoot;
    }
}
