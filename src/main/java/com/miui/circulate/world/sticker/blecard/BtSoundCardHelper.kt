/*
 * Refreshes a BTSoundCard's Bluetooth state through two entry points. refreshActiveDevice asks the
 * A2DP profile proxy for the active device and stores whether its address equals
 * localDeviceAddress in isSameBTDevice. It then pushes btPlayState and clickability to the card,
 * finishing asynchronously in onServiceConnected. refreshRouteType reads the active audio route
 * and sets activeRouteType and btPlayState without refreshing the card, so its result shows on the
 * next updatePlayState call.
 */
package com.miui.circulate.world.sticker.blecard

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import circulate.logutil.CirculateLog
import com.miui.miplay.audio.service.device.BluetoothDeviceManager

fun refreshActiveDevice(card: BTSoundCard) {
    card.queryActiveA2dpDevice()
}

fun refreshRouteType(card: BTSoundCard, audioManager: AudioManager?, audioAttributes: AudioAttributes?) {
    card.updateRouteAndPlayState(audioManager, audioAttributes)
}

private fun BTSoundCard.queryActiveA2dpDevice() {
    try {
        // BluetoothA2dp.getActiveDevice is a hidden API, reached through reflection
        val method = Class.forName("android.bluetooth.BluetoothA2dp").getMethod("getActiveDevice")
        method.isAccessible = true
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // This call returns at once, and the device query runs later in the listener. With no
        // default adapter nothing happens and the card is not refreshed.
        bluetoothAdapter?.getProfileProxy(
            this.context,
            object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    if (profile == BluetoothProfile.A2DP) {
                        // The finally block closes the proxy whether invoke returns or throws,
                        // because the proxy is needed only for this one call.
                        val device = try {
                            method.invoke(proxy) as BluetoothDevice?
                        } catch (e: Exception) {
                            btPlayState = false
                            updatePlayState(btPlayState)
                            updateCardClickable()
                            CirculateLog.logWarning("refreshButton", "获取蓝牙设备信息失败: ${e.message}")
                            // Leaves onServiceConnected after the failure state has already been
                            // pushed to the card.
                            return
                        } finally {
                            bluetoothAdapter?.closeProfileProxy(BluetoothProfile.A2DP, proxy)
                        }
                        // A null device leaves isSameBTDevice at its previous value.
                        if (device != null) {
                            if (localDeviceAddress == device.address) {
                                isSameBTDevice = true
                            } else {
                                isSameBTDevice = false
                            }
                            CirculateLog.logDebug("refreshButton", "当前使用的蓝牙设备: ${device.address}")
                        } else {
                            CirculateLog.logDebug("refreshButton", "没有活动的蓝牙设备")
                        }
                        // btPlayState is not changed on this path, so the value last set by the
                        // route check or by a failure is what gets pushed.
                        updatePlayState(btPlayState)
                        updateCardClickable()
                    }
                }

                override fun onServiceDisconnected(profile: Int) {
                    CirculateLog.logDebug("refreshButton", "Bluetooth A2DP 服务断开")
                }
            },
            BluetoothProfile.A2DP
        )
    } catch (e: Exception) {
        // Reached when the class or method lookup fails or when getProfileProxy itself throws; the
        // card falls back to not playing.
        btPlayState = false
        updatePlayState(btPlayState)
        updateCardClickable()
        e.printStackTrace()
        CirculateLog.logWarning("refreshButton", "获取蓝牙设备信息失败: ${e.message}")
    }
}

private fun BTSoundCard.updateRouteAndPlayState(audioManager: AudioManager?, audioAttributes: AudioAttributes?) {
    activeRouteType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // audioAttributes must be non-null here or the !! throws; audioManager may be null and is
        // handed on as is.
        BluetoothDeviceManager.getActiveAudioRouteType_T(audioManager, audioAttributes!!)
    } else {
        BluetoothDeviceManager.getActiveAudioRouteType_S(audioManager, audioAttributes!!)
    }
    CirculateLog.logDebug("activeRouteType", "activeRouteType---------- :$activeRouteType")
    // Route type 2 clears the play state even while Bluetooth is connected. Otherwise the play
    // state follows whether A2DP is on.
    if (activeRouteType == 2) {
        btPlayState = false
    } else if (audioManager?.isBluetoothA2dpOn == true) {
        btPlayState = true
    } else {
        btPlayState = false
    }
}
