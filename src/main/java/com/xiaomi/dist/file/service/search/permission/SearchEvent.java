/*
 * Holds the event names passed to InitSearchListener.onSearchNotifyEvent; with source retention
 * the annotation only marks String parameters and is gone at runtime.
 */
package com.xiaomi.dist.file.service.search.permission;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 初始化搜索监听器事件
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SearchEvent {
    String SEARCH_PERMISSION_AI_ENGINE_SUCCESS = "searchPermissionAIEngineSuccess";

    String SEARCH_PERMISSION_ALL_SEARCH = "searchPermissionAllSearch";

    String SEARCH_PERMISSION_AI_SEARCH = "searchPermissionAISearch";

}
