/*
 * Handles the bridge call goForwards, moving the WebView forward by the page's steps count and
 * reporting whether the move happened.
 */
package app.webview;

import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

/**
 * Go forward steps if can.
 * Return boolean shows whether can go forward.
 */
public class GoForwardSteps extends PassportJsbMethod {
    @Override
    public String getName() {
        return "goForwards";
    }

    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params) {
        // The count is used as given, so a positive value moves forward; a missing steps value
        // reads as 0, and nothing closes when the move fails.
        int steps = params.optInt("steps");
        if (view.canGoBackOrForward(steps)) {
            view.goBackOrForward(steps);
            return new PassportJsbMethodResult(true);
        } else {
            return new PassportJsbMethodResult(false);
        }
    }
}
