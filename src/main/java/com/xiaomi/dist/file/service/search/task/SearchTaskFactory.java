package com.xiaomi.dist.file.service.search.task;

import android.content.Context;

import com.xiaomi.dist.file.service.search.all.AllSearchAPI;
import com.xiaomi.dist.file.service.server.FSServerImpl;

import java.util.concurrent.ExecutorService;

/**
 * 搜索任务工厂
 */
public class SearchTaskFactory {
    /**
     * 创建搜索任务
     *
     * @param context    context
     * @param serverId   服务端id
     * @param scope      搜索范围
     * @param executor   搜索线程池
     * @param fsServer   服务端
     * @param allSearchAPI 全场景搜索
     * @return 搜索任务
     */
    public SearchTask<?> createSearchTask(Context context, String serverId,
                                          int scope,
                                          ExecutorService executor,
                                          FSServerImpl fsServer,
                                          AllSearchAPI allSearchAPI) {
        // Every task is an AllSearchTask. scope becomes its initial scope, which is ANDed with
        // each request's scope.
        return new AllSearchTask(context, serverId, scope, executor, fsServer, allSearchAPI);
    }
}
