package app.common.result;

/**
 * Returns the two values in the order given, wrapped in a new CallResult.
 */
public abstract class PairsKt {
    public static final CallResult pairOf(Object first, Object second) {
        return new CallResult(first, second);
    }
}
