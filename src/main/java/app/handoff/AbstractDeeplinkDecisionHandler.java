/*
 * Decision step that accepts a handoff only when the link's deeplink resolves to an activity
 * inside the requesting app's package and an asynchronous check, started through AsyncRequester,
 * reports Boolean true within ten seconds. Subclasses supply only getResultCode, so a true return
 * makes DecisionHandler.dispatchDecision yield that code.
 */
package app.handoff;

import android.content.Context;
import android.util.Log;

import com.xiaomi.dist.common.ResultDescriptor;
import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;
import com.xiaomi.dist.handoff.proto.HandoffSessionProto;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AbstractDeeplinkDecisionHandler extends DecisionHandler {
    public AbstractDeeplinkDecisionHandler(DecisionHandler next) {
        super(next);
    }

    @Override
    public boolean handleDecision(Context context, HandoffSessionProto.LinkInfoResponse linkInfo, LocalHandoffTaskDetail localHandoffTaskDetail) {
        if (linkInfo == null) {
            Log.e("ho_AbstractDeeplinkDecisionHandler", "handleExecDecision: linkInfo is null, error", null);
            return false;
        }
        AsyncRequester asyncRequester = ServiceLocator.getComponent(context, AsyncRequester.class);

        boolean requestResult = false;
        // The request is issued before the deeplink check, so it starts even when the deeplink is
        // then rejected.
        Future requestToIntegrator = asyncRequester.requestFuture(localHandoffTaskDetail.sessionAppId, localHandoffTaskDetail.appPackageName, localHandoffTaskDetail.requestDevice.getDeviceId());

        // 检查是否有应用可以解析指定路径
        if (linkInfo.getDeeplink() != null && linkInfo.getDeeplink().length() > 0 &&
                HandoffUtils.isActivityExists(context, linkInfo.getDeeplink(), localHandoffTaskDetail.appPackageName)
        ) {
            try {
                // Any failure, including a null result or data that is not a Boolean, ends in a
                // catch below and leaves requestResult false.
                Boolean obj = (Boolean) ((ResultDescriptor) requestToIntegrator.get(10, TimeUnit.SECONDS)).data();
                requestResult = Boolean.TRUE.equals(obj);
            } catch (ExecutionException e) {
                Log.e("ho_AbstractDeeplinkDecisionHandler", "handleExecDecision executionException", e);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that get cleared, so callers can still see the
                // interruption.
                Thread.currentThread().interrupt();
                Log.e("ho_AbstractDeeplinkDecisionHandler", "handleExecDecision interruptedException", e);
            } catch (TimeoutException e) {
                Log.e("ho_AbstractDeeplinkDecisionHandler", "handleExecDecision timeoutException", e);
            } catch (Exception e) {
                Log.e("ho_AbstractDeeplinkDecisionHandler", "handleExecDecision Exception", e);
            }
            return requestResult;
        } else {
            // An empty or unresolvable deeplink yields false, letting the chain move on to the
            // next handler.
            Logger2.info("ho_AbstractDeeplinkDecisionHandler", "handleExecDecision do not support deeplink", null);
        }

        return requestResult;
    }
}
