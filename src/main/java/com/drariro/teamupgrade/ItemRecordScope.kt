package com.drariro.teamupgrade

import com.xiaomi.magicwand.Record

class ItemRecordScope : Record()
