/*
 * Runnable whose run simply calls checkXiaoAi on the held view.
 */
package com.miui.circulate.world.melmeza

class JumpToXiaoAiRunnable(private val view: RemoteSpeakerControlView) : Runnable {
    override fun run() {
        view.checkXiaoAi()
    }
}
