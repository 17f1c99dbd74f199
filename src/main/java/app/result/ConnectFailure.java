/*
 * Reasons a connection attempt can fail: undefined or timed out.
 */
package app.result;

public enum ConnectFailure {
    Undefined,
    ConnectTimeout,
}
