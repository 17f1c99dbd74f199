/*
 * Handles the bridge call removeAccount: after a domain permission check and a check that an
 * account exists, it starts background work that removes the account and returns true at once. The
 * removal's outcome reaches the page later through the callback id the page supplied. The pending
 * task is kept in a field so release can cancel it.
 */
package app.webview;

import android.content.Context;

import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.jsb.PassportFrontendMethodInvoker;
import com.xiaomi.passport.jsb.PassportJsbMethod;
import com.xiaomi.passport.jsb.PassportJsbMethodException;
import com.xiaomi.passport.jsb.PassportJsbMethodResult;
import com.xiaomi.passport.webview.PassportJsbWebView;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountRemover;
import task.BackgroundTask;

public class RemoveAccount extends PassportJsbMethod {

    /**
     * Holds only the latest task; a second invoke replaces the reference, so release cancels only
     * the newest one.
     */
    private BackgroundTask task;

    @Override
    public String getName() {
        return "removeAccount";
    }

    @Override
    public PassportJsbMethodResult invoke(final PassportJsbWebView view, JSONObject params) throws PassportJsbMethodException {
        checkUrlDomainPermission(view);

        // The application context is what the background work keeps, so the work holds no
        // reference to the Activity behind the WebView.
        Context context = view.getContext().getApplicationContext();
        PassportAccountManager passportAM = PassportAccountManager.get(context);
        if (passportAM.getAccount() == null) {
            // Error code 105 goes back to the page when the account manager has no account, and no
            // work is started.
            throw new PassportJsbMethodException(105, "no account");
        }

        final String callbackId = getParamsStringFieldOrThrow(params, "callbackId");
        task = new BackgroundTask<>(new BooleanTask(context), new BackgroundTask.ResultCallback<Boolean>() {
            @Override
            public void run(Boolean result) {
                JSONObject data = new JSONObject();
                try {
                    data.put("result", result);
                } catch (JSONException e) {
                    // Putting a Boolean under a fixed key isn't expected to fail, so a
                    // JSONException becomes an unchecked error.
                    throw new IllegalStateException(e);
                }
                PassportFrontendMethodInvoker.invokeCallback(view, callbackId, data);
            }
        }, null);
        task.start();

        return new PassportJsbMethodResult(true);
    }

    @Override
    public void release(PassportJsbWebView view) {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private static class BooleanTask implements BackgroundTask.Work<Boolean> {
        public final Context context;

        public BooleanTask(Context context) {
            this.context = context;
        }

        @Override
        public Boolean run() {
            return AccountRemover.removeAccount(context);
        }
    }
}
