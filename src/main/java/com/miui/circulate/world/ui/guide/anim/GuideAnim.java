/*
 * Contract for the enter and exit animations of a guide page illustration.
 */
package com.miui.circulate.world.ui.guide.anim;

public interface GuideAnim {
    void playEnter(SynchronizeTool listener);
    void playExit(SynchronizeTool listener);
}
