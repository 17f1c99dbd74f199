package app.handoff;

import android.content.Context;

import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

/**
 * Scheme 1, mirror cast (SelmeLinCastProcess), when the requesting device's type is compatible
 * with this one, as FilterByDeviceType1 judges it. Last in the chain.
 */
public final class DeviceDecisionHandler extends DecisionHandler {
    public DeviceDecisionHandler() {
        super(null);
    }

    @Override
    public int getResultCode() {
        return 1;
    }

    @Override
    public boolean handleDecision(Context context, HandoffSessionProto.LinkInfoResponse linkInfo, LocalHandoffTaskDetail localHandoffTaskDetail) {
        return HandoffUtils.hasFlag(localHandoffTaskDetail.sessionScheme, 1)
                && HandoffUtils.isDeviceTypeCompatible(context, localHandoffTaskDetail.requestDevice.getDeviceType());
    }
}
