// Stand-in for the vendor phone-number SDK: turns a parameter map into a URL query string.
package com.xiaomi.phonenum.utils;

import android.net.Uri;

import java.util.Map;

public class QueryUtils {
    private QueryUtils() {
    }

    public static String toQueryString(Map<?, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
