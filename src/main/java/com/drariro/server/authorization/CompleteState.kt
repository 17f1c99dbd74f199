/*
 * Complete state: on entry it only releases the flow, without resuming it or closing a dialog.
 */
package com.drariro.server.authorization

/**
 * 完成态
 */
internal class CompleteState(flow: Authorization) : AuthState(flow) {
    override val stateName: String = "Complete"

    override fun onEnter() {
        super.onEnter()
        flow.release()
    }
}
