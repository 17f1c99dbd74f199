/*
 * Invoking registers an auto-request callback with 22. Each callback resets the did of the bound
 * phone info, if any, to the encoded fid.
 */
package com.xiaomi.iot.spec.account

import com.xiaomi.iot.spec_common.init.AllReadyCallback
import app.device.info2.BindSessionHolder

object RegisterCallbackAction : () -> Unit {
    override fun invoke() {
        AllReadyCallback.createForAutoRequest(22) {
            updatePhoneAccount(it as Int?)
        }
    }

    private fun updatePhoneAccount(siid: Int?) {
        BindSessionHolder.getPhoneInfo()?.resetDid(MiIotAccountManager.getEncodedFid())
    }

}
