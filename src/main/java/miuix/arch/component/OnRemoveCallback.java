/*
 * Functional interface with one no-argument method returning nothing.
 */
package miuix.arch.component;

public interface OnRemoveCallback {
    void onRemove();
}
