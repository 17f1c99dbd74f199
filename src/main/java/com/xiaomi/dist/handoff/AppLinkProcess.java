/*
 * Handles a handoff decision by opening the received app link. It first checks that the target app
 * has an activity for the link, then blocks for up to 20 seconds on an asynchronous remote check.
 * It opens the link in that app only when both pass, and in the browser package otherwise. It
 * reports -1 when no link info came, 12 when the browser launch throws, and 1 after a launch
 * returns.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.handoff.AsyncRequester;
import app.handoff.DecisionListener;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;
import app.handoff.ServiceLocator;

/**
 * Opens the app link of a handoff, in the target app or in the browser.
 */
@AutoService(DecisionListener.class)
class AppLinkProcess extends BaseHandoffSessionListener {

    private static final String TAG = "ho_AppLinkProcess";

    public AppLinkProcess(@NonNull final Context context) {
        super(context);
    }

    @Override
    public int getResultCode() {
        return 8;
    }

    @Override
    public void onDecision(@NonNull LocalHandoffTaskDetail sessionDetail,
                           @Nullable HandoffSessionProto.LinkInfoResponse linkInfo) {
        // Without link info nothing can be opened, so the task is reported with -1 before any
        // lookup.
        if (linkInfo == null) {
            Log.e(TAG, "linkInfo is null, can not open activity", null);
            reportTaskResult(sessionDetail, -1, "no link info");
            return;
        }

        final String applink = linkInfo.getApplink();
        final String appPackageName = sessionDetail.appPackageName;
        // The && short-circuits, so the remote check is requested and waited on only when a
        // matching activity exists. A false check and a missing activity both fall to the browser.
        if (HandoffUtils.isActivityExists(context, applink, appPackageName)
                && checkResultSucceeded(getCheckFuture(sessionDetail))) {
            Logger2.info(TAG, "openAppLinkByTargetActivity", (Object[]) null);
            openAppLinkByActivity(applink, appPackageName);
        } else {
            Logger2.info(TAG, "openAppLinkByBrowser", (Object[]) null);
            // Only the browser launch is guarded: if the browser package is missing or refuses the
            // intent, startActivity throws and the task is reported with 12 instead of 1.
            try {
                openInBrowser(applink);
            } catch (Throwable e) {
                Log.e(TAG, "start handoff browser page fail", e);
                reportTaskResult(sessionDetail, 12, "open act fail");
                return;
            }
        }
        reportTaskResult(sessionDetail, 1, null);
    }

    private void openAppLinkByActivity(@NonNull final String applink, @NonNull final String appPackageName) {
        final Intent intent = buildViewIntent(applink, appPackageName);
        HandoffUtils.startActivityOnMainScreen(context, intent);
    }

    @NonNull
    private Intent buildViewIntent(@NonNull final String applink, @NonNull final String appPackageName) {
        // The intent is pinned to the target package, so resolution cannot fall to another app.
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, and setFlags replaces
        // any earlier flags rather than adding to them.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(applink));
        intent.setPackage(appPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void openInBrowser(@NonNull final String applink) {
        final Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(applink));
        intent.setPackage("com.android.browser");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @NonNull
    private Future<ResultDescriptor<Boolean>> getCheckFuture(@NonNull LocalHandoffTaskDetail taskDetail) {
        // The check is keyed by the session app id, the target package and the id of the device
        // that requested the handoff.
        final AsyncRequester asyncRequester = ServiceLocator.getComponent(context, AsyncRequester.class);
        return asyncRequester.requestFuture(taskDetail.sessionAppId, taskDetail.appPackageName,
                taskDetail.requestDevice.getDeviceId());
    }

    /**
     * Waits for the check result; false on failure or timeout.
     */
    private boolean checkResultSucceeded(@NonNull Future<ResultDescriptor<Boolean>> future) {
        String logMsg = "getCheckResultInFuture Exception";
        try {
            // Blocks the caller for up to 20 seconds. Only data that is exactly Boolean.TRUE
            // counts, so null data gives false, and a null result makes data() throw into the last
            // catch.
            final ResultDescriptor<Boolean> result = future.get(20, TimeUnit.SECONDS);
            return Boolean.TRUE.equals(result.data());
        } catch (ExecutionException executionException) {
            logMsg = "getCheckResultInFuture executionException";
            Log.e(TAG, logMsg, executionException);
        } catch (InterruptedException interruptedException) {
            // Restores the interrupt flag that get() cleared, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            logMsg = "getCheckResultInFuture interruptedException";
            Log.e(TAG, logMsg, interruptedException);
        } catch (TimeoutException timeoutException) {
            logMsg = "getCheckResultInFuture timeoutException";
            Log.e(TAG, logMsg, timeoutException);
        } catch (Exception e) {
            Log.e(TAG, logMsg, e);
        }
        return false;
    }

}
