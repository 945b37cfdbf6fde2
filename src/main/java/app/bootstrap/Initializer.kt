/*
 * Contract for named startup steps whose init suspends, so it must be called from a coroutine.
 */
package app.bootstrap

interface Initializer {

    val name: String

    suspend fun init()
}
