/*
 * Carries out a deep-link handoff that needs no state transfer: it opens the link from
 * LinkInfoResponse as a package-restricted VIEW intent on the main screen. A missing
 * LinkInfoResponse or any Throwable during the launch reports -1. Otherwise 1 is reported as soon
 * as the start call returns.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

import app.handoff.DecisionListener;
import app.handoff.HandoffUtils;
import app.handoff.Logger2;

/**
 * DeepLink query process
 */
@AutoService(DecisionListener.class)
class DeepLinkQueryProcess extends BaseHandoffSessionListener {
    private static final String DEEP_LINK_QUERY_TAG = "ho_DeepLinkQueryProcess";

    public DeepLinkQueryProcess(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getResultCode() {
        // Fixed code 4 identifies this listener among the DecisionListener implementations.
        return 4;
    }

    @NonNull
    private Intent buildDeepLinkIntent(@NonNull String deeplink, @NonNull String packageName) {
        Uri uri = Uri.parse(deeplink);
        Intent mRecentIntent = new Intent(Intent.ACTION_VIEW, uri);
        mRecentIntent.setPackage(packageName);
        mRecentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return mRecentIntent;
    }

    private void launchDeepLink(@NonNull LocalHandoffTaskDetail handoffTask, @NonNull HandoffSessionProto
            .LinkInfoResponse linkInfoResponse) {
        Intent mRecentIntent = buildDeepLinkIntent(linkInfoResponse.getDeeplink(),
                handoffTask.appPackageName);
        // The full deep link is written to the log here, not just its length.
        Logger2.info(DEEP_LINK_QUERY_TAG, "start handoff act, %s", linkInfoResponse.getDeeplink());
        HandoffUtils.startActivityOnMainScreen(context, mRecentIntent);
    }

    @Override
    public void onDecision(@NonNull LocalHandoffTaskDetail handoffTask, @Nullable HandoffSessionProto.LinkInfoResponse linkInfo) {
        Logger2.info(DEEP_LINK_QUERY_TAG, "start deepLink query process", null);
        if (linkInfo == null) {
            Log.e(DEEP_LINK_QUERY_TAG, "linkInfo is null, can not open activity", null);
            reportTaskResult(handoffTask, -1, "no link info");
            return;
        }
        // Uri parsing, intent building and startActivityOnMainScreen all run inside this try, so
        // any of them failing reports "open act fail" instead of throwing out of onDecision.
        try {
            launchDeepLink(handoffTask, linkInfo);
        } catch (Throwable throwable) {
            Log.e(DEEP_LINK_QUERY_TAG, "start handoff deeplink query page fail", throwable);
            reportTaskResult(handoffTask, -1, "open act fail");
            return;
        }
        // Success means only that the start call did not throw. Nothing here confirms that the
        // target page opened.
        reportTaskResult(handoffTask, 1, null);
    }
}
