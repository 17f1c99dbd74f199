/*
 * A Server subclass whose serve and stop are both empty, so starting it does nothing.
 */
package com.miui.circulate.rpc.impl.tcp

import com.miui.circulate.rpc.Server
import com.miui.circulate.rpc.ServerArgs

class ActorServer(args: ServerArgs): Server(args) {
    override fun serve() {
    }

    override fun stop() {
    }
}
