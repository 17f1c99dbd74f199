/*
 * Handles the bridge call goBacks: it moves back through WebView history by the number of steps
 * the page passes, and finishes the hosting Activity when that move can't be made.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

/**
 * Go backward steps if can, otherwise close the activity.
 * Always returns true.
 */
public class GoBackSteps extends PassportJsbMethod {
    @Override
    public String getName() {
        return "goBacks";
    }

    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params) {
        // The count is negated because goBackOrForward takes negative offsets as backward, so
        // steps 2 becomes -2; a missing steps value reads as 0.
        int steps = -1 * params.optInt("steps");
        if (view.canGoBackOrForward(steps)) {
            view.goBackOrForward(steps);
        } else {
            Context context = view.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return new PassportJsbMethodResult(true);
    }
}
