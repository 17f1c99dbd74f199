package error.format;

/**
 * 错误信息格式化工具
 */
public interface ErrorFormatter {

    /**
     * 格式化输出
     *
     * @param target 目标
     */
    void format(Appendable target);

    /**
     * 获取throwable
     *
     * @return throwable
     */
    Throwable getThrowable();

}
