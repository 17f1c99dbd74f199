/*
 * Base whose subclasses report a stored failure through a protected method that FailureAccess
 * calls.
 */
package failure;

public abstract class FailureHolder {
    protected FailureHolder() {
    }

    protected abstract Throwable tryInternalFastPathGetFailure();
}
