/*
 * Clears subscriptions on an IO coroutine: the phone subscription manager's when the request has
 * no sid, and the wear manager's otherwise. dispatch returns before the clearing finishes and does
 * not remove the request from RequestManager.
 */
package com.xiaomi.iot.spec.dispatch

import com.xiaomi.iot.spec.init.SubscribeManager2
import com.xiaomi.iot.spec.init.WearSubscribeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dispatch.request.SpecRequest

class RestoreHandler : DispatchCallback {

    override fun dispatch(request: SpecRequest) {
        CoroutineScope(Dispatchers.IO).launch {
            if (request.sid.isNullOrEmpty()) {
                SubscribeManager2.getInstance().clearAll2()
            } else {
                WearSubscribeManager.getInstance().clearSubscriptions()
            }
        }
    }
}
