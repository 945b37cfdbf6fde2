package app.logging

import app.logging.internal.LocationAwareErrorLogger
import app.logging.internal.Slf4jErrorLogger
import org.slf4j.LoggerFactory
import org.slf4j.spi.LocationAwareLogger

internal object LogFactory {

    /**
     * Gets a new logger to log.
     *
     * @param func the logger name is derived from the class name of this function
     *
     */
    fun loggerFor(func: () -> Unit): ErrorLogger {
        // The lambda's class name carries its declaring file or class. For example,
        // "app.FooKt$main$1" becomes "app.Foo", and "app.Bar$run$1" becomes "app.Bar".
        var loggerName: String = func::class.java.name
        // "Kt$" is checked first so that top-level functions drop the file-class "Kt" suffix.
        if (loggerName.contains("Kt\$")) {
            loggerName =
                loggerName.substringBefore("Kt\$")
        } else if (loggerName.contains("\$")) {
            loggerName =
                loggerName.substringBefore("\$")
        }
        val slf4jLogger = LoggerFactory.getLogger(loggerName)
        return if (slf4jLogger is LocationAwareLogger)
            LocationAwareErrorLogger(slf4jLogger)
        else
            Slf4jErrorLogger(slf4jLogger)
    }

    /**
     * Gets a new logger to log.
     *
     * @param name the name of the logger
     *
     */
    fun loggerNamed(name: String): ErrorLogger {
        val slf4jLogger = LoggerFactory.getLogger(name)
        return if (slf4jLogger is LocationAwareLogger)
            LocationAwareErrorLogger(slf4jLogger)
        else
            Slf4jErrorLogger(slf4jLogger)
    }
}
