/*
 * Runs a remote call, logs its wall-clock cost in milliseconds, and catches any Exception so it
 * does not reach the caller. The void form only logs a failure; the result form also hands back a
 * caller-supplied default.
 */
package app.melmeza.util;

import android.os.RemoteException;

public class SafeBinderCaller {

    public void callVoid(String tag, String callBy, VoidCall call) {
        try {
            // Cost is logged only on success; a throwing call skips that and logs the error under
            // the caller's tag with callBy as the message.
            long start = System.currentTimeMillis();
            call.invoke();
            Logger2.info("SafeBinderCall", callBy + " binder cost:" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            Logger2.error(tag, callBy, e);
        }
    }

    public interface VoidCall {
        void invoke() throws RemoteException;
    }

    public Object callWithResult(String tag, String callBy, Object defaultValue, ResultCall call) {
        try {
            long start = System.currentTimeMillis();
            Object result = call.invoke();
            Logger2.info("SafeBinderCall", callBy + " binder cost:" + (System.currentTimeMillis() - start));
            return result;
        } catch (Exception e) {
            Logger2.error(tag, callBy, e);
        }
        // Reached only when invoke threw; a call that itself returns null yields null, not the
        // default.
        return defaultValue;
    }

    public interface ResultCall {
        Object invoke() throws RemoteException;
    }

}
