/*
 * Lazy whose value is fixed at construction, so getValue returns it directly and isInitialized
 * always reports true; toString prints the value, giving "null" for a null value.
 */
package app.common.result;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class InitializedValue implements Lazy, Serializable {
    private final Object value;

    public InitializedValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    public boolean isInitialized() {
        return true;
    }

    @NotNull
    public String toString() {
        return String.valueOf(getValue());
    }
}
