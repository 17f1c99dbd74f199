/*
 * Receives requests to move into one of the RangingMode targets.
 */
package com.drariro.relay.state;

/**
 * 状态观察者
 *
 */
public interface StateObserver {
    void transitionTo(RangingMode targetState);
}
