package com.xiaomi.dist.universalclipboardservice.report;

import java.util.Map;

/**
 * 上报接口
 */
public interface IReporter {

    /**
     * 上报接口
     *
     * @param eventName eventName
     * @param params    参数
     */
    void track(String eventName, Map<String, Object> params);

}
