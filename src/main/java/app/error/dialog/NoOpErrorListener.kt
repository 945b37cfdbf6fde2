/*
 * An ErrorReporter that discards every report and whose error flow completes at once without
 * emitting anything.
 */
package app.error.dialog

import errors.ErrorReporter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

object NoOpErrorListener : ErrorReporter {

  override fun report(error: ErrorReporter.AppError) {
    // Nothing to do
  }

  override val errors: Flow<ErrorReporter.AppError> = emptyFlow()
}
