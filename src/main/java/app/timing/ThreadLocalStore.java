/*
 * Creates four per-thread slots once, at class load, and reports a debug switch fixed at false.
 */
package app.timing;

public abstract class ThreadLocalStore {
    private static final boolean DEBUG_ENABLED = false;
    private static final ThreadLocal[] threadLocals;

    static {
        ThreadLocal[] threadLocalArr = new ThreadLocal[4];
        threadLocals = threadLocalArr;
        for (int i = 0; i < 4; i++) {
            threadLocalArr[i] = new ThreadLocal();
        }
    }

    public static final boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }
}
