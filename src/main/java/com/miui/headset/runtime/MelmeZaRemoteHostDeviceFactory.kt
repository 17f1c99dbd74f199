/*
 * Converts a MiPlayDeviceControlCenter into a RemoteHostDevice whose platform is an AndroidTv
 * holding the device's copy() and an account-match flag computed at conversion time.
 */
package com.miui.headset.runtime

import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter

class MelmeZaRemoteHostDeviceFactory : RemoteHostDeviceFactory<MiPlayDeviceControlCenter> {
    override fun convert(
        concreteDevice: MiPlayDeviceControlCenter,
        overrideRemoteHostDevice: RemoteHostDevice?
    ): RemoteHostDevice {
        return RemoteHostDevice(
            hostId = concreteDevice.id ?: "",
            displayName = concreteDevice.name ?: "",
            platform = concreteDevice.deviceToPlatForm()
        )
    }

    override fun MiPlayDeviceControlCenter.deviceToPlatForm(overridePlatform: Platform?): Platform =
        AndroidTv(
            name = name,
            melmeZaDevice = copy(),
            accountMatch = AccountContext.xiaomiAccount == (accountId ?: "")
        )
}
