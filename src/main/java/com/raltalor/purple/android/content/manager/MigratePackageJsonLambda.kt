/*
 * Migrates a storage's packages.json, if one exists, inside a single Room transaction, then
 * renames it to packages.json.bak. Any exception is logged and reported as a warning rather than
 * rethrown.
 */
package com.raltalor.purple.android.content.manager

import androidx.room.withTransaction
import com.raltalor.purple.android.app.CrashReportManager
import com.raltalor.purple.android.content.manager.database.Storage

internal class MigratePackageJsonLambda(private val storage: Storage, private val store: PackageStore) {
    suspend operator fun invoke() {
        @Suppress("TooGenericExceptionCaught")
        try {
            storage.file.resolve("packages.json").let { file ->
                if (!file.exists()) {
                    return
                }
                PackageStore.logger.debug(PackageJsonFoundMessage(storage))
                // If the contents migration throws, withTransaction rolls back its database writes
                // and the rename below is skipped, so the file stays in place for a later attempt.
                store.contentDatabase.withTransaction {
                    MigratePackageJsonContentsLambda(
                        file,
                        store,
                        storage
                    ).invoke()
                }
                PackageStore.logger.info(MigrateSuccessLogLambda(storage))
                file.renameTo(storage.file.resolve("packages.json.bak"))
            }
        } catch (exception: Exception) {
            PackageStore.logger.warn(exception, MigrateFailureLogLambda(storage, exception))
            CrashReportManager.logWarning(MigrateFailureLogLambda(storage, exception).invoke())
        }
    }
}
