/*
 * Builds, on invoke, a log message from a throwable's string form.
 */
package com.raltalor.purple.android.ui.web.catalog

internal class CatalogInvalidationErrorLambda(
    private val e: Throwable,
) : () -> String {
    override fun invoke() = "Error: $e"
}
