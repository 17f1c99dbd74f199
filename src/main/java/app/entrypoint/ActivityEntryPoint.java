package app.entrypoint;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class ActivityEntryPoint implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{
}
