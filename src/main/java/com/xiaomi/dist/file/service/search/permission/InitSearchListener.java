package com.xiaomi.dist.file.service.search.permission;

/**
 * 初始化搜索监听器
 */
public interface InitSearchListener {
    /**
     * 回调初始化搜索结果
     *
     * @param code 初始化结果
     */
    void onSearchInitResult(int code);

    /**
     * 回调搜索事件
     *
     * @param eventName 事件名称
     */
    void onSearchNotifyEvent(@SearchEvent String eventName);

}
