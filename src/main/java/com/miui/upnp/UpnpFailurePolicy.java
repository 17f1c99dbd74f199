/*
 * Decides from an action's failure code and the retry count whether a failed UPnP action
 * invocation should be retried, logging the inputs of each decision.
 */
package com.miui.upnp;

import com.drariro.util.DrariRoLog;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;

abstract class UpnpFailurePolicy {
    // 解析响应里的错误码
    private static Integer getErrorCode(ActionInvocation<?> actionInvocation) {
        if (actionInvocation == null) {
            return null;
        }
        final ActionException actionException = actionInvocation.getFailure();
        if (actionException == null) {
            return null;
        }
        return actionException.getErrorCode();
    }

    /**
     * True only when the invocation carries a failure with code 501 and retryCount is below
     * maxRetries: with maxRetries 3, counts 0 to 2 retry and 3 stops. A null invocation, or one
     * without a failure, never retries.
     */
    static boolean shouldRetry(ActionInvocation<?> actionInvocation, int retryCount, int maxRetries) {
        final Integer errorCode = getErrorCode(actionInvocation);
        DrariRoLog.logInfoWithTag("ML::UpnpFailurePolicy", "errorCode: " + errorCode + ", retryCount: " + retryCount + ", maxRetries: " + maxRetries);
        if (errorCode == null) {
            return false;
        }
        if (retryCount >= maxRetries) {
            return false;
        }
        if (errorCode == 501) {
            return true;
        }
        return false;
    }
}
