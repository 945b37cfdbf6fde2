/*
 * Reporters take app errors through report and publish them as a flow. Two errors of one file
 * share a key yet stay unequal when their exceptions differ, since data class equality compares
 * both fields.
 */
package errors

import kotlinx.coroutines.flow.Flow

/**
 * Collects the errors the app hits while reading its own files (configurations), for the UI to
 * show them.
 */
interface ErrorReporter {

    fun report(error: AppError)

    /** The reported errors, for a collector that shows them. */
    val errors: Flow<AppError>

    /**
     * An error that occurred while reading [fileName].
     */
    data class AppError(val fileName: String, val exception: Throwable) {

        /** Identifies the error: errors of the same file have the same key. */
        fun key(): String = fileName
    }
}
