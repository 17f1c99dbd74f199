package app.cast;

/**
 * Where one camera cast stream runs: the local address to serve or receive on and the stream's
 * session name, plus, on the receiving side, the remote server's address and the stream's key and
 * video format as the server reported them.
 */
public final class CastStreamConfig {
    public final String localAddress;
    public final String sessionName;
    public final String remoteIp;
    public final int remotePort;
    public String encryptKey;
    public String videoFormat;

    /** A server stream on localAddress. */
    public CastStreamConfig(String localAddress, String sessionName) {
        this(localAddress, null, 0, sessionName);
    }

    /** A client stream from the server at remoteIp:remotePort. */
    public CastStreamConfig(String localAddress, String remoteIp, int remotePort, String sessionName) {
        this.localAddress = localAddress;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        this.sessionName = sessionName;
    }
}
