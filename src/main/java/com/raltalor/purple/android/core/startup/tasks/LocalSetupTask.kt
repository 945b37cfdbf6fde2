/*
 * A single object whose body is empty, so running it always succeeds and does no work.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask

/**
 * Marks the end of the local setup in the "local" phase; it holds no work of its own.
 */
object LocalSetupTask : InitializationTask("LocalSetupTask") {

    override suspend fun performInitialization() = Unit
}
