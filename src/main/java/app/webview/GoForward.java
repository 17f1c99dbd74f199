/*
 * Handles the bridge call goForward, moving the WebView one history entry forward; unlike the back
 * method it never closes the Activity and reports false when there is nowhere to go.
 */
package app.webview;

import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

/**
 * Go forward if can.
 * Return boolean shows whether can go forward.
 */
public class GoForward extends PassportJsbMethod {
    @Override
    public String getName() {
        return "goForward";
    }

    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params) {
        if (view.canGoForward()) {
            view.goForward();
            return new PassportJsbMethodResult(true);
        } else {
            return new PassportJsbMethodResult(false);
        }
    }
}
