package com.drariro.teamupgrade

import com.xiaomi.magicwand.Record

class DeviceRecord : Record() {
    var device: TeamUpgradeDevice? = null
}
