package app.entrypoint;

import app.circulate.injection.AppCirculateActivityEntryPoint;

import com.miui.circulate.world.CirculateWorldInjector;
import com.miui.circulate.world.CtaActivityInjector;
import com.miui.circulate.world.base.CirculateAwareActivityInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class ViewComponentEntryPoint
        implements
        CirculateWorldInjector,
        CtaActivityInjector,
        CirculateAwareActivityInjector,
        AppCirculateActivityEntryPoint,

        dagger.hilt.android.components.ActivityComponent,

        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{
}
