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
        FragmentGetContextFix.a_2,
        dagger.hilt.android.internal.managers.b_2.b_3,
        dagger.hilt.android.internal.managers.g_2.a_2,
        nf.a_2,
        of.a_2
{
}
