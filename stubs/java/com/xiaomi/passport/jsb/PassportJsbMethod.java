// Stand-in for the vendor account SDK (passport): a method that pages in the account WebView may
// call. The URL domain check refuses every page here.
package com.xiaomi.passport.jsb;

import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

public abstract class PassportJsbMethod {
    /** Code of the exception for a page that may not call the method. */
    public static final int ERROR_NO_PERMISSION = 104;
    /** Code of the exception for a missing parameter. */
    public static final int ERROR_INVALID_PARAMS = 102;

    public abstract String getName();

    public abstract PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params)
            throws PassportJsbMethodException;

    public void release(PassportJsbWebView view) {
    }

    protected void checkUrlDomainPermission(PassportJsbWebView view)
            throws PassportJsbMethodException {
        throw new PassportJsbMethodException(ERROR_NO_PERMISSION, "no permission for url domain");
    }

    protected String getParamsStringFieldOrThrow(JSONObject params, String key)
            throws PassportJsbMethodException {
        String value = params == null ? null : params.optString(key, null);
        if (value == null) {
            throw new PassportJsbMethodException(ERROR_INVALID_PARAMS, "no param " + key);
        }
        return value;
    }
}
