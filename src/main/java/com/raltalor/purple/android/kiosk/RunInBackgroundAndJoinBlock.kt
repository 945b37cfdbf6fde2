/*
 * Runs the stored Unit-returning suspend block with the given scope as its receiver.
 */
package com.raltalor.purple.android.kiosk

import kotlinx.coroutines.CoroutineScope

internal class RunInBackgroundAndJoinBlock(private val block: suspend CoroutineScope.() -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) =
        scope.block()
}
