package com.drariro.relay.relay_activation;

/**
 * Combines activation check capabilities with state monitoring.
 */
public interface ActivationStateful extends ActivationCheck, StateAware {
}
