package com.xiaomi.passport.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class UriParamUtil {

    /**
     * Merge original appended query parameters with new query parameters in URI
     *
     * @param url         original url with query parameters
     * @param queryParams parameters to append
     * @return final url with query parameters appended
     */
    public static String appendQueryParams(final String url, Map<String, String> queryParams) {
        // A HashMap is used, so the original parameter order is not kept. A repeated name keeps
        // only the value returned by getQueryParameter.
        Map<String, String> mergedParams = new HashMap<>();
        Uri uri = Uri.parse(url);
        try {
            Set<String> originalNames = uri.getQueryParameterNames();
            for (String name : originalNames) {
                mergedParams.put(name, uri.getQueryParameter(name));
            }
        } catch (UnsupportedOperationException ignore) {
            // getQueryParameterNames() throws for opaque URIs; return the url as given
            return url;
        }
        if (queryParams != null) {
            // A new value replaces an original parameter of the same name. For example, ?x=1&y=2
            // with {y=3, z=4} gives x=1, y=3, z=4 in any order.
            mergedParams.putAll(queryParams);
        }

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        // The query is cleared so the original parameters are not appended twice.
        uriBuilder.clearQuery();
        for (Map.Entry<String, String> entry : mergedParams.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return uriBuilder.build().toString();
    }
}
