package ui;

import altavex.AltaVexCallback;

/** A client registered with the client runtime: its id and the callback it registered. */
public final class ClientInfo2 {
    public final String id;
    public final AltaVexCallback callback;

    public ClientInfo2(String id, AltaVexCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
