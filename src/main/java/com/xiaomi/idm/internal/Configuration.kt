/*
 * Turns an IPC configuration message into a typed Configuration and applies it to a connection
 * held by IDMBase. fromProto picks a subclass from the message type and parses the nested payload
 * bytes. The caller then passes an IDMBase to enableConfig. SendBlockConfiguration copies its
 * send-block limits onto the matching Connection, where SendBlockTask reads them.
 */
package com.xiaomi.idm.internal

import com.xiaomi.idm.api.IDMBase
import com.xiaomi.idm.compat.proto.IPCParam
import com.xiaomi.idm.util.LogUtil

sealed class Configuration {
    companion object {
        private const val TAG = "Configuration"
        @JvmStatic
        fun fromProto(proto: IPCParam.Configuration): Configuration? {
            // Only SEND_BLOCK is handled. Any other type, or a payload that fails to parse, is
            // logged and yields null, so callers must check the result.
            return when (proto.type) {
                IPCParam.Configuration.Type.SEND_BLOCK -> {
                    val sendBlockConfiguration = try {
                        IPCParam.SendBlockConfiguration.parseFrom(proto.protoBytes)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "${e.message}")
                        // This returns from fromProto itself, not just from the try expression.
                        return null
                    }
                    SendBlockConfiguration(sendBlockConfiguration)
                }
                else -> {
                    LogUtil.e(TAG, "Unrecognized type")
                    null
                }
            }
        }
    }

    class SendBlockConfiguration(private val sendBlockConfiguration: IPCParam.SendBlockConfiguration) : Configuration() {
        companion object {
            private const val TAG = "SendBlockConfiguration"
        }

        override fun enableConfig(idmBase: IDMBase) {
            val clientId = sendBlockConfiguration.clientId
            val serviceId = sendBlockConfiguration.serviceId
            // When no connection matches clientId and serviceId, the settings are dropped and only
            // an error is logged.
            val connection = idmBase.getConnection(clientId, serviceId)
            if (connection != null) {
                with(sendBlockConfiguration) {
                    connection.sendBlockTimeout = timeout
                    connection.sendBlockSizePerPacket = sizePerPacket
                    connection.sendBlockMaxParallelTaskNumber = maxParallelTask
                }
            }
            if (connection == null) {
                LogUtil.e(TAG, "enableConfig failed")
            }
        }
    }

    abstract fun enableConfig(idmBase: IDMBase)
}
