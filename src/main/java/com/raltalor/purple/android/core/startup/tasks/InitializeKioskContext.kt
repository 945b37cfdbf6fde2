/*
 * Resolves the kiosk context from its provider only when the task runs, not when it is built, and
 * initializes it.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import com.raltalor.purple.android.kiosk.KioskContext
import javax.inject.Provider

class InitializeKioskContext(private val kioskContextProvider: Provider<KioskContext>) : InitializationTask("InitializeKioskContext") {

    override suspend fun performInitialization() {
        kioskContextProvider.get().initialize()
    }
}
