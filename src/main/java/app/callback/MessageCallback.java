package app.callback;

/**
 * Receives a start signal, raw message bytes, and byte responses tagged by method.
 */
public interface MessageCallback {

    void onStart();
    void onMessage(byte[] bytes);
    void response(String method, byte[] bytes);

}
