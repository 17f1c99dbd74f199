package com.drariro.teamupgrade

import com.xiaomi.magicwand.Record

class DeviceItemRecord : Record() {
    var device: TeamUpgradeDevice? = null
    var item: TeamUpgradeItem? = null
}
