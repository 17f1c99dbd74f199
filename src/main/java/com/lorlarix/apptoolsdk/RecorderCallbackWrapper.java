package com.lorlarix.apptoolsdk;

import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.IExternalRecorderCallback;

/** AIDL 回调包装器，将 IExternalRecorderCallback 转为 RecorderCallback。 */
class RecorderCallbackWrapper extends IExternalRecorderCallback.Stub {
    /**
     * Throwing null raises NullPointerException, which the catch logs, so the binder call still
     * returns normally. The next two methods do the same.
     */
    @Override
    public void onPartialResult(String requestId, String resultJson) throws RemoteException {
        // callback 为 null，调用抛出的异常在此记录
        try { throw null; }
        catch (Exception e) { Log.w("ExternalRecorderClient", "onPartialResult callback 异常", e); }
    }

    @Override
    public void onSentenceEnd(String requestId, String resultJson, int wordCount) throws RemoteException {
        // callback 为 null，调用抛出的异常在此记录
        try { throw null; }
        catch (Exception e) { Log.w("ExternalRecorderClient", "onSentenceEnd callback 异常", e); }
    }

    @Override
    public void onFinalResult(String requestId, String resultJson) throws RemoteException {
        // callback 为 null，调用抛出的异常在此记录
        try { throw null; }
        catch (Exception e) { Log.w("ExternalRecorderClient", "onFinalResult callback 异常", e); }
    }

    @Override
    public void onRecordingStopped(String requestId, String resultJson) throws RemoteException {
        // The handler parses the stop JSON and invokes the callback. An exception from the
        // callback is caught and logged inside the handler.
        RecorderResponseHandler.notifyRecordingStopped(requestId, resultJson, null);
    }

    @Override
    public void onError(String requestId, String errorJson) throws RemoteException {
        RecorderResponseHandler.notifyError(requestId, errorJson, null);
    }
}
