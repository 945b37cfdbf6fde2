/*
 * Takes the application itself rather than a provider, so the application must exist when the task
 * is built; running it only calls registerHandler on the kiosk action URL handler.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.core.startup.InitializationTask

/**
 * Registers the application's kiosk action URL handler with the action URL manager, so kiosk
 * action URLs are handled from the start on.
 */
class InitializeApplication(private val application: PurpleApplication) : InitializationTask("InitializeApplication") {

    override suspend fun performInitialization() {
        application.kioskActionUrlHandler.registerHandler()
    }
}
