package app.entrypoint;

import com.miui.circulate.world.melmeza.VideoCardInjector;
import com.miui.circulate.world.ui.help.NotFindCardComponent;
import com.miui.circulate.world.view.ball.RootLayoutInjector;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class BallViewEntryPoint
        implements VideoCardInjector,
        NotFindCardComponent,
        RootLayoutInjector,
        dagger.hilt.android.components.ViewComponent,
        dagger.hilt.internal.GeneratedComponent
{
}
