package com.drariro.teamupgrade

import com.xiaomi.magicwand.Record

class UpgradeErrorRecord : Record()
