/*
 * Holds per-connection channel flags and the send-block limits that Configuration writes and
 * SendBlockTask reads. Because it is a data class, its equality uses connectionId only.
 */
package com.xiaomi.idm.internal

data class Connection(val connectionId: String) {

    @Volatile
    var basicChannelConnected = false
    @Volatile
    var advanceChannelConnected = false
    @Volatile
    var advancedDirectChannelConnected = false
    @Volatile
    var autoChannelConnected = false
    val connected: Boolean
        get() = autoChannelConnected || basicChannelConnected || advanceChannelConnected || advancedDirectChannelConnected

    //SendBlock指标
    @Volatile
    var sendBlockTimeout = 10000L //10秒
    @Volatile
    var sendBlockMaxParallelTaskNumber = 20
    @Volatile
    var sendBlockSizePerPacket = 8000
}
