package util;

import android.content.Context;
import android.os.Process;

/**
 * A one-line description of a context for logs.
 */
public final class ContextInfo {
    private ContextInfo() {}

    public static String describe(Context context) {
        return context.getClass().getSimpleName() + "{package=" + context.getPackageName()
                + ", pid=" + Process.myPid() + ", uid=" + Process.myUid() + "}";
    }
}
