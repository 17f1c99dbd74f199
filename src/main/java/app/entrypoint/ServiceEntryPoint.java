package app.entrypoint;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class ServiceEntryPoint implements
        dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent
{

}
