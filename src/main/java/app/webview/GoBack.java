/*
 * Handles the bridge call goBack: it moves the WebView back one history entry when there is one,
 * and otherwise finishes the hosting Activity.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

/**
 * Go backward if can, otherwise close the activity.
 * Always returns true.
 */
public class GoBack extends PassportJsbMethod {

    @Override
    public String getName() {
        return "goBack";
    }

    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params) {
        if (view.canGoBack()) {
            view.goBack();
        } else {
            Context context = view.getContext();
            // The context is only finished when it is an Activity; for any other context nothing
            // moves, yet the result below is still true.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return new PassportJsbMethodResult(true);
    }

}
