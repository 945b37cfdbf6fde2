/*
 * Startup task that gets a resources manager from its provider only when run and calls update with
 * true. It logs the returned result without checking it.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import app.logging.CompanionBase
import javax.inject.Provider

public class DownloadAppResources(private val appResourcesManagerProvider: Provider<PurpleAppResourcesManager>) : InitializationTask("DownloadAppResources") {

    override suspend fun performInitialization() {
        val result = appResourcesManagerProvider.get().update(true)
        logger.debug { "Result: $result" }
    }

    companion object : CompanionBase()
}
