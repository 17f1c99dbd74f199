/*
 * Callback that receives a handoff task with its link info and reports a result code.
 */
package app.handoff;

import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

public interface DecisionListener {
    int getResultCode();

    void onDecision(LocalHandoffTaskDetail localHandoffTaskDetail, HandoffSessionProto.LinkInfoResponse linkInfoResponse);
}
