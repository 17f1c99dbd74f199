/*
 * Wrappers that run a callback, log any Exception under the tag Sugar and carry on; supply and
 * supplyOr return null or the caller's alternative on failure. Each nested interface declares the
 * checked exceptions that its wrapper absorbs.
 */
package com.drariro.base.utils;

import android.os.RemoteException;
import android.util.Log;

import app.drariro.error.DrariRoException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public abstract class Safely {

    public static Object supply(Producer cmd) {
        // A callback that returns null cannot be told apart from a failure here.
        return supplyOr(cmd, null);
    }

    public static Object supplyOr(Producer cmd, Object alternative) {
        try {
            return cmd.apply();
        } catch (Exception e) {
            // Only Exception is caught; an Error still propagates to the caller.
            Log.e("Sugar", "eat exception", e);
        }

        return alternative;
    }

    /**
     * Logs and swallows checked RemoteException and DrariRoException as well as runtime exceptions.
     */
    public static void run(Action cmd) {
        try {
            cmd.apply();
        } catch (Exception e) {
            Log.e("Sugar", "eat exception", e);
        }
    }

    public static <T> void accept(T value, Consumer2<T> consumer) {
        try {
            consumer.apply(value);
        } catch (Exception e) {
            Log.e("Sugar", "eat exception", e);
        }
    }

    public interface Consumer2<T> {
        void apply(T a) throws InterruptedException, ExecutionException, TimeoutException;
    }

    public interface Action {
        void apply() throws RemoteException, DrariRoException;
    }

    public interface Producer {
        Object apply();
    }
}
