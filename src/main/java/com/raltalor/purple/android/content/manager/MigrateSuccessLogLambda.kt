/*
 * Builds, only when invoked, the log message that reports a successful migration of the given
 * storage and the coming rename.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage

internal class MigrateSuccessLogLambda(private val storage: Storage) : Function0<String> {
    override fun invoke(): String {
        return "Successfully migrated all issues in $storage - renaming old packages.json"
    }
}
