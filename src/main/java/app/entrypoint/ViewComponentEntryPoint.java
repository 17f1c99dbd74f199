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

        hf.a_2,

        dagger.hilt.android.internal.lifecycle.a_2.a_3,
        dagger.hilt.android.internal.managers.f_2.a_2,
        ViewComponentManager.a_2,
        of.a_2
{
}
