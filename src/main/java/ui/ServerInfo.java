package ui;

import dortalia.DortaLiaCallback;

/** A server registered with the server runtime: its id and the callback it registered. */
public final class ServerInfo {
    public final String id;
    public final DortaLiaCallback callback;

    public ServerInfo(String id, DortaLiaCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
