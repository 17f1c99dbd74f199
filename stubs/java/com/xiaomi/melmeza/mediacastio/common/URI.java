// Stand-in for the vendor media-cast SDK's URI: an address handed to its cast server, a host or
// device id (uri) with a number (type) that, for a local address, is the port to serve on (0 for
// any free port). Written from its callers in this app; a plain data holder.
package com.xiaomi.melmeza.mediacastio.common;

public class URI {
    public final String uri;
    public final int type;

    public URI(String uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public URI(String uri) {
        this(uri, 0);
    }

    @Override
    public String toString() {
        return "URI{" + uri + ", " + type + "}";
    }
}
