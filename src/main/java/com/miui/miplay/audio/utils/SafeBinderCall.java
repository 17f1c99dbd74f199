/*
 * Runs a remote call through a small functional interface, catching only RemoteException and
 * logging it, and logs the elapsed milliseconds when the call returns normally.
 */
package com.miui.miplay.audio.utils;

import android.os.RemoteException;

import com.miui.circulate.log.Logger;

/*
* 只作用于 Binder 调用
 */
public class SafeBinderCall {
    private static final String TAG = "SafeBinderCall";

    /**
     * Unchecked exceptions from invoke are not caught and reach the caller.
     */
    public void safeInvokeBinder(String serviceName, String methodName, Action1 action) {
        try {
            long startTime = System.currentTimeMillis();
            action.invoke();
            // Timing is logged only after invoke returns, so a failed call logs just the error,
            // tagged with serviceName.
            Logger.i(TAG, methodName + " binder cost:" + (System.currentTimeMillis()-startTime));
        } catch (RemoteException e) {
            Logger.e(serviceName, methodName, e);
        }
    }

    /**
     * A null result from invoke is returned as is; defValue is used only when RemoteException is
     * thrown.
     */
    public <T> T safeInvokeBinder(String serviceName, String methodName, T defValue, Action2<T> action) {
        try {
            long startTime = System.currentTimeMillis();
            T out = action.invoke();
            Logger.i(TAG, methodName + " binder cost:" + (System.currentTimeMillis()-startTime));
            return out;
        } catch (RemoteException e) {
            Logger.e(serviceName, methodName, e);
            return defValue;
        }
    }

    public interface Action1 {
        void invoke() throws RemoteException;
    }

    public interface Action2< T > {
        T invoke() throws RemoteException;
    }

}
