package app.webview;

import com.xiaomi.accountsdk.utils.HandoffTask;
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
        // No parameters are read; the answer comes from HandoffTask for the WebView's context.
        return new PassportJsbMethodResult(HandoffTask.isInTalkBackMode(view.getContext()));
    }
}
