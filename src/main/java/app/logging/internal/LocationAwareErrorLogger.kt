/*
 * Overrides every lambda-taking method of its parent, so each entry is written through
 * LocationAwareLogger.log with this class's name as the boundary instead of through the parent's
 * Logger calls. Each override checks its level first, so the lambda runs only when the entry will
 * be logged. The message is the lambda result's string form.
 */
package app.logging.internal

import app.logging.ErrorLogger
import org.slf4j.spi.LocationAwareLogger

/**
 * [ErrorLogger] over an SLF4J [LocationAwareLogger]: entries name the caller of this logger, not this class.
 */
internal class LocationAwareErrorLogger(private val delegate: LocationAwareLogger) : Slf4jErrorLogger(delegate) {

    /**
     * Passes no marker and no format arguments, so the message is logged as given; FQCN lets the
     * backend skip this class's frames when it finds the call site.
     */
    private fun log(level: Int, message: String, error: Throwable?) =
        delegate.log(null, FQCN, level, message, null, error)

    override fun trace(function: () -> Any?) {
        if (isTraceEnabled) log(LocationAwareLogger.TRACE_INT, function().toString(), null)
    }

    override fun trace(error: Throwable, message: () -> Any) {
        if (isTraceEnabled) log(LocationAwareLogger.TRACE_INT, message().toString(), error)
    }

    override fun debug(function: () -> Any?) {
        if (isDebugEnabled) log(LocationAwareLogger.DEBUG_INT, function().toString(), null)
    }

    override fun info(function: () -> Any?) {
        if (isInfoEnabled) log(LocationAwareLogger.INFO_INT, function().toString(), null)
    }

    override fun warn(function: () -> Any?) {
        if (isWarnEnabled) log(LocationAwareLogger.WARN_INT, function().toString(), null)
    }

    override fun warn(error: Throwable, message: () -> Any) {
        if (isWarnEnabled) log(LocationAwareLogger.WARN_INT, message().toString(), error)
    }

    override fun error(function: () -> Any) {
        if (isErrorEnabled) log(LocationAwareLogger.ERROR_INT, function().toString(), null)
    }

    override fun error(error: Throwable?, message: () -> Any?) {
        if (isErrorEnabled) log(LocationAwareLogger.ERROR_INT, message().toString(), error)
    }

    private companion object {
        /**
         * Computed once and shared by every instance.
         */
        val FQCN: String = LocationAwareErrorLogger::class.java.name
    }
}
