package com.drariro.teamupgrade

import com.xiaomi.magicwand.Record

class DeviceFinishRecordScope : Record()
