/*
 * Keeps a single eagerly created instance in INSTANCE; the private constructor prevents any other.
 */
package app.call;

/**
 * 单例。
 */
final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();

    private DefaultHolder() {
    }
}
