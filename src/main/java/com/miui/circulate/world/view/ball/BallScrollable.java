/*
 * Lets callers toggle, drive and read a view's scrolling and size.
 */
package com.miui.circulate.world.view.ball;

public interface BallScrollable {
    ScrollDelegate getDelegate();
    void setScrollEnable(boolean enable);

    void scrollTo2(int to);

    int getScrollPos();
    int getViewSize();
}
