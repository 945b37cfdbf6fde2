/*
 * Startup task that suspends until the dynamic config manager reports that loading has finished.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import com.raltalor.purple.android.config.PurpleDynamicConfigManager
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

public class InitializeDynamicConfigManager(private val dynamicConfigManager: PurpleDynamicConfigManager) :
    InitializationTask("InitializeDynamicConfigManager") {

    override suspend fun performInitialization() {
        // This 5-second limit sits inside the phase's 60-second one, so a slow load fails with a
        // timeout after 5 seconds.
        withTimeout(5.seconds) {
            dynamicConfigManager.waitForLoad()
        }
    }

}
