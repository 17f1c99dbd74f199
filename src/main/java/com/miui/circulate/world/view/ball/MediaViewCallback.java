/*
 * Drag and hover callbacks for a media ball; unlike the device callback, onStopDrag returns a
 * boolean to its caller.
 */
package com.miui.circulate.world.view.ball;

import android.view.View;

import java.util.List;

public interface MediaViewCallback {

    void onStartDrag(MediaBall mediaBall);

    boolean onStopDrag(MediaBall mediaBall, List<View> transView);

    void onEnterHover(MediaBall mediaBall, List<View> transView);

    void onLeaveHover(MediaBall mediaBall, List<View> transView);
}
