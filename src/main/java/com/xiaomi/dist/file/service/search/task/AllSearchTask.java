/*
 * Runs one keyword search for a remote client and pushes the JSON result back through the file
 * server. SearchTask drives the steps in order: checkRequestParams validates the parsed request
 * and URL-decodes the key, requestSearchData queries AllSearchAPI with the scope narrowed to this
 * task's initial scope, responseSearchData parses the returned string into JSON, and
 * sendSearchResponse hands the serialized response to FSServerImpl. Every failure path records a
 * OneTrack error tag and returns errorResponse, so the client still receives a response with code
 * -1 instead of nothing.
 */
package com.xiaomi.dist.file.service.search.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.search.all.AllSearchAPI;
import com.xiaomi.dist.file.service.search.request.SearchRequestInfo;
import com.xiaomi.dist.file.service.search.result.SearchResponse;
import com.xiaomi.dist.file.service.server.FSServerImpl;
import com.xiaomi.dist.file.service.utils.GsonUtil;
import com.xiaomi.dist.file.service.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

/**
 * 全场景搜索
 */
public class AllSearchTask extends SearchTask<String> {
    private static final String TAG = "AllSearchTask";

    /**
     * 初始搜索范围，与请求的搜索范围取交集
     */
    private final int mInitScope;
    /**
     * 服务端，用于返回搜索结果给远端
     */
    private final FSServerImpl mFsServer;
    /**
     * 全场景搜索API，返回结果为string
     */
    private final AllSearchAPI mAllSearchAPI;

    public AllSearchTask(Context context, String serverDeviceId, int initScope,
                         ExecutorService taskExecutor, FSServerImpl fsServer,
                         AllSearchAPI allSearchAPI) {
        // The search type reported in every response comes from the API object, so allSearchAPI
        // must be non-null at construction.
        super(context, serverDeviceId, allSearchAPI.getSupportSearchType(), taskExecutor);
        this.mInitScope = initScope;
        this.mFsServer = fsServer;
        this.mAllSearchAPI = allSearchAPI;
    }

    @Override
    protected SearchResponse checkRequestParams() {
        // A null value here means the raw parameter string did not parse into a request object.
        SearchRequestInfo searchRequestInfo = mSearchRequestInfo;
        if (searchRequestInfo == null) {
            OneTrackHelper.getInstance(mContext).trackSearchError("search_query_params_error");
            return errorResponse("all search params is error");
        }
        // Scope is checked only on the requested value; the initial scope is applied later, so a
        // request that shares no bits with it still passes this check.
        if (TextUtils.isEmpty(searchRequestInfo.getSearchKey())
                || mSearchRequestInfo.getSearchScope() <= 0) {
            OneTrackHelper.getInstance(mContext).trackSearchError("search_query_params_error");
            return errorResponse("all search params is error, search_key is null or search_scope <= 0");
        }

        try {
            // Decoding turns "%20" and "+" into spaces, so "a%20b" becomes "a b"; a malformed
            // escape such as "%zz" throws IllegalArgumentException and is reported as a parameter
            // error.
            mSearchKey = URLDecoder.decode(mSearchRequestInfo.getSearchKey(), "UTF-8");
            Logger.i(TAG, getTaskLogMsg("searchKey = " + mSearchKey));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            OneTrackHelper.getInstance(mContext).trackSearchError("search_query_params_error");
            return errorResponse("all search params is error, search_key decoder error");
        }
        // Null tells SearchTask the parameters are valid and it should go on to requestSearchData.
        return null;
    }

    @Override
    protected String requestSearchData() {
        Logger.i(TAG, getTaskLogMsg("requestSearchData start"));

        // 取交集
        int searchScope = mInitScope & mSearchRequestInfo.getSearchScope();
        return mAllSearchAPI.query(searchScope, mSearchKey, mSearchRequestInfo.getSearchTimeout());
    }

    @Override
    protected SearchResponse responseSearchData(String searchResultData) {
        Logger.d(TAG, getTaskLogMsg("searchResultData = " + searchResultData));
        // Both null and "" from the query count as an empty result.
        if (TextUtils.isEmpty(searchResultData)) {
            OneTrackHelper.getInstance(mContext).trackSearchError("search_query_result_empty_error");
            return errorResponse("all search result json data is empty");
        }
        JsonElement searchInfo = GsonUtil.fromJson(searchResultData, JsonElement.class);
        // A null from GsonUtil.fromJson is counted as a parse failure instead of passing a null
        // result on to the client.
        if (searchInfo == null) {
            OneTrackHelper.getInstance(mContext).trackSearchError("search_query_result_parse_error");
            return errorResponse("all search result json data parse error");
        }
        return successResponse(searchInfo);
    }

    @Override
    protected void sendSearchResponse(String responseData, String packageType) {
        Logger.d(TAG, getTaskLogMsg("responseData = " + responseData + ", packageType = " + packageType));
        // Without a server instance the response is logged and then dropped, so the client gets
        // nothing.
        if (mFsServer != null) {
            mFsServer.pushSearchDataToClient(mClientDeviceId, responseData, packageType);
        }
    }
}
