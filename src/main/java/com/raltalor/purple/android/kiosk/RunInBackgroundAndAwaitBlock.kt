/*
 * Runs the stored suspend block with the given scope as its receiver and returns the block's
 * result.
 */
package com.raltalor.purple.android.kiosk

import kotlinx.coroutines.CoroutineScope

internal class RunInBackgroundAndAwaitBlock<T>(private val block: suspend CoroutineScope.() -> T) {
    suspend operator fun invoke(scope: CoroutineScope) =
        scope.block()
}
