package app.handoff;

import android.content.Context;

import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

/**
 * Scheme 4, a deep link without callback: the deep link is opened in the target app
 * (DeepLinkQueryProcess) when the deeplink checks of AbstractDeeplinkDecisionHandler pass.
 */
public final class FallbackDecisionHandler extends AbstractDeeplinkDecisionHandler {
    public FallbackDecisionHandler(DecisionHandler next) {
        super(next);
    }

    @Override
    public int getResultCode() {
        return 4;
    }

    @Override
    public boolean handleDecision(Context context, HandoffSessionProto.LinkInfoResponse linkInfo, LocalHandoffTaskDetail localHandoffTaskDetail) {
        return HandoffUtils.hasFlag(localHandoffTaskDetail.sessionScheme, 4) && super.handleDecision(context, linkInfo, localHandoffTaskDetail);
    }
}
