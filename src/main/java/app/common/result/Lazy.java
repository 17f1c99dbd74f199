/*
 * Minimal contract for something that supplies a value through getValue.
 */
package app.common.result;

public interface Lazy {
    Object getValue();
}
