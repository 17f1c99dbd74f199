package app.entrypoint;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class ActivityEntryPoint implements
        hf.f_2,
        kf.b_2.b_3,
        of.a_2
{
}
