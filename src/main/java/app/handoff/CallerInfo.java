package app.handoff;

/**
 * The handoff session a remote device offers, as the device filters and decision handlers judge
 * it: its id, the schemes it supports, its deeplink and the package behind it.
 */
public final class CallerInfo {
    public final int sessionId;
    /** The supported schemes, as bit flags. */
    public final int capabilities;
    public final String deeplink;
    /** The package of the app that started the session. */
    public final String peerId;

    public CallerInfo(int sessionId, int capabilities, String deeplink, String peerId) {
        this.sessionId = sessionId;
        this.capabilities = capabilities;
        this.deeplink = deeplink;
        this.peerId = peerId;
    }
}
