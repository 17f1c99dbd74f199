/*
 * Holds process-wide shared state in static fields: a list, the Application, and a lock with one
 * condition bound to it. The instance getters on the singleton just return those statics, so every
 * caller sees the same values.
 */
package app.global;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class AppState {

    public static final AppState INSTANCE;

    public static List items;

    public static Application app;

    public static final ReentrantLock lock;

    public static final Condition condition;

    public final List getItems() {
        return items;
    }

    public final Application getApplication() {
        return app;
    }

    public final ReentrantLock getLock() {
        return lock;
    }

    public final Condition getCondition() {
        return condition;
    }

    public final String getPackageName() {
        Context app = AppState.app;
        // Returns null while app is unset instead of throwing.
        return app == null ? null : app.getPackageName();
    }

    static {
        INSTANCE = new AppState();
        lock = new ReentrantLock();
        // The condition is created from this lock, so a thread must hold lock before waiting on or
        // signalling it.
        condition = lock.newCondition();
    }
}
