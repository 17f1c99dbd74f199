/*
 * Runs a demo in which one IO coroutine keeps blocking in relayStart while another ends the relay
 * with connect code 3 every 5000 ms.
 */
package com.drariro.relay.kit

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

fun main() {
    runBlocking {
        val sync = RelaySync2(5000, TimeUnit.MILLISECONDS)

        launch(Dispatchers.IO) {
            while (isActive) {
                println("[${Thread.currentThread().name}] , relayStart")
                val ok = sync.relayStart("00:00")
                println("[${Thread.currentThread().name}] , relay_result= $ok")
            }
        }

        launch(Dispatchers.IO) {
            while (isActive) {
                println("[${Thread.currentThread().name}] , delay")
                delay(5000)
                println("[${Thread.currentThread().name}] , relayEnd")
                // Code 3 maps to Failed when a start is waiting for this id. Otherwise the call
                // logs and changes nothing.
                sync.relayEndIfNeed("00:00", 3)
            }
        }
    }
}
