/*
 * The listener is fixed at construction, while the push manager is resolved from its provider only
 * when the task runs, after which the listener is registered with it.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import com.raltalor.purple.android.push.PushManager
import javax.inject.Provider

class RegisterPushListener(
    private val pushManagerProvider: Provider<PushManager>,
    private val pushListener: PushManager.PushListener
) : InitializationTask("RegisterPushListener") {

    override suspend fun performInitialization() {
        pushManagerProvider.get().registerPushListener(pushListener)
    }
}
