package app.common;

import java.util.Objects;

/**
 * Provides a utility method to check for null values.
 */
public abstract class DefaultValues {
    /**
     * Checks if the given value is null, and returns a default object instead.
     *
     * @param object The object to check.
     * @param defaultObject The default object to return if the given value is null.
     * @return The given object, or the default object if the given object is null.
     * @throws NullPointerException if both objects are null.
     */
    public static <T> T firstNonNull(T object, T defaultObject) {
        if (object != null) {
            return object;
        }
        // Reached only when object is null, so this throws only if both are null. For example,
        // firstNonNull(null, "x") returns "x".
        Objects.requireNonNull(defaultObject, "defaultObj");
        return defaultObject;
    }
}
