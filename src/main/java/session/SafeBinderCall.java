/*
 * Runs a remote call through a functional interface, logs how long it took, and turns any
 * Exception into a logged error; callWithDefault then returns the given default instead of a
 * result.
 */
package session;

import android.os.RemoteException;

import circulate.logutil.CirculateLog;

public class SafeBinderCall {
    public Object callWithDefault(String tag, String action, Object defaultValue, BinderCall binderCall) {
        try {
            long startTime = System.currentTimeMillis();
            Object res = binderCall.invoke();
            long endTime = System.currentTimeMillis();

            // Timing is logged only on success; a throwing call skips straight to the catch and
            // logs no cost.
            CirculateLog.logDebug("SafeBinderCall", action + " binder cost:" + (endTime - startTime));

            return res;

        } catch (Exception e) {
            // Catching Exception absorbs both RemoteException and runtime exceptions, but Errors
            // still propagate.
            CirculateLog.logError(tag, action, e);
        }

        return defaultValue;
    }

    public void callVoid(String tag, String action, VoidBinderCall binderCall) {
        try {
            long startTime = System.currentTimeMillis();
            binderCall.invoke();
            long endTime = System.currentTimeMillis();

            CirculateLog.logDebug("SafeBinderCall", action + " binder cost:" + (endTime - startTime));

        } catch (Exception e) {
            CirculateLog.logError(tag, action, e);
        }
    }

    public interface BinderCall {
        Object invoke() throws RemoteException;
    }

    public interface VoidBinderCall {
        void invoke() throws RemoteException;
    }
}
