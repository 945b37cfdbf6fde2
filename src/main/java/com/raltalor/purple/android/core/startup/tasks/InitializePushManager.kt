/*
 * Resolves the push manager through its provider only when the task runs, then calls its init with
 * nothing else around it.
 */
package com.raltalor.purple.android.core.startup.tasks

import com.raltalor.purple.android.core.startup.InitializationTask
import com.raltalor.purple.android.push.PushManager
import javax.inject.Provider

class InitializePushManager(private val pushManagerProvider: Provider<PushManager>) : InitializationTask("InitializePushManager") {

    override suspend fun performInitialization() {
        pushManagerProvider.get().init()
    }
}
