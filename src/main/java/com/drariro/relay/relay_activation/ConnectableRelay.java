package com.drariro.relay.relay_activation;

/**
 * Basic relay interface with connection status and state monitoring.
 */
public interface ConnectableRelay extends Connectable, StateAware {

}
