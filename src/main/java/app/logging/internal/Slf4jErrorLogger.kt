/*
 * Adds lambda-based logging to an SLF4J Logger. Every other Logger method is forwarded to the
 * delegate through Kotlin delegation, and each lambda overload checks its level flag before
 * building the message. Calls such as trace with a String inside resolve to the delegated Logger
 * overloads, not back to these lambda ones.
 */
package app.logging.internal

import app.logging.ErrorLogger
import org.slf4j.Logger

/**
 * [ErrorLogger] over a plain SLF4J [Logger]: a message lambda is only run when its level is enabled.
 */
internal open class Slf4jErrorLogger(private val delegate: Logger) : ErrorLogger, Logger by delegate {

    override fun trace(function: () -> Any?) {
        // A lambda that returns null logs the text "null", since toString on a nullable value
        // gives that string.
        if (isTraceEnabled) trace(function().toString())
    }

    override fun trace(error: Throwable, message: () -> Any) {
        if (isTraceEnabled) trace(message().toString(), error)
    }

    override fun debug(function: () -> Any?) {
        if (isDebugEnabled) debug(function().toString())
    }

    override fun info(function: () -> Any?) {
        if (isInfoEnabled) info(function().toString())
    }

    override fun warn(function: () -> Any?) {
        if (isWarnEnabled) warn(function().toString())
    }

    override fun warn(error: Throwable, message: () -> Any) {
        if (isWarnEnabled) warn(message().toString(), error)
    }

    override fun error(function: () -> Any) {
        if (isErrorEnabled) error(function().toString())
    }

    override fun error(error: Throwable?, message: () -> Any?) {
        if (isErrorEnabled) error(message().toString(), error)
    }
}
