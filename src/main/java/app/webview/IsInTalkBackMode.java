package app.webview;

import com.xiaomi.accountsdk.utils.TalkBackHelper;
import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONObject;

public class IsInTalkBackMode extends PassportJsbMethod {
    @Override
    public String getName() {
        return "isInTalkBackMode";
    }

    @Override
    public PassportJsbMethodResult invoke(PassportJsbWebView view, JSONObject params) {
        // No parameters are read; the answer comes from TalkBackHelper for the WebView's context.
        return new PassportJsbMethodResult(TalkBackHelper.isInTalkBackMode(view.getContext()));
    }
}
