/*
 * Holds string keys for habit and advice operations as constants; instances carry no state.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class HMindOperateType : Parcelable {
  companion object {
    const val TYPE_HABIT_ENABLE = "habit_enable"
    const val TYPE_HABIT_DISABLE = "habit_disable"
    const val TYPE_HABIT_omit = "habit_omit"
    const val TYPE_HABIT_STORE = "habit_store"
    /**
     * Holds the same string as TYPE_ADVICE_EXEC, so comparing keys cannot tell the two apart.
     */
    const val TYPE_HABIT_skip = "advice_exec"
    const val TYPE_HABIT_DELETE = "habit_delete"
    const val TYPE_ADVICE_EXEC = "advice_exec"
    const val TYPE_ADVICE_OMIT = "advice_omit"
    const val TYPE_ADVICE_CONVERT = "advice_convert"
  }
}
