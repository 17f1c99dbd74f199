package service;

/**
 * Listener handed to a MisSpecPublishHandler for the spec records it receives; no callback of it
 * is called yet.
 */
public interface SpecControlleeListener {
}
