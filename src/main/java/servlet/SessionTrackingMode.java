/*
 * The three ways a session can be tracked: by cookie, by URL or by SSL.
 */
package servlet;

public enum SessionTrackingMode {
    COOKIE, URL, SSL;

    private SessionTrackingMode() {
    }
}
