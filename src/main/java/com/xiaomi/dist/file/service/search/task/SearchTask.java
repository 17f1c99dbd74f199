/*
 * Base for one remote search that runs once on a worker thread. search() stores the client id,
 * search id and raw parameters and submits the task, and run() goes through startSearch: parse the
 * parameters, call checkRequestParams, and if that returns null, call requestSearchData and then
 * responseSearchData before sending the Gson-serialized response through sendSearchResponse.
 * mSearchTaskState is shared with cancel(), which may be called from another thread. It moves INIT
 * → START → SUCCESS or ERROR, or to CANCEL. Each check-and-set runs under the task's monitor, so
 * CANCEL is never overwritten by SUCCESS or ERROR, and cancel() leaves a finished state alone.
 */
package com.xiaomi.dist.file.service.search.task;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.xiaomi.dist.file.service.search.request.SearchRequestInfo;
import com.xiaomi.dist.file.service.search.result.ResultState;
import com.xiaomi.dist.file.service.search.result.SearchResponse;
import com.xiaomi.dist.file.service.utils.GsonUtil;
import com.xiaomi.dist.file.service.utils.Logger;

import java.util.concurrent.ExecutorService;

/**
 * 搜索任务抽象类
 */
public abstract class SearchTask<T> implements Runnable {
    private static final String TAG = "SearchTask";
    /**
     * 当前系统的context
     */
    protected Context mContext;
    /**
     * 执行搜索任务的线程池
     */
    protected ExecutorService mTaskExecutor;
    /**
     * 客户端设备id
     */
    protected String mClientDeviceId;
    /**
     * 服务端设备id
     */
    protected String mServerDeviceId;
    /**
     * 用来标记每次访问，打印日志用
     */
    protected String mSearchId;
    /**
     * 支持的搜索类型
     */
    protected int mSupportSearchType;
    /**
     * 搜索状态：0默认 1初始化 2开始 3成功 4失败 5取消
     */
    private volatile int mSearchTaskState = SearchTaskState.SEARCH_INIT;
    /**
     * 搜索参数；没有解析
     */
    protected String mSearchParams;
    /**
     * 搜索参数：根据搜索中的参数信息解析出来
     * example：
     * {
     * "search_key":"test",
     * "search_scope":7,
     * "search_timeout":-1
     * }
     */
    protected SearchRequestInfo mSearchRequestInfo;
    /**
     * 搜索关键字：供索引查询
     */
    protected String mSearchKey;

    /**
     * Client id, search id and parameters are not set here but in search(), so log lines written
     * before that start with "null:".
     */
    public SearchTask(Context context, String serverDeviceId, int supportSearchType, ExecutorService taskExecutor) {
        this.mContext = context;
        this.mServerDeviceId = serverDeviceId;
        this.mSupportSearchType = supportSearchType;
        this.mTaskExecutor = taskExecutor;
    }

    /**
     * 重置搜索结果
     *
     * @param code       {@link com.xiaomi.dist.file.service.search.result.ResultState}
     * @param msg        搜索失败的情况信息
     * @param resultData 搜索后数据内容，json格式
     * @return 处理后的数据
     */
    private SearchResponse createSearchResponse(int code, String msg, JsonElement resultData) {
        // Reads the ids and parameters set by search(), so it gives full responses only after
        // search() has run.
        SearchResponse searchResponse = new SearchResponse();
        searchResponse.setServerSearchId(mSearchId);
        searchResponse.setCode(code);
        searchResponse.setMsg(msg);
        searchResponse.setSearchParams(mSearchParams);
        searchResponse.setClientDeviceId(mClientDeviceId);
        searchResponse.setServerDeviceId(mServerDeviceId);
        searchResponse.setSupportSearchType(mSupportSearchType);
        searchResponse.setSearchResult(resultData);
        return searchResponse;
    }

    /**
     * 搜索参数校验
     *
     * @return null 校验通过；否则为校验失败的搜索结果
     */
    protected abstract SearchResponse checkRequestParams();

    /**
     * 搜索任务执行异常后，返回错误结果
     *
     * @param msg 错误信息
     * @return 搜索结果
     */
    protected SearchResponse errorResponse(String msg) {
        Logger.e(TAG, getTaskLogMsg("SearchTask: search error msg = " + msg));
        // The lock keeps this check-and-set atomic against cancel(); once a task is cancelled, an
        // error does not turn it back into a failed task.
        synchronized (this) {
            if (!isCancel()) {
                mSearchTaskState = SearchTaskState.SEARCH_ERROR;
            }
        }
        // Error responses always carry an empty JSON array as their result, never null.
        return createSearchResponse(ResultState.RESULT_ERROR, msg, new JsonArray());
    }

    /**
     * 通用的日志信息输出
     *
     * @param msg 日志信息
     * @return 日志信息
     */
    protected String getTaskLogMsg(String msg) {
        // Example: search id "abc" and message "start" give "abc:start".
        return mSearchId + ":" + msg;
    }

    /**
     * 搜索是否取消
     *
     * @return true：取消搜索 false:未取消
     */
    private boolean isCancel() {
        return mSearchTaskState == SearchTaskState.SEARCH_CANCEL;
    }

    /**
     * 搜索是否异常
     *
     * @return true：异常 false:正常
     */
    private boolean isError() {
        return mSearchTaskState == SearchTaskState.SEARCH_ERROR;
    }

    /**
     * 搜索是否结束
     *
     * @return true：搜索结束 false：未完成搜索
     */
    private boolean isFinish() {
        // INIT and START are the only states that count as unfinished.
        return isSuccess() || isCancel() || isError();
    }

    /**
     * 搜索是否成功
     *
     * @return true：成功 false：失败
     */
    private boolean isSuccess() {
        return mSearchTaskState == SearchTaskState.SEARCH_SUCCESS;
    }

    /**
     * 请求搜索数据
     *
     * @return 搜索结果
     */
    protected abstract T requestSearchData();

    /**
     * 根据搜索数据生成搜索结果
     *
     * @return 搜索结果
     */
    protected abstract SearchResponse responseSearchData(T searchData);

    @Override
    public void run() {
        Logger.i(TAG, getTaskLogMsg("SearchTask: current thread = " + Thread.currentThread().getName()));
        startSearch();
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        final long startTime = System.currentTimeMillis();
        // If cancel() ran before the worker picked the task up, the task ends here and the client
        // receives no response.
        synchronized (this) {
            if (isCancel()) {
                return;
            }
            mSearchTaskState = SearchTaskState.SEARCH_START;
        }
        // A null parse result is not handled here; AllSearchTask.checkRequestParams reports it as
        // a parameter error.
        mSearchRequestInfo = GsonUtil.fromJson(mSearchParams, SearchRequestInfo.class);

        // 1. param check
        SearchResponse searchResponse = checkRequestParams();

        // 2. request search
        if (searchResponse == null) {
            Logger.d(TAG, getTaskLogMsg("SearchTask: check request params success"));
            // Runs outside the lock and may take a long time, so cancel() can arrive while it is
            // still running.
            T orgSearchData = requestSearchData();
            // After the START transition, only cancel(), or a requestSearchData that itself calls
            // errorResponse or successResponse, can make this true; in either case nothing is
            // sent.
            if (isFinish()) {
                Logger.d(TAG, getTaskLogMsg("SearchTask: search is finish"));
                return;
            }

            // 3. response search
            searchResponse = responseSearchData(orgSearchData);
            if (isCancel()) {
                Logger.d(TAG, getTaskLogMsg("SearchTask: search is cancel"));
                return;
            }
        }

        // Also reached directly when the parameter check failed, so invalid requests still get an
        // error response; a cancel that arrives after the check above does not stop this send.
        sendSearchResponse(GsonUtil.toGsonString(searchResponse), "search_result_type");
        Logger.d(TAG, getTaskLogMsg("SearchTask: search finish, cost time = " +
                (System.currentTimeMillis() - startTime)));
    }

    /**
     * 取消当前搜索请求
     */
    public synchronized void cancel() {
        // Has no effect once the task is SUCCESS or ERROR, so a result already built is still
        // sent.
        if (!isFinish()) {
            mSearchTaskState = SearchTaskState.SEARCH_CANCEL;
            Logger.i(TAG, getTaskLogMsg("SearchTask: search is cancel deviceId = " +
                    mClientDeviceId + " searchId = " + mSearchId + " searchParams = " + mSearchParams));
        }
    }

    /**
     * 创建搜索线程，并开始搜索
     *
     * @param clientDeviceId 客户端设备id
     * @param searchId       搜索id，用于查找日志使用
     * @param searchParams   搜索参数，具体参数信息查看{@link SearchRequestInfo}
     */
    public void search(String clientDeviceId, String searchId, String searchParams) {
        // These are assigned before submit, and an executor hands its task the values written
        // before submit, so the worker sees them.
        this.mClientDeviceId = clientDeviceId;
        this.mSearchId = searchId;
        this.mSearchParams = searchParams;
        // On a shut-down executor the task is never run, and the client receives no response, not
        // even an error.
        if (mTaskExecutor.isShutdown() || mTaskExecutor.isTerminated()) {
            Logger.e(TAG, getTaskLogMsg("SearchTask: executor is shutdown or terminated"));
            return;
        }
        mTaskExecutor.submit(this);
    }

    /**
     * 返回搜索结果
     *
     * @param searchData  搜索结果，json格式
     * @param packageType 数据包类型
     */
    protected abstract void sendSearchResponse(String searchData, String packageType);

    /**
     * 请求搜索返回成功，生成成功搜索结果
     *
     * @param resultData 搜索后数据内容，json格式
     * @return 搜索结果
     */
    protected SearchResponse successResponse(JsonElement resultData) {
        Logger.d(TAG, getTaskLogMsg("SearchTask: search success"));
        synchronized (this) {
            // Skipped when the task is cancelled, so the CANCEL state survives and startSearch
            // drops this response.
            if (!isCancel()) {
                mSearchTaskState = SearchTaskState.SEARCH_SUCCESS;
            }
        }
        // Success responses always carry an empty message string.
        return createSearchResponse(ResultState.RESULT_SUCCESS, "", resultData);
    }

}
