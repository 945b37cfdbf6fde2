/*
 * Sealed marker type; its implementations must live in this package and module.
 */
package app.network2

sealed interface Request
