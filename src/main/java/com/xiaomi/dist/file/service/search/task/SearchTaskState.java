package com.xiaomi.dist.file.service.search.task;

/**
 * 搜索任务状态
 */
public @interface SearchTaskState {
    /**
     * 默认
     */
    int SEARCH_DEFAULT = 0;
    /**
     * 初始化
     */
    int SEARCH_INIT = 1;
    /**
     * 开始
     */
    int SEARCH_START = 2;
    /**
     * 成功
     */
    int SEARCH_SUCCESS = 3;
    /**
     * 失败
     */
    int SEARCH_ERROR = 4;
    /**
     * 取消
     */
    int SEARCH_CANCEL = 5;
}
