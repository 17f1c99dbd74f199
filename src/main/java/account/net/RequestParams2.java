/*
 * Mutable holder for the parts of one HTTP request: URL, parameters, cookies, headers, extras,
 * secure flag and timeout. RequestSpec subclasses read these directly through the protected
 * fields.
 */
package account.net;

import java.util.Map;

public class RequestParams2 {

    protected final com.xiaomi.accountsdk.utils.h_2 params=new com.xiaomi.accountsdk.utils.h_2();   /*   请求参数 */
    protected final com.xiaomi.accountsdk.utils.h_2 cookies=new com.xiaomi.accountsdk.utils.h_2(); /*  cookie */
    /**
     * No method here fills extras or sets timeout, so they keep their initial values unless a
     * subclass or a class in this package writes the fields.
     */
    protected final com.xiaomi.accountsdk.utils.h_2 extras=new com.xiaomi.accountsdk.utils.h_2(); /* 额外参数 */
    protected final com.xiaomi.accountsdk.utils.h_2 headers=new com.xiaomi.accountsdk.utils.h_2(); /* header */

    protected boolean secure=true; /* 是否是安全连接 */
    protected String url=null;    /*  url */
    protected Integer timeout=null; /* 超时时间 */

    /**
     * A null map is ignored, so callers may pass optional maps without checking.
     */
    public void addParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void addCookies(Map<String, String> cookies) {
        if (cookies != null) {
            this.cookies.putAll(cookies);
        }
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
