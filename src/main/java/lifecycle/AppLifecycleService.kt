/*
 * Exposes the app lifecycle as a state flow that always holds a current state.
 */
package lifecycle

import kotlinx.coroutines.flow.StateFlow

/**
 * Publishes the app's lifecycle state, derived from its activities.
 */
interface AppLifecycleService {
    fun getLifecycleState(): StateFlow<AppLifecycleState>
}
