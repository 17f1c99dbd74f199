/*
 * Gson-mapped form of the search parameter JSON, with the wire keys search_key, search_scope and
 * search_timeout bound to plain fields; SearchTask builds it from its raw parameter string and
 * AllSearchTask validates and reads it.
 */
package com.xiaomi.dist.file.service.search.request;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索请求参数
 */
public class SearchRequestInfo {
    /**
     * 搜索关键字
     */
    @SerializedName(value = "search_key")
    private String SearchKey;
    /**
     * 搜索范围
     */
    @SerializedName(value = "search_scope")
    private int searchScope;
    /**
     * 搜索的超时时间
     */
    @SerializedName(value = "search_timeout")
    private int searchTimeout;

    /**
     * Returns the key exactly as parsed, still URL-encoded; AllSearchTask decodes it as UTF-8
     * before querying.
     */
    public String getSearchKey() {
        return SearchKey;
    }

    /**
     * Treated as a bit mask: AllSearchTask rejects values of 0 or below and ANDs the rest with its
     * initial scope.
     */
    public int getSearchScope() {
        return searchScope;
    }

    /**
     * Passed through unchanged to the query; the example in SearchTask uses -1.
     */
    public int getSearchTimeout() {
        return searchTimeout;
    }

    public void setSearchKey(String searchKey) {
        SearchKey = searchKey;
    }

    public void setSearchScope(int searchScope) {
        this.searchScope = searchScope;
    }

    public void setSearchTimeout(int searchTimeout) {
        this.searchTimeout = searchTimeout;
    }
}
