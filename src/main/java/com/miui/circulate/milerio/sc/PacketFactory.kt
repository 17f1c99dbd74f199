package com.miui.circulate.milerio.sc

import ring.find.log.MileRioLogger

/**
 * Each packet is a packet type byte and a sub type byte, followed by the payload.
 */
object PacketFactory {

    private val TAG = "PacketLoader"

    object NotifyPacketFactory {
        fun packNotify(notify: Int): ByteArray {
            MileRioLogger.logInfo(
                TAG,
                "send notify: $notify"
            )
            return byteArrayOf(PacketConstants.typeCall, PacketConstants.typeQuery).concat(intToBytes(notify))
        }

        fun packNotifyDefault(): ByteArray = packNotify(PacketConstants.resultCode)
    }

    object StatusPacketFactory {
        fun packStatus(statusCode: Int): ByteArray =
            byteArrayOf(PacketConstants.typeCall, PacketConstants.typeStop).let { head ->
                MileRioLogger.logInfo(
                    TAG,
                    "$statusCode"
                )
                head.concat(intToBytes(statusCode))
            }

        fun packEmpty(): ByteArray = byteArrayOf(PacketConstants.callUnknown, PacketConstants.typeStop)
    }

    object RingPacketFactory {
        fun packWithId(findRingId: Int): ByteArray {
            return byteArrayOf(PacketConstants.typeCall, PacketConstants.typeReturn).concat(intToBytes(findRingId))
        }

        fun packRingPacket(userName: String, dvName: String): ByteArray {
            val ts = System.currentTimeMillis()
            val payload = ("$userName/$dvName/$ts").toByteArray()
            MileRioLogger.logInfo(
                TAG,
                "mileRio packSendPacket  current timestamp: $ts"
            )
            return byteArrayOf(PacketConstants.callUnknown, PacketConstants.typeReturn).concat(payload)
        }
    }

    object StopRingPacketFactory {
        fun packWithId(stopRingId: Int): ByteArray =
            byteArrayOf(PacketConstants.typeCall, PacketConstants.typeStart).concat(intToBytes(stopRingId))

        fun packStopRing(): ByteArray {
            val ts = System.currentTimeMillis()
            val payload = ("userName/deviceName/$ts").toByteArray()
            MileRioLogger.logInfo(
                TAG,
                "stopRing packSendPacket  current timestamp: $ts"
            )
            return byteArrayOf(PacketConstants.callUnknown, PacketConstants.typeStart).concat(payload)
        }
    }
}
