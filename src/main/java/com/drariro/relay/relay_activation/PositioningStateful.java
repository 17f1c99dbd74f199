package com.drariro.relay.relay_activation;

/**
 * Combines positioning capabilities with state monitoring.
 */
public interface PositioningStateful extends LocationCapable, StateAware {
}
