/*
 * Sealed common type for results, each exposing an id that may be null.
 */
package app.network2

sealed interface Result {
    val id: String?
}
