/*
 * Invoking refreshes the token with 0, then runs RegisterCallbackAction as the callback.
 */
package com.xiaomi.iot.spec.account

object RestartAccountAction : () -> Unit {
    override fun invoke() {
        MiIotAccountManager.refreshToken(0, callback = RegisterCallbackAction)
    }
}
