/*
 * Builds, only when invoked, a log message naming the storage whose migration failed and the
 * exception's message text.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage

internal class MigrateFailureLogLambda(private val storage: Storage, private val exception: Exception) : Function0<String> {
    override fun invoke(): String {
        return "Could not migrate storage path $storage: ${exception.message}"
    }
}
