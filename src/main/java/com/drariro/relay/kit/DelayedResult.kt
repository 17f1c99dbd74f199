/*
 * Suspends for the set time and reports success; any throwable, cancellation included, comes back
 * as a failure.
 */
package com.drariro.relay.kit

import kotlinx.coroutines.delay

class DelayedResult(private val timeMillis: Long) {
    
    suspend fun await(): Result<Unit> = try {
        delay(timeMillis)
        Result.success(Unit)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
