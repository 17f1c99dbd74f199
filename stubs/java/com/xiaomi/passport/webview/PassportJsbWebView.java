// Stand-in for the vendor account SDK (passport): the WebView whose pages call the JS bridge
// methods. An Android WebView does the work.
package com.xiaomi.passport.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PassportJsbWebView extends WebView {
    public PassportJsbWebView(Context context) {
        super(context);
    }

    public PassportJsbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
