/*
 * Gets the shared content manager for the application and awaits its initialize call, so the task
 * ends only after that call has returned or thrown.
 */
package com.raltalor.purple.android.core.startup.tasks

import android.app.Application
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.core.startup.InitializationTask

/**
 * Opens the content database and storages of the shared content manager, which every content
 * call waits for, before the remote phase initializes the kiosk.
 */
class PrepareApplication(private val application: Application) : InitializationTask("PrepareApplication") {

    override suspend fun performInitialization() {
        AndroidContentManager.getInstance(application).initialize()
    }
}
