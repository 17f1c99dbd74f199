/*
 * Single-method source that gives a projection state for an int seed.
 */
package com.miui.miplay.audio.device;

public interface ProjectionStateProvider {
    int getProjectionState(int seed);
}
