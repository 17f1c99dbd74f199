package com.miui.headset.runtime

import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter

/**
 * A MelmeZa device; every argument passes unchanged to MelmeZa.
 */
class AndroidTv(
    name: String,
    melmeZaDevice: MiPlayDeviceControlCenter,
    accountMatch: Boolean
) : MelmeZa(
    name,
    melmeZaDevice,
    accountMatch
)
