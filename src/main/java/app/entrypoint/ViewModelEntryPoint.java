package app.entrypoint;

import app.di.ComponentFactory;

import com.miui.circulate.world.headset.ui.BackToBoxFragmentInjector;
import com.miui.circulate.world.sticker.StickerPopupEntryPoint;
import com.miui.circulate.world.ui.base.BaseFragmentInjector;
import com.miui.circulate.world.ui.devicelist.MainFragmentEntryPoint;
import com.miui.circulateplus.world.headset.HeadsetDetailFragmentInjector;
import com.miui.circulateplus.world.ui.appcirculate.AppCirculateDeviceInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class ViewModelEntryPoint
        implements
        ComponentFactory.Builder,

        BackToBoxFragmentInjector,
        StickerPopupEntryPoint,
        BaseFragmentInjector,
        MainFragmentEntryPoint,
        HeadsetDetailFragmentInjector,
        AppCirculateDeviceInjector,

        dagger.hilt.android.components.FragmentComponent,

        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{
}
