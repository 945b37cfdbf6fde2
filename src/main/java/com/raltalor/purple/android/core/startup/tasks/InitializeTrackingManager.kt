/*
 * Fetches the tracking dispatcher from its provider and calls init on it on the IO dispatcher, so
 * startup work stays off the caller's thread.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.tracking.TrackingDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.raltalor.purple.android.core.startup.InitializationTask
import javax.inject.Provider

class InitializeTrackingManager(
    private val trackingManagerProvider: Provider<TrackingDispatcher>
) : InitializationTask("InitializeTrackingManager") {

    override suspend fun performInitialization() = withContext(Dispatchers.IO) {
        val trackingManager = trackingManagerProvider.get()
        trackingManager.init()
    }
}
