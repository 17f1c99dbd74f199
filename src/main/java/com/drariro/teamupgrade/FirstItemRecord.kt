package com.drariro.teamupgrade

import com.xiaomi.magicwand.Record

/**
 * Record of the first item of a device that upgrades as one piece.
 */
class FirstItemRecord : Record() {
    var itemId: String? = null
}
