/*
 * Base platform type that holds a hub device and an account-match flag; toString prints the
 * device's id and idhash but only a hash of its accountId.
 */
package com.miui.headset.runtime

import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter

abstract class MelmeZa(name: String, val melmeZaDevice: MiPlayDeviceControlCenter, var accountMatch: Boolean) :
    Platform(name) {
    override fun toString(): String {
        return "${this::class.java.simpleName}($name, id= ${melmeZaDevice.id}, " +
                "accountId= ${Integer.toHexString(melmeZaDevice.accountId.orEmpty().hashCode())}, " +
                "idHash= ${melmeZaDevice.idhash})"
    }
}
