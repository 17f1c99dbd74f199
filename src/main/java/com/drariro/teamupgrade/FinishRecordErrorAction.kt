/*
 * Finish action for a failed cancel; it holds the error and writes nothing.
 */
package com.drariro.teamupgrade

class FinishRecordErrorAction(private val error: Throwable) : (RecordScope) -> Unit {
    override fun invoke(scope: RecordScope) {
    }
}
