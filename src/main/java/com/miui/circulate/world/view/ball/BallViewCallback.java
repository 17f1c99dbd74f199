package com.miui.circulate.world.view.ball;

import java.util.List;

/**
 * Receives the dropped view together with the views currently in the ball.
 */
public interface BallViewCallback {
    boolean handleDrop(NamedView dropped,List<NamedView> ball);

    void onViewDismissed(NamedView dropped);
}
