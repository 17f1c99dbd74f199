/*
 * Turns one raw keyboard HID report into a list of key codes. parseKeyCodes accepts the report
 * only when byte 0 is 1. It then collects raw usage bytes into one list: first a usage ID for each
 * modifier bit set in byte 1, then every byte from index 3 onward. mapToKeyCodes looks each byte
 * up in keyCodeTable and drops those whose entry is 0. The array is kept as given and read again
 * on each call.
 */
package app.input.inject

import kotlin.experimental.and

class HidKeyCodeParser(private val hidData: ByteArray) {
    /**
     * Appends every byte from index 3 through the last index, zeros included; byte 2 is never
     * read. For a 6-byte report this adds indices 3, 4 and 5. A report of three bytes or fewer
     * adds nothing, because value then starts past lastIndex.
     */
    private fun addKeyCodes(list: MutableList<Byte>) {
        var value = 3
        val length = hidData.lastIndex
        if (value <= length) {
            while (true) {
                list.add(hidData[value])
                if (value == length) {
                    break
                } else {
                    ++value
                }
            }
        }
    }

    // Modifier bit in byte 1 -> usage ID of the matching modifier key
    private fun addModifierKeys(list: MutableList<Byte>) {
        // Bits are tested from lowest to highest, so modifier IDs come out in ascending order.
        // Example: byte 1 = 0x05 sets bits 1 and 4, adding 224 then 226. These values overflow a
        // signed byte and are stored negative (224 becomes -32).
        for ((key, value) in listOf(
            1 to 224,
            2 to 225,
            4 to 226,
            8 to 227,
            16 to 228,
            32 to 229,
            64 to 230,
            128 to 231
        )) {
            // Key 128 becomes byte -128, which still has only the top bit set, so the and test
            // still isolates that bit.
            val ord = key.toByte()
            if ((hidData[1] and ord) != 0.toByte()) {
                list.add(value.toByte())
            }
        }
    }

    /**
     * Each byte is read as unsigned 0–255 before indexing, so a stored -32 reads entry 224. The
     * table has 256 entries, so no byte can index out of range. Entries of 0 are skipped; byte 0
     * reads entry 0, which is 0. Duplicates are kept and input order is preserved.
     */
    private fun mapToKeyCodes(list: List<Byte>): List<Int> {
        val list2: MutableList<Int> = mutableListOf()

        for (i in list) {
            val i2 = i
            i2.let {
                val keyCode = keyCodeTable[it.toUByte().toInt()]

                if (keyCode != 0) {
                    list2.add(keyCode)
                }
            }
        }
        return list2
    }

    /**
     * Returns an empty list unless byte 0 equals 1. The array must hold at least one byte, and at
     * least two when byte 0 is 1, since index 1 is read without a size check. Modifier codes lead
     * the result. Example: [1, 0x01, 0, 4, 0] collects [224, 4, 0], and the trailing 0 is dropped.
     */
    fun parseKeyCodes(): List<Int> {
        val list: MutableList<Byte> = mutableListOf()
        return if (hidData[0] != 1.toByte()) {
            emptyList()
        } else {
            addModifierKeys(list)
            addKeyCodes(list)
            mapToKeyCodes(list)
        }
    }

    companion object {
        // Indexed by HID usage ID; 0 means no key code
        private val keyCodeTable = arrayOf(
            0,
            0,
            0,
            0,
            29,
            30,
            31,
            32,
            33,
            34,
            35,
            36,
            37,
            38,
            39,
            40,
            41,
            42,
            43,
            44,
            45,
            46,
            47,
            48,
            49,
            50,
            51,
            52,
            53,
            54,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            7,
            66,
            111,
            67,
            61,
            62,
            69,
            70,
            71,
            72,
            73,
            73,
            74,
            75,
            68,
            55,
            56,
            76,
            115,
            131,
            132,
            133,
            134,
            135,
            136,
            137,
            138,
            139,
            140,
            141,
            142,
            120,
            116,
            121,
            124,
            122,
            92,
            112,
            123,
            93,
            22,
            21,
            20,
            19,
            143,
            154,
            155,
            156,
            157,
            160,
            145,
            146,
            147,
            148,
            149,
            150,
            151,
            152,
            153,
            144,
            158,
            73,
            82,
            26,
            161,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            86,
            0,
            0,
            0,
            0,
            0,
            0,
            164,
            24,
            25,
            0,
            0,
            0,
            159,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            162,
            163,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            113,
            59,
            57,
            117,
            114,
            60,
            58,
            118,
            85,
            86,
            88,
            87,
            129,
            24,
            25,
            164,
            64,
            4,
            125,
            86,
            0,
            92,
            93,
            0,
            0,
            26,
            0,
            210,
            0,
            0,
            0,
            0
        )
    }
}
