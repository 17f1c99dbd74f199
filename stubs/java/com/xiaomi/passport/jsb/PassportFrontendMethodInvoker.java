// Stand-in for the vendor account SDK (passport): hands a late result back to the page, by calling
// the page function named by the callback id with the data.
package com.xiaomi.passport.jsb;

import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

public class PassportFrontendMethodInvoker {
    private PassportFrontendMethodInvoker() {
    }

    public static void invokeCallback(final PassportJsbWebView view, String callbackId,
            JSONObject data) {
        final String script = callbackId + "(" + data + ")";
        view.post(() -> view.evaluateJavascript(script, null));
    }
}
