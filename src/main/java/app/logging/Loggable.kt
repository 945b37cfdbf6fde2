/*
 * Lets an implementing class build its ErrorLogger from SLF4J. The logger is named after the
 * runtime class, or after the enclosing class when the implementer is held in a static field of
 * that class whose name and type match the implementer, as a companion object is.
 */
package app.logging

import app.logging.internal.LocationAwareErrorLogger
import app.logging.internal.Slf4jErrorLogger
import java.lang.reflect.Modifier
import org.slf4j.LoggerFactory
import org.slf4j.spi.LocationAwareLogger

interface Loggable {
    val logger: ErrorLogger

    fun createLogger(): ErrorLogger {
        var loggableClass: Class<*> = javaClass

        // When this is a companion object, name the logger after its enclosing class.
        val enclosing = loggableClass.enclosingClass
        if (enclosing != null) {
            var cClass: Class<*>? = null
            try {
                val fields = enclosing.declaredFields
                // All three conditions must match at once. If reading the fields throws
                // SecurityException, cClass stays null and the logger keeps the implementer's own
                // class name.
                cClass =
                    fields.firstOrNull { it.name == loggableClass.simpleName && Modifier.isStatic(it.modifiers) && it.type == loggableClass }
                        ?.let { enclosing }
            } catch (se: SecurityException) {
            }

            if (cClass != null) {
                loggableClass = cClass
            }
        }

        val slf4jLogger = LoggerFactory.getLogger(loggableClass.name)
        return if (slf4jLogger is LocationAwareLogger)
            LocationAwareErrorLogger(slf4jLogger)
        else
            Slf4jErrorLogger(slf4jLogger)
    }
}
