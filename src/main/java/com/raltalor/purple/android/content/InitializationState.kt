package com.raltalor.purple.android.content

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Initializes an object that complies with this contract, guarded by
 * [initMutex]. Callers arriving while the initialization is running wait
 * until it has finished.
 */
suspend fun MutableStateFlow<InitializationState>.initialize(
    initMutex: Mutex,
    initBlock: suspend () -> Unit
) {
    // This first check takes no lock, so callers that find the state INITIALIZED return at once.
    when (value) {
        InitializationState.UNINITIALIZED -> {
            initMutex.withLock {
                // Checked again under the lock because another caller may have finished or started
                // initialization while this one waited.
                when (value) {
                    InitializationState.UNINITIALIZED -> {
                        value = InitializationState.INITIALIZING
                        // If initBlock throws, the state returns to UNINITIALIZED so that a later
                        // caller can run the initialization again.
                        try {
                            initBlock()
                        } catch (e: Throwable) {
                            value = InitializationState.UNINITIALIZED
                            throw e
                        }
                        value = InitializationState.INITIALIZED
                    }
                    InitializationState.INITIALIZING -> {
                        waitForInit()
                    }
                    InitializationState.INITIALIZED -> {}
                }
            }
        }
        InitializationState.INITIALIZING -> {
            waitForInit()
        }
        InitializationState.INITIALIZED -> {}
    }
}

/**
 * Suspends until the state becomes [InitializationState.INITIALIZED].
 */
suspend fun MutableStateFlow<InitializationState>.waitForInit() {
    // StateFlow replays its current value, so this returns at once if the state is already
    // INITIALIZED.
    filter { it == InitializationState.INITIALIZED }.take(1).collect()
}

/** Initialization progress of the content manager and its parts. */
enum class InitializationState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
}

/** Same as [waitForInit], in the form the content manager calls. */
suspend fun MutableStateFlow<InitializationState>.awaitInitialization() = waitForInit()

/** Same as [waitForInit], in the form the package and storage stores call. */
@JvmName("waitForInitOf")
suspend fun waitForInit(state: MutableStateFlow<InitializationState>) = state.waitForInit()
