/*
 * Reports a dropped NamedView with a view list, or its dismissal.
 */
package com.miui.circulate.world.view.ball;

import android.view.View;

import java.util.List;

public interface BallViewCallback {
    boolean handleDrop(NamedView dropped,List<View> ball);

    void onViewDismissed(NamedView dropped);
}
