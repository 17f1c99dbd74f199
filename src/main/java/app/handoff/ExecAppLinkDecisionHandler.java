package app.handoff;

import android.content.Context;

import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

/**
 * Scheme 8, an app link: AppLinkProcess opens it in the target app or in the browser, and itself
 * reports a missing link info.
 */
public final class ExecAppLinkDecisionHandler extends DecisionHandler {
    public ExecAppLinkDecisionHandler(DecisionHandler next) {
        super(next);
    }

    @Override
    public int getResultCode() {
        return 8;
    }

    @Override
    public boolean handleDecision(Context context, HandoffSessionProto.LinkInfoResponse linkInfo, LocalHandoffTaskDetail localHandoffTaskDetail) {
        return HandoffUtils.hasFlag(localHandoffTaskDetail.sessionScheme, 8);
    }
}
