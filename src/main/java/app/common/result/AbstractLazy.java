package app.common.result;

/**
 * Base of the Lazy implementations.
 */
public abstract class AbstractLazy implements Lazy {

    /** The throwable's stack trace as text, causes included. */
    public static String stackTraceOf(Throwable throwable) {
        return kotlin.ExceptionsKt.stackTraceToString(throwable);
    }

    public static String toErrorString(Throwable throwable) {
        return stackTraceOf(throwable);
    }
}
