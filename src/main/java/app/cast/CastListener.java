package app.cast;

/** Receives the events of a camera cast stream (errors, disconnects) with their extra value. */
public interface CastListener {
    void onCastEvent(int event, int extra);
}
