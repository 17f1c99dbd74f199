/*
 * Chain of decision steps linked through next: dispatchDecision asks each handler in turn and
 * returns the result code of the first whose handleDecision is true, or 0 when none accepts. For A
 * returning false and then B returning true with code 3, the result is 3, and handlers after B are
 * not called.
 */
package app.handoff;

import android.content.Context;

import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

public abstract class DecisionHandler {
    public DecisionHandler next;

    public DecisionHandler(DecisionHandler next) {
        this.next = next;
    }

    public abstract int getResultCode();

    public abstract boolean handleDecision(Context context, HandoffSessionProto.LinkInfoResponse linkInfo, LocalHandoffTaskDetail localHandoffTaskDetail);

    public final int dispatchDecision(Context context, HandoffSessionProto.LinkInfoResponse linkInfo, LocalHandoffTaskDetail localHandoffTaskDetail) {
        return handleDecision(context, linkInfo, localHandoffTaskDetail) ? getResultCode() : next != null ? next.dispatchDecision(context, linkInfo, localHandoffTaskDetail) : 0;
    }
}
