package com.drariro.relay.relay_activation;

/**
 * Combines high frequency capabilities with state monitoring.
 */
public interface HighFrequencyStateful extends HighFrequencyCapable, StateAware {
}
