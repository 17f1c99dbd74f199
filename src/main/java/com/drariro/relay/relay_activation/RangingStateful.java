package com.drariro.relay.relay_activation;

/**
 * A compound interface combining ranging operations with state monitoring.
 */
public interface RangingStateful extends RangingControl, StateAware {
}
