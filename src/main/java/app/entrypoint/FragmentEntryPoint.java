package app.entrypoint;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class FragmentEntryPoint
        implements
        hf.b_2,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        of.a_2
{
}
