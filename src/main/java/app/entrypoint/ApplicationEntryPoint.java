package app.entrypoint;

import app.di.ApplicationComponent;

import dagger.hilt.android.flags.FragmentGetContextFix;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class ApplicationEntryPoint
        implements
        DrariRoApplicationInjector,
        ApplicationComponent,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.components.SingletonComponent,
        dagger.hilt.internal.GeneratedComponent
{
}
