package app.callback;

/**
 * Outcome of sending a payload over a channel: result 0 sent, 1 and 2 failed, with an optional
 * message.
 */
public interface SendResultCallback {
    void onResult(int result, String msg);
}
