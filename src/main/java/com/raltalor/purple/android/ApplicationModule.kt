/*
 * Builds the app's coroutine scope and dispatcher provider.
 */
package com.raltalor.purple.android

import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class ApplicationModule {
    fun applicationScope(): CoroutineScope {
        // With SupervisorJob, a failing child leaves its siblings and the scope running; because
        // no dispatcher is given, launches use Dispatchers.Default.
        return CoroutineScope(SupervisorJob())
    }

    /**
     * Supplies the dispatcher provider that code receives through DispatcherProvider.
     */
    fun defaultConfig(): DispatcherProvider {
        return DefaultDispatcherProvider()
    }
}
