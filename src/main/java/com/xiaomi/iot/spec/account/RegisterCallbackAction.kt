package com.xiaomi.iot.spec.account

import com.xiaomi.iot.spec_common.init.AllReadyCallback
import ec.BindSessionHolder

object RegisterCallbackAction : () -> Unit {
    override fun invoke() {
        AllReadyCallback.register(22) {
            updatePhoneAccount(it)
        }
    }

    /**
     * The siid argument is unused. Nothing happens when no bind state exists.
     */
    private fun updatePhoneAccount(siid: Int?) {
        BindSessionHolder.currentState()?.resetDid(MiIotAccountManager.encodedFid)
    }

}
