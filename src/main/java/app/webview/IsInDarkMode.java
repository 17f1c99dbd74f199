package app.webview;

import com.xiaomi.accountsdk.utils.DarkModeHelper;
import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

public class IsInDarkMode extends PassportJsbMethod {
    @Override
    public String getName() {
        return "isInDarkMode";
    }

    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params) {
        // No parameters are read; the answer comes from DarkModeHelper for the WebView's
        // context.
        return new PassportJsbMethodResult(DarkModeHelper.isInDarkMode(view.getContext()));
    }
}
