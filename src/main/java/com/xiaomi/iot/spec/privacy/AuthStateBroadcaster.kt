/*
 * Caches the phone and wear authorization codes fetched from PhoneBindApi and announces each
 * refresh with a broadcast limited to the app's own package. refreshAuthState fetches on an IO
 * coroutine, then on the main thread stores both codes, logs them and sends AUTH_ACTION. The auth
 * checks react to that broadcast by reading the getters, not the intent extras.
 */
package com.xiaomi.iot.spec.privacy

import android.content.Intent
import com.xiaomi.iot.spec.bind.api.PhoneBindApi
import com.xiaomi.iot.spec_common.SpecEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.device4.AppLogger

object AuthStateBroadcaster {
        private var phoneAuthState: Int? = null
        private var wearAuthState: Int? = null
        const val AUTH_ACTION = "velvavio_auth_state_change"

        private fun sendAuthBroadcast(appName: String) {
            val context = SpecEnvironment.getAppContext()
            val intent = Intent(AUTH_ACTION).apply {
                setPackage(SpecEnvironment.appName)
                putExtra("phone_auth_state", phoneAuthState)
                putExtra("wear_auth_state", wearAuthState)
            }
            context.sendBroadcast(intent)
        }

        fun refreshAuthState() {
            // Each call gets a new scope, so overlapping refreshes each fetch and broadcast, and
            // whichever finishes last sets the stored codes.
            CoroutineScope(Dispatchers.IO).launch {
                val res = PhoneBindApi.getHyperAuth()
                // Storing and broadcasting on Main means a receiver reading the getters sees the
                // codes just written; a null result clears both codes.
                withContext(Dispatchers.Main) {
                    setPhoneAuthState(res?.optInt("phone_auth"))
                    setWearAuthState(res?.optInt("miwear_auth"))
                    AppLogger.debug("IotSpec_auth", "m auth p ${res?.optInt("phone_auth")}  w ${res?.optInt("miwear_auth")}")
                    SpecEnvironment.appName?.let { sendAuthBroadcast(it) }
                }
            }
        }

        /**
         * Maps the stored code to true only for 1 and false for any other code; null while no code
         * is stored.
         */
        fun getPhoneAuth() = phoneAuthState?.let { it == 1 }
        fun getWearAuth() = wearAuthState?.let { it == 1 }

        fun setPhoneAuthState(authState: Int?) {
            phoneAuthState = authState
        }

        fun setWearAuthState(authState: Int?) {
            wearAuthState = authState
        }
    }
