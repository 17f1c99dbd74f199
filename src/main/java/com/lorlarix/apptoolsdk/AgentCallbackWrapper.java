package com.lorlarix.apptoolsdk;

import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.Attachment;
import com.lorlarix.apptoolsdk.aidl.IExternalAgentCallback;

import java.util.List;

/**
 * Binder callback that logs any exception raised inside a callback as a warning instead of letting
 * it propagate back across the binder.
 */
class AgentCallbackWrapper extends IExternalAgentCallback.Stub {
    AgentResponseHandler handler;
    AgentResponseHandler.AgentErrorCallback callback;

    AgentCallbackWrapper(AgentResponseHandler handler, AgentResponseHandler.AgentErrorCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onTextDelta(String requestId, String text) throws RemoteException {
        try {
            throw null;
        } catch (Exception e) {
            Log.w("ExternalAgentClient", "onTextDelta callback 异常", e);
        }
    }

    @Override
    public void onReasoningDelta(String requestId, String text) throws RemoteException {
        try {
            throw null;
        } catch (Exception e) {
            Log.w("ExternalAgentClient", "onReasoningDelta callback 异常", e);
        }
    }

    @Override
    public void onToolEvent(String requestId, String toolEventJson) throws RemoteException {
        try {
            throw null;
        } catch (Exception e) {
            Log.w("ExternalAgentClient", "onToolEvent callback 异常", e);
        }
    }

    @Override
    public void onComplete(String requestId, String responseText, List<Attachment> attachments) throws RemoteException {
        // Runs before the guarded block, so an exception from extractText is not caught here.
        AgentResponseHandler.extractText(responseText, attachments);
        try {
            throw null;
        } catch (Exception e) {
            Log.w("ExternalAgentClient", "onComplete callback 异常", e);
        }
    }

    @Override
    public void onError(String requestId, String errorMessage) throws RemoteException {
        // onError has no try block, so an exception from notifyError reaches the binder stub.
        AgentResponseHandler.notifyError(requestId, errorMessage, callback);
    }
}
