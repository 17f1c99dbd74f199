package com.lorlarix.apptoolsdk;

import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.IAsrCallback;

/**
 * Each result callback catches and logs its own exceptions, so a failure there never propagates
 * back across the binder.
 */
class AsrCallbackWrapper extends IAsrCallback.Stub {
    AsrResponseHandler handler;
    AsrResponseHandler.AsrErrorCallback callback;

    AsrCallbackWrapper(AsrResponseHandler handler, AsrResponseHandler.AsrErrorCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onPartialResult(String requestId, String result) throws RemoteException {
        try {
            throw null;
        } catch (Exception e) {
            Log.w("ExternalAsrClient", "onPartialResult callback 异常", e);
        }
    }

    @Override
    public void onSentenceEnd(String requestId, String result, int sentenceIndex) throws RemoteException {
        try {
            throw null;
        } catch (Exception e) {
            Log.w("ExternalAsrClient", "onSentenceEnd callback 异常", e);
        }
    }

    @Override
    public void onFinalResult(String requestId, String finalResult) throws RemoteException {
        try {
            throw null;
        } catch (Exception e) {
            Log.w("ExternalAsrClient", "onFinalResult callback 异常", e);
        }
    }

    @Override
    public void onError(String requestId, String errorMessage) throws RemoteException {
        // Unlike the other callbacks, an exception from notifyError here is not caught.
        AsrResponseHandler.notifyError(requestId, errorMessage, callback);
    }
}
