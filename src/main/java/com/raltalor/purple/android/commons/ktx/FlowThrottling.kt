/*
 * Rate-limits a flow: each value is emitted and then the collector pauses, so conflate keeps only
 * the newest value that arrives during the pause.
 */
package com.raltalor.purple.android.commons.ktx

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.transform

/** Emits at most one value per [periodMillis]; values that arrive meanwhile are dropped but the latest. */
fun <T> Flow<T>.throttleLatest(periodMillis: Long): Flow<T> = conflate().transform {
    emit(it)
    // With 100 ms, values 1, 2 and 3 arriving in the first 100 ms emit 1 at once, and 3 after the
    // delay.
    delay(periodMillis)
}
