package app.melmeza.listener;

/**
 * Marker of the melmeza callbacks.
 */
public interface BaseListener {
}
