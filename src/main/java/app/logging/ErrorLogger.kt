package app.logging

import org.slf4j.Logger

/**
 * Extends the interface of [Logger] by supporting lambdas for
 * lazy evaluation of log messages.
 *
 * @see [Logger]
 */
internal interface ErrorLogger : Logger {

    fun logTrace(function: () -> Any?)

    fun logTraceThrowable(error: Throwable, message: () -> Any)

    fun logDebug(function: () -> Any?)

    fun logInfo(function: () -> Any?)

    fun logWarn(function: () -> Any?)

    fun logWarnThrowable(error: Throwable, message: () -> Any)

    /**
     * The message here must be non-null.
     */
    fun logError(function: () -> Any)

    /**
     * Both the error and the message result may be null here, unlike the other Throwable variants.
     */
    fun logErrorThrowable(error: Throwable?, message: () -> Any?)
}
