/*
 * Static bridge that lets other code read a FailureHolder's stored failure through its protected
 * fast-path method.
 */
package failure;

public abstract class FailureAccess {
    public static Throwable getFailure(FailureHolder failureHolder) {
        return failureHolder.tryInternalFastPathGetFailure();
    }
}
