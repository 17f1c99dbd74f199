package app.handoff;

import android.content.Context;

import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

/**
 * Scheme 2, a deep link with callback: the session state is restored through the target app's
 * handoff SDK (DeepLinkCallbackProcess) when the deeplink checks of
 * AbstractDeeplinkDecisionHandler pass.
 */
public final class SessionCheckedDecisionHandler extends AbstractDeeplinkDecisionHandler {
    public SessionCheckedDecisionHandler(DecisionHandler next) {
        super(next);
    }

    @Override
    public int getResultCode() {
        return 2;
    }

    @Override
    public boolean handleDecision(Context context, HandoffSessionProto.LinkInfoResponse linkInfo, LocalHandoffTaskDetail localHandoffTaskDetail) {
        return HandoffUtils.hasFlag(localHandoffTaskDetail.sessionScheme, 2) && super.handleDecision(context, linkInfo, localHandoffTaskDetail);
    }
}
