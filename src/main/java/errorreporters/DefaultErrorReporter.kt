/*
 * Logs each reported error with its file name and exposes an empty flow, so a collector completes
 * at once without receiving anything.
 */
package errorreporters

import app.logging.LogFactory
import errors.ErrorReporter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * The error reporter of released apps: errors are logged, and none is passed on to be shown.
 */
object DefaultErrorReporter : ErrorReporter {

    private val logger = LogFactory.loggerFor {}

    override fun report(error: ErrorReporter.AppError) {
        logger.error(error.exception) { "Error in ${error.fileName}" }
    }

    override val errors: Flow<ErrorReporter.AppError> = emptyFlow()
}
