/*
 * Reports whether a USB-attached device is the glasses with a given Bluetooth address. The
 * Bluetooth address is embedded in the USB product name. extractMacAddress pulls the first
 * MAC-shaped text out of a string. isCameraGlassesWired scans the attached USB devices and
 * compares that text against the requested address, answering with the WIRED or NOT_WIRED code.
 */
package com.miui.headset.runtime

import android.hardware.usb.UsbManager
import android.util.Log

import java.util.regex.Pattern

/**
 * 检测指定蓝牙地址的眼镜是否通过 USB 连接
 */
object UsbConnectionChecker {
    private val tag = this::class.java.simpleName + "-" + hashCode()
    const val VID_O95 = 10007
    const val PID_095 = 20669

    const val WIRED = 1
    const val NOT_WIRED = 0

    private val BLUETOOTH_MAC_PATTERN =
        Pattern.compile("\\b([0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2})\\b")

    /**
     * Returns the first six colon-separated hex pairs bounded by word breaks, for example
     * "AA:BB:CC:DD:EE:FF" from "Glasses AA:BB:CC:DD:EE:FF". A null input or one with no match
     * gives an empty string.
     */
    fun extractMacAddress(input: String?): String {
        if (input != null) {
            val match = BLUETOOTH_MAC_PATTERN.matcher(input)
            if (match.find()) {
                Log.i(
                    "HS:",
                    "${"[${Thread.currentThread().name}]"}$tag " + "extractMacAddress ret = ${match.group()}"
                )
                return match.group()
            }
        }
        return ""
    }

    /**
     * A device counts only when vendor id, product id and the extracted address all match. The
     * address comparison is exact and case-sensitive, so "aa:bb:..." does not match "AA:BB:...".
     */
    fun isCameraGlassesWired(manager: UsbManager, address: String): Int {
        Log.i(
            "HS:",
            "${"[${Thread.currentThread().name}]"}$tag " + "setWiredStatus: address = $address, "
        )
        val startTime = System.currentTimeMillis()
        val deviceList = manager.deviceList
        for (entry in deviceList.entries) {
            Log.i(
                "HS:",
                "${"[${Thread.currentThread().name}]"}$tag " + "Usb device, vendorId: ${entry.value.vendorId}, productId: ${entry.value.productId}, productName: ${entry.value.productName}"
            )
            val device = entry.value
            if (device.vendorId == VID_O95 && device.productId == PID_095 &&
                extractMacAddress(device.productName) == address
            ) {
                // Returning here on the first match skips the elapsed-time log, which is written
                // only when no device matches.
                return WIRED
            }
        }
        val endTime = System.currentTimeMillis()
        Log.i(
            "HS:",
            "${"[${Thread.currentThread().name}]"}$tag " + "time interval =  ${endTime - startTime}"
        )

        return NOT_WIRED
    }
}
