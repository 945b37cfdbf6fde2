package app.error.dialog

import errorreporting.ErrorReporter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Drops every error; errors() completes at once without emitting anything.
 */
object NoOpErrorListener : ErrorReporter {

  override fun onError(error: ErrorReporter.AppError) {
    // Nothing to do
  }

  override fun errors(): Flow<ErrorReporter.AppError> = emptyFlow()
}
