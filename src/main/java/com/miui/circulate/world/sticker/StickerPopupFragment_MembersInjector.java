/*
 * Fills a StickerPopupFragment's dependencies from three providers. injectMembers sets the
 * inflater and the view tree root through the BasePopupFragment_MembersInjector helpers, then sets
 * videoService through injectVideoService. create builds an injector from the same three
 * providers. Every injectMembers call takes a new value from each provider, so the fragment gets
 * whatever each provider's scope returns.
 */
package com.miui.circulate.world.sticker;

import android.view.LayoutInflater;

import com.miui.circulate.world.ui.base.BasePopupFragment_MembersInjector;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.VideoService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StickerPopupFragment_MembersInjector implements MembersInjector<StickerPopupFragment> {
    private final Provider<LayoutInflater> inflaterProvider;
    private final Provider<DeviceListViewTreeRoot> mViewTreeRootProvider;
    private final Provider<VideoService> videoServiceProvider;

    public StickerPopupFragment_MembersInjector(Provider<LayoutInflater> inflaterProvider, Provider<DeviceListViewTreeRoot> mViewTreeRootProvider, Provider<VideoService> videoServiceProvider) {
        this.inflaterProvider = inflaterProvider;
        this.mViewTreeRootProvider = mViewTreeRootProvider;
        this.videoServiceProvider = videoServiceProvider;
    }

    @Override
    public void injectMembers(StickerPopupFragment instance) {
        // The base fragment's members are set before the fragment's own videoService, one provider
        // call each.
        BasePopupFragment_MembersInjector.injectInflater(instance, inflaterProvider.get());
        BasePopupFragment_MembersInjector.injectMViewTreeRoot(instance, mViewTreeRootProvider.get());
        injectVideoService(instance, videoServiceProvider.get());
    }

    public static MembersInjector<StickerPopupFragment> create(Provider<LayoutInflater> inflaterProvider, Provider<DeviceListViewTreeRoot> mViewTreeRootProvider, Provider<VideoService> videoServiceProvider) {
        return new StickerPopupFragment_MembersInjector(inflaterProvider, mViewTreeRootProvider, videoServiceProvider);
    }

    /**
     * Assigns the field directly with no checks, so a null from the provider is stored as it is.
     */
    public static void injectVideoService(StickerPopupFragment instance, VideoService videoService) {
        instance.videoService = videoService;
    }
}
