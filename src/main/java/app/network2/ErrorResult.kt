/*
 * Wraps a failure cause as a Result whose id is always null.
 */
package app.network2

class ErrorResult(
    val cause: Throwable
): Result {

    override val id: String?
        get() = null

}
