/*
 * Cancel state: on entry it closes the verify dialog for the device, resumes the flow, then
 * releases it.
 */
package com.drariro.server.authorization

/**
 * 取消态
 */
internal class CancelState(flow: Authorization) : AuthState(flow) {
    override val stateName: String = "Cancel"

    override fun onEnter() {
        super.onEnter()
        flow.client.cancleVerifyDialog(flow.authDevice)
        flow.resume()
        flow.release()
    }
}
