/*
 * Result envelope that SearchTask fills in createSearchResponse and turns into a JSON string with
 * Gson before it goes to the client device, so each SerializedName value is a wire key. Code is
 * ResultState.RESULT_SUCCESS (0) or RESULT_ERROR (-1). searchResult holds the parsed result JSON
 * on success and an empty JSON array on error. searchParams echoes the raw, unparsed request
 * string. Every field is copied from the task's state at the moment the response is built.
 */
package com.xiaomi.dist.file.service.search.result;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * 返回的数据包含搜到的数据信息、搜索的结果状态、搜索参数信息、设备信息等
 * 这里的搜索的数据信息，为标准的json
 */
public class SearchResponse {
    /**
     * 搜索结果状态码：0为正常返回，-1为异常返回
     */
    @SerializedName(value = "code")
    private int code;
    /**
     * 搜索结果信息，服务端异常返回或成功返回的空字符串
     */
    @SerializedName(value = "msg")
    private String msg;
    /**
     * Device that sent the request, copied from the client id given to SearchTask.search.
     */
    @SerializedName(value = "client_device_id")
    private String clientDeviceId;
    /**
     * Device running the search, fixed when the task was constructed.
     */
    @SerializedName(value = "server_device_id")
    private String serverDeviceId;
    /**
     * Search id the client passed to SearchTask.search, echoed back so each response carries the
     * id of its request.
     */
    @SerializedName(value = "server_search_id")
    private String serverSearchId;
    /**
     * 当前搜索的类型
     */
    @SerializedName(value = "support_search_type")
    private int supportSearchType;
    /**
     * 上层的请求参数信息
     */
    @SerializedName(value = "search_params")
    private String searchParams;
    /**
     * 搜索返回的数据，为标准json格式
     * 异常返回：searchResult=[]
     */
    @SerializedName(value = "search_result")
    private JsonElement searchResult;

    public String getClientDeviceId() {
        return clientDeviceId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSearchParams() {
        return searchParams;
    }

    public JsonElement getSearchResult() {
        return searchResult;
    }

    public String getServerDeviceId() {
        return serverDeviceId;
    }

    public String getServerSearchId() {
        return serverSearchId;
    }

    public int getSupportSearchType() {
        return supportSearchType;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSearchParams(String searchParams) {
        this.searchParams = searchParams;
    }

    public void setSearchResult(JsonElement searchResult) {
        this.searchResult = searchResult;
    }

    public void setServerDeviceId(String serverDeviceId) {
        this.serverDeviceId = serverDeviceId;
    }

    public void setServerSearchId(String serverSearchId) {
        this.serverSearchId = serverSearchId;
    }

    public void setSupportSearchType(int supportSearchType) {
        this.supportSearchType = supportSearchType;
    }
}
