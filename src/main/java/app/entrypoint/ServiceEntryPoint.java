package app.entrypoint;

/**
 * 汇总所实现接口的组件类型。
 */
public abstract class ServiceEntryPoint implements
        hf.g_2,
        of.a_2
{

}
