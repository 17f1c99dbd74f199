/*
 * Supplies MainStickerView with its PanelDisplayStrategy. Each injectMembers call takes a value
 * from the provider and writes it straight into the view's package-visible mPanelDisplayStrategy
 * field, which bindDeviceInfo later depends on. create wraps a provider in a new injector.
 */
package com.miui.circulate.world.sticker;

import com.miui.circulate.world.sticker.panel.PanelDisplayStrategy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainStickerView_MembersInjector implements MembersInjector<MainStickerView> {
    private final Provider<PanelDisplayStrategy> mPanelDisplayStrategyProvider;

    public MainStickerView_MembersInjector(Provider<PanelDisplayStrategy> mPanelDisplayStrategyProvider) {
        this.mPanelDisplayStrategyProvider = mPanelDisplayStrategyProvider;
    }

    @Override
    public void injectMembers(MainStickerView instance) {
        // Provider.get runs on every injection, so whether views share one strategy depends on how
        // the provider is scoped.
        injectMPanelDisplayStrategy(instance, mPanelDisplayStrategyProvider.get());
    }

    public static MembersInjector<MainStickerView> create(javax.inject.Provider<PanelDisplayStrategy> mPanelDisplayStrategyProvider) {
        return new MainStickerView_MembersInjector(mPanelDisplayStrategyProvider);
    }

    public static void injectMPanelDisplayStrategy(MainStickerView instance, PanelDisplayStrategy mPanelDisplayStrategy) {
        instance.mPanelDisplayStrategy = mPanelDisplayStrategy;
    }
}
