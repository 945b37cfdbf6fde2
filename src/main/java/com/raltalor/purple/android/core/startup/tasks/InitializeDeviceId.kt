/*
 * The initializer is resolved through its provider only when the task runs, not when it is built,
 * and its init is called once per run.
 */
package com.raltalor.purple.android.core.startup.tasks

import app.bootstrap.Initializer
import com.raltalor.purple.android.core.startup.InitializationTask
import javax.inject.Provider

/**
 * Creates or loads the device id.
 */
class InitializeDeviceId(private val deviceIdManagerProvider: Provider<Initializer>) : InitializationTask("InitializeDeviceId") {

    override suspend fun performInitialization() {
        deviceIdManagerProvider.get().init()
    }
}
