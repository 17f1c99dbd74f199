/*
 * Builds outgoing packets by putting a two-byte header from MileRioKeys in front of either a
 * minimal big-endian int from intToBytes or UTF-8 text shaped first/second/timestamp. Text
 * payloads carry System.currentTimeMillis as the third field, which PacketParser2 reads back by
 * splitting on slashes. Ring and stop-ring each have an id form and a text form sharing one sub
 * type byte, using typeCall and typeUnknown respectively as the first byte.
 */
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
            // intToBytes makes the payload 1 to 4 bytes long; for example, 0 encodes as a single
            // zero byte.
            return byteArrayOf(MileRioKeys.INSTANCE.typeCall, MileRioKeys.INSTANCE.typeQuery).concat(intToBytes(notify))
        }

        fun packNotifyDefault(): ByteArray = packNotify(MileRioKeys.INSTANCE.resultCode)
    }

    object StatusPacketFactory {
        fun packStatus(statusCode: Int): ByteArray =
            byteArrayOf(MileRioKeys.INSTANCE.typeCall, MileRioKeys.INSTANCE.typeStop).let { head ->
                MileRioLogger.logInfo(
                    TAG,
                    "$statusCode"
                )
                head.concat(intToBytes(statusCode))
            }

        /**
         * Header only, with no payload, so payloadValue on this packet reads an empty range and
         * gives 0.
         */
        fun packEmpty(): ByteArray = byteArrayOf(MileRioKeys.INSTANCE.typeUnknown, MileRioKeys.INSTANCE.typeStop)
    }

    object RingPacketFactory {
        fun packWithId(findRingId: Int): ByteArray {
            return byteArrayOf(MileRioKeys.INSTANCE.typeCall, MileRioKeys.INSTANCE.typeReturn).concat(intToBytes(findRingId))
        }

        fun packRingPacket(userName: String, dvName: String): ByteArray {
            val ts = System.currentTimeMillis()
            // A slash inside userName or dvName shifts the fields the parser reads; for example,
            // user "a/b" makes deviceName come back as "b".
            val payload = ("$userName/$dvName/$ts").toByteArray()
            MileRioLogger.logInfo(
                TAG,
                "mileRio packSendPacket  current timestamp: $ts"
            )
            return byteArrayOf(MileRioKeys.INSTANCE.typeUnknown, MileRioKeys.INSTANCE.typeReturn).concat(payload)
        }
    }

    object StopRingPacketFactory {
        fun packWithId(stopRingId: Int): ByteArray =
            byteArrayOf(MileRioKeys.INSTANCE.typeCall, MileRioKeys.INSTANCE.typeStart).concat(intToBytes(stopRingId))

        fun packStopRing(): ByteArray {
            val ts = System.currentTimeMillis()
            // Literal first two fields keep the three-field layout the parser splits on.
            val payload = ("userName/deviceName/$ts").toByteArray()
            MileRioLogger.logInfo(
                TAG,
                "stopRing packSendPacket  current timestamp: $ts"
            )
            return byteArrayOf(MileRioKeys.INSTANCE.typeUnknown, MileRioKeys.INSTANCE.typeStart).concat(payload)
        }
    }
}
