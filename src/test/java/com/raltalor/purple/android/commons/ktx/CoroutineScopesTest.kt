/*
 * Checks two scope helpers. Scopes made from one job, by createScope or by withDispatcher followed
 * by namedScope, are cancelled along with that job. runInScope runs its block on the scope's
 * dispatcher and returns the block's value.
 */
package com.raltalor.purple.android.commons.ktx

import dispatchers.DefaultDispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineScopesTest {

    @Test
    fun cancellingTheJobCancelsWhatTheScopesLaunched() {
        val job = SupervisorJob()
        val scope = createScope(job, Dispatchers.Unconfined)
        val named = job.withDispatcher(Dispatchers.Unconfined).namedScope("AndroidStorageManager")
        // Unconfined starts each launch at once on the calling thread, so both coroutines are
        // already suspended in awaitCancellation when the job is cancelled.
        val launched = listOf(scope, named).map { it.launch { awaitCancellation() } }

        job.cancel()

        assertTrue(launched.all { it.isCancelled })
    }

    @Test
    fun runInScopeRunsOnTheScopesDispatcherAndReturnsTheResult() = runBlocking {
        val dispatcher = DefaultDispatcherProvider().createDispatcher("PurpleAppResourcesManager")
        val scope = createScope(SupervisorJob(), dispatcher)

        // In coroutine debug mode the thread name gets a " @coroutine" suffix, so only the part
        // before it is compared.
        val threadName = scope.runInScope { Thread.currentThread().name.substringBefore(" @coroutine") }

        assertEquals("PurpleAppResourcesManager", threadName)
    }
}
