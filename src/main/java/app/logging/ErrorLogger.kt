package app.logging

import org.slf4j.Logger

/**
 * Extends the interface of [Logger] by supporting lambdas for
 * lazy evaluation of log messages.
 *
 * @see [Logger]
 */
interface ErrorLogger : Logger {

    fun trace(function: () -> Any?)

    fun trace(error: Throwable, message: () -> Any)

    fun debug(function: () -> Any?)

    fun info(function: () -> Any?)

    fun warn(function: () -> Any?)

    fun warn(error: Throwable, message: () -> Any)

    /**
     * The message here must be non-null.
     */
    fun error(function: () -> Any)

    /**
     * Both the error and the message result may be null here, unlike the other Throwable variants.
     */
    fun error(error: Throwable?, message: () -> Any?)
}
