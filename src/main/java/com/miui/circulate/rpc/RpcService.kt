/*
 * A lifecycle-observing RPC service that exposes a calling id held per thread, so each thread
 * reads only the value it set itself.
 */
package com.miui.circulate.rpc

import androidx.lifecycle.DefaultLifecycleObserver

interface RpcService : DefaultLifecycleObserver {
    companion object {
        private val threadCallingId: ThreadLocal<String> = ThreadLocal()

        /**
         * 用于获取当前Thread关联的CallingId的。
         */
        @JvmStatic
        var callingId: String?
            get() = threadCallingId.get()
            set(value) = threadCallingId.set(value)
    }
}
