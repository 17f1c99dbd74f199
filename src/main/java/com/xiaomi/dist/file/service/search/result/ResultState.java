package com.xiaomi.dist.file.service.search.result;

/**
 * 搜索结果状态
 */
public @interface ResultState {
    /**
     * 搜索结果成功
     */
    int RESULT_SUCCESS = 0;
    /**
     * 搜索结果失败
     */
    int RESULT_ERROR = -1;
}
