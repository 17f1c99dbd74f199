package app.circulate;

/**
 * Common type of the listeners a ServiceController notifies (AudioCallback, HeadsetServiceCallback,
 * RingingStatusListener, ...).
 */
public interface EvreVikListener {
}
