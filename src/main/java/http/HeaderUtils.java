package http;

import com.xiaomi.smarthome.core.entity.net.KeyValuePair;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * Turns the name/value lists of a request into OkHttp's URL, headers and form body.
 */
public class HeaderUtils {
    /** The url with each pair added as a query parameter. */
    public static HttpUrl buildUrl(String url, List<KeyValuePair> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (KeyValuePair pair : params) {
                builder.addQueryParameter(pair.getKey(), pair.getValue());
            }
        }
        return builder.build();
    }

    public static Headers buildHeaders(List<KeyValuePair> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (KeyValuePair pair : headers) {
                builder.add(pair.getKey(), pair.getValue());
            }
        }
        return builder.build();
    }

    public static FormBody buildFormBody(List<KeyValuePair> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (KeyValuePair pair : params) {
                builder.add(pair.getKey(), pair.getValue());
            }
        }
        return builder.build();
    }
}
