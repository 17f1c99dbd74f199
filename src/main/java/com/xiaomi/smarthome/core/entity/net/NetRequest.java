package com.xiaomi.smarthome.core.entity.net;

import java.util.List;

/**
 * A request to the cloud: method, path (appended to the config's host), query parameters, headers
 * and files to upload. Built with {@link Builder}; the method is POST unless set.
 */
public class NetRequest {
    private final String method;
    private final String path;
    private final List<KeyValuePair> headers;
    private final List<KeyValuePair> queryParams;
    private final List<KeyValuePair> filePaths;

    private NetRequest(Builder builder) {
        method = builder.method;
        path = builder.path;
        headers = builder.headers;
        queryParams = builder.queryParams;
        filePaths = builder.filePaths;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public List<KeyValuePair> getHeaders() {
        return headers;
    }

    public List<KeyValuePair> getQueryParams() {
        return queryParams;
    }

    public List<KeyValuePair> getFilePaths() {
        return filePaths;
    }

    @Override
    public String toString() {
        return "NetRequest{" + method + " " + path + "}";
    }

    public static class Builder {
        private String method = "POST";
        private String path;
        private List<KeyValuePair> headers;
        private List<KeyValuePair> queryParams;
        private List<KeyValuePair> filePaths;

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder queryParams(List<KeyValuePair> queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }
}
