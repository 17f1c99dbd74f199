package com.xiaomi.dist.file.service.report;

/**
 * Error reporting sink. Each method tags its event with a different tip.
 */
public interface IReporter {
    /**
     * trackError
     * 错误事件埋点
     *
     * @param errorCode 错误码
     */
    void trackError(String errorCode);

    /**
     * trackSearchError
     * 搜索异常事件埋点
     *
     * @param errorCode 异常事件码
     */
    void trackSearchError(String errorCode);
}
