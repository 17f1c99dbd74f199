/*
 * Cuts a captured stack trace down to the frames outside the logging package, then to a maximum
 * depth, for Logger2's caller display.
 */
package com.miui.circulate.log;

abstract class StackTraces {

    private static StackTraceElement[] truncate(StackTraceElement[] stackTrace, int stackDepth) {
        int outDepth = stackTrace.length;
        // A depth of zero or less keeps every frame; otherwise, for example, 10 frames with depth
        // 3 keep the first 3.
        if (stackDepth > 0) {
            outDepth = Math.min(stackDepth, stackTrace.length);
        }

        StackTraceElement[] out = new StackTraceElement[outDepth];
        System.arraycopy(stackTrace, 0, out, 0, out.length);
        return out;
    }

    public static StackTraceElement[] getCallerFrames(StackTraceElement[] stackTrace, String packagePrefix, int stackDepth) {
        StackTraceElement[] caller = trimToCaller(stackTrace, packagePrefix);
        return truncate(caller, stackDepth);
    }

    private static StackTraceElement[] trimToCaller(StackTraceElement[] stackTrace, String packagePrefix) {
        int len = stackTrace.length;
        int triggerIndex = 0;

        // Scanning from the outermost frame inward finds the last logging-package frame before the
        // caller, and the output starts just after it. For example, frames printToPrinters,
        // logInternal, info, onCreate give onCreate onward. If no frame matches, the whole trace
        // is kept.
        for (int i = len - 1; i >= 0; i--) {
            String className = stackTrace[i].getClassName();
            if (null != packagePrefix && className.startsWith(packagePrefix)) {
                triggerIndex = i + 1;
                break;
            }
        }

        int outLen = len - triggerIndex;
        StackTraceElement[] out = new StackTraceElement[outLen];
        System.arraycopy(stackTrace, triggerIndex, out, 0, outLen);
        return out;
    }
}
