/*
 * Callback interface receiving a start and an end point as four integer coordinates.
 */
package com.hpplay.sdk.source.api;

public interface IMirrorChangedListener {
    void onMirrorChanged(int startX, int startY, int endX, int endY);
}
