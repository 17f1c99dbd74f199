package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class HMindSwitchEntity(
    var is_white: Int = 0, /// 用于判断是否在开关白名单中， 1 表示是，0 表示否
    var is_accepted: Int = 0, /// 用于判断用户是否有开启或关闭开关，1 表示有，0 表示否
    var is_open: Int = 0, /// 开关状态，1 表示开，0 表示关
    var entry_type: Int = 0, /// 习惯入口显示类型，0 表示按count 展示，1 表示文案 show，2 表示不展示
    var hp_show: Boolean = true, /// 控制智能家居 APP 中情景页红点的展示，true 为亮，false 为灭
    var count: Int = 0, /// 习惯入口展示的数量
    var text: String = "" /// 文案 show 展示的文案
) : Parcelable {
    companion object {
        /**
         * Values for is_open.
         */
        const val CLOSE = 0
        const val OPEN = 1
        /**
         * Values for entry_type: COUNT shows count, SHOW shows text, HIDE shows nothing.
         */
        const val ENTRY_TYPE_COUNT = 0
        const val ENTRY_TYPE_SHOW = 1
        const val ENTRY_TYPE_HIDE = 2
    }
}
