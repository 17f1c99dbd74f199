package com.drariro.relay.relay_activation;

/**
 * Combines connection validation capabilities with state monitoring.
 */
public interface ActivatableRelay extends ConnectionCheck, StateAware {
}
