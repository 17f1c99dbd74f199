/*
 * A Gson-mapped search response that carries status code, message, search ids, device ids, the
 * requested parameters, the supported search type and the SearchData hits.
 */
package com.xiaomi.dist.file.client.core.rpc.data;

import com.google.gson.annotations.SerializedName;

public class DistSearchResult {
    @SerializedName("code")
    private int code;

    @SerializedName("client_device_id")
    private String clientDeviceId;

    @SerializedName("search_params")
    private String searchParams;

    @SerializedName("msg")
    private String msg;

    @SerializedName("search_result")
    private SearchData searchResult;

    @SerializedName("support_search_type")
    private int supportSearchType;

    @SerializedName("server_search_id")
    private String serverSearchId;

    @SerializedName("server_device_id")
    private String serverDeviceId;

    /**
     * serverDeviceId is not a parameter, so it stays null unless it is set or comes from JSON.
     */
    public DistSearchResult(String serverSearchId, int code, String msg, int supportSearchType, String searchParams, String clientDeviceId, SearchData searchResult) {
        this.serverSearchId = serverSearchId;
        this.code = code;
        this.msg = msg;
        this.supportSearchType = supportSearchType;
        this.searchParams = searchParams;
        this.clientDeviceId = clientDeviceId;
        this.searchResult = searchResult;
    }

    public int getCode() {
        return code;
    }

    /**
     * Reads client_device_id. The accessor name differs from the JSON key, and setDeviceId writes
     * the same field.
     */
    public String getDeviceId() {
        return clientDeviceId;
    }

    /**
     * Reads search_params, and setExtParams writes it.
     */
    public String getExtParams() {
        return searchParams;
    }

    public String getMsg() {
        return msg;
    }

    public SearchData getSearchResult() {
        return searchResult;
    }

    /**
     * Reads support_search_type, and setSearchType writes it.
     */
    public int getSearchType() {
        return supportSearchType;
    }

    public String getServerDeviceId() {
        return serverDeviceId;
    }

    public String getServerSearchId() {
        return serverSearchId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.clientDeviceId = deviceId;
    }

    public void setExtParams(String extParams) {
        this.searchParams = extParams;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSearchResult(SearchData searchResult) {
        this.searchResult = searchResult;
    }

    public void setSearchType(int searchType) {
        this.supportSearchType = searchType;
    }

    public void setServerDeviceId(String serverDeviceId) {
        this.serverDeviceId = serverDeviceId;
    }

    public void setServerSearchId(String serverSearchId) {
        this.serverSearchId = serverSearchId;
    }
}
