/*
 * Singleton finish action for a successful cancel; it writes nothing.
 */
package com.drariro.teamupgrade

object FinishRecordDoneAction : (RecordScope) -> Unit {
    override fun invoke(scope: RecordScope) {
    }
}
