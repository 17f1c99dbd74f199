/*
 * An HTTP request made of a URI, header and cookie maps and a retry flag, assembled through a
 * builder. The builder parses the URL with java.net.URI and can append query strings. It keeps the
 * maps it is given by reference, and build hands them to the request without copying. setUrl must
 * come before addQuery or build, since both read uri.
 */
package http;

import android.text.TextUtils;

import com.xiaomi.phonenum.utils.QueryUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class Request {

    public final URI uri;
    public final String url;
    public final Map headers;
    public final Map cookies;
    public final boolean retryable;

    private Request(RequestBuilder builder) {
        uri = builder.uri;
        // The string form is taken once here; a builder without a URL throws NullPointerException
        // at this point.
        url = uri.toString();
        headers = builder.headers;
        cookies = builder.cookies;
        retryable = builder.retryable;
    }

    public static class RequestBuilder {
        URI uri;
        Map headers;
        Map cookies;
        boolean retryable = true;

        public RequestBuilder setUrl(String url) {
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                // A malformed URL becomes an unchecked IllegalArgumentException.
                throw new IllegalArgumentException("unexpected url: " + url);
            }

            return this;
        }

        public RequestBuilder setHeaders(Map headers) {
            this.headers = headers;
            return this;
        }

        public RequestBuilder setCookies(Map cookies) {
            this.cookies = cookies;
            return this;
        }

        public RequestBuilder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public RequestBuilder setUserAgent(String ua) {
            if (headers == null) {
                // The map is created only when none is set; a map given earlier to setHeaders is
                // written into, and a later setHeaders call replaces it, User-Agent included.
                headers = new HashMap();
            }
            headers.put("User-Agent", ua);
            return this;
        }

        public RequestBuilder addQueryParams(Map queryParams) {
            addQuery(QueryUtils.toQueryString(queryParams));
            return this;
        }

        public RequestBuilder addQuery(String newQuery) {
            // A null or empty query leaves the URI unchanged.
            if (TextUtils.isEmpty(newQuery)) {
                return this;
            }
            URI oldUri = uri;
            String q = oldUri.getRawQuery();
            if (q == null) {
                q = newQuery;
            } else {
                // With an existing query a=1 and a new query b=2 the result is a=1&b=2.
                q = q + '&' + newQuery;
            }

            try {
                StringBuilder sb = new StringBuilder();
                if (oldUri.getScheme() != null) {
                    sb.append(oldUri.getScheme()).append(':');
                }
                if (oldUri.getRawAuthority() != null) {
                    sb.append("//").append(oldUri.getRawAuthority());
                }
                if (oldUri.getRawPath() != null) {
                    sb.append(oldUri.getRawPath());
                }
                sb.append('?').append(q);
                if (oldUri.getRawFragment() != null) {
                    sb.append('#').append(oldUri.getRawFragment());
                }
                uri = new URI(sb.toString());
            } catch (URISyntaxException e) {
                // The message names only the added query, although the combined string is what
                // failed to parse.
                throw new IllegalArgumentException("unexpected newQuery: " + newQuery);
            }

            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
