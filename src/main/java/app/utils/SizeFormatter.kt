/*
 * Turns byte counts and millisecond timings into short display strings with decimal (1000-based)
 * units and three decimals, or two for percentages. String.format uses the default locale, so the
 * decimal separator may be a comma.
 */
package app.utils

object SizeFormatter {

    /**
     * Example: 512 of 2048 gives 0.25 * 100, which is "25.00%". The "0%" default is returned only
     * if formatting throws.
     */
    fun getPercent(curByte: Long, allByte: Long): String {
        var percent = "0%"
        try {
            percent = String.format("%.2f", curByte.toDouble() / allByte * 100) + "%"
        } catch (exp: Exception) {
        }

        return percent
    }

    /**
     * Thresholds are checked from largest to smallest. Example: 1500000 falls through the GB check
     * and gives "1.500MB", and 999 gives "999B".
     */
    fun formatSize(size: Long): String {
        if (size >= 1000000000) {
            return String.format(
                    "%.3f", size.toDouble() / 1000000000
            ) + "GB"
        }
        if (size >= 1000000) {
            return String.format(
                    "%.3f", size.toDouble() / 1000000
            ) + "MB"
        }
        return if (size >= 1000) {
            String.format("%.3f", size.toDouble() / 1000) + "KB"
        } else size.toString() + "B"
    }

    fun formatSpeed(
            receivedBytes: Long, receivedTimeMillis: Long
    ): String {
        // Bytes per millisecond equals 1000-based KB per second. Example: 5000 bytes in 2 ms is
        // 2500, which becomes "2.500MB/S".
        val speedKBPerSecond = receivedBytes.toDouble() / receivedTimeMillis
        var retSpeed = "0B/S"
        try {
            retSpeed = if (speedKBPerSecond >= 1000000) {
                String.format("%.3f", speedKBPerSecond / 1000000) + "GB/S"
            } else {
                if (speedKBPerSecond >= 1000) {
                    String.format(
                            "%.3f", speedKBPerSecond / 1000
                    ) + "MB/S"
                } else if (speedKBPerSecond.isNaN()) {
                    speedKBPerSecond.toString()
                } else {
                    String.format(
                            "%.3f", speedKBPerSecond
                    ) + "KB/S"
                }
            }
        } catch (e: Exception) {
        }

        return retSpeed
    }

    /**
     * Example: 1500 gives "1.500S".
     */
    fun formatSeconds(receivedTimeMillis: Long): String {
        val duration = String.format("%.3f", receivedTimeMillis.toDouble() / 1000)
        return duration + "S"
    }
}
