package app.logging

open class CompanionBase : Loggable {
    /**
     * Built once per instance at construction. A companion object's logger takes its enclosing
     * class's name.
     */
    override val logger: ErrorLogger = createLogger()

    /** The same [logger], for callers that call it as a function. */
    fun logger(): ErrorLogger = logger

    /** The same [logger], for callers that name it log. */
    val log: ErrorLogger get() = logger
}
