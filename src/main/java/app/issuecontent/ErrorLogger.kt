package app.issuecontent

/**
 * A logger that can be used to log errors that occurred within the package.
 */
interface ErrorLogger {
    /**
     * Log.
     *
     * @param message   the message
     * @param throwable the throwable
     */
    fun logError(message: String?, throwable: Throwable?)
}
