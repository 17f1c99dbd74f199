package app.common.result;

/**
 * Returns the two values in the order given, wrapped in a new kotlin.Pair.
 */
public abstract class PairsKt {
    public static final kotlin.Pair to(Object first, Object second) {
        return new kotlin.Pair(first, second);
    }
}
