/*
 * A two-state result in which a null exception means success; the private constructor forces
 * creation through success() or failure().
 */
package results

/**
 * Outcome of an update of the app resources: success, or failure with its [exception].
 */
class UpdateResult private constructor(private val exception: Exception?) {

    fun isSuccess(): Boolean = exception == null

    /** The cause of a failure; null for a success. */
    fun exception(): Exception? = exception

    override fun toString() = if (isSuccess()) "UpdateResult{success}" else "UpdateResult{failure: $exception}"

    companion object {
        fun success() = UpdateResult(null)

        /**
         * Takes a non-null exception, so a failure never reads as a success.
         */
        fun failure(exception: Exception) = UpdateResult(exception)
    }
}
