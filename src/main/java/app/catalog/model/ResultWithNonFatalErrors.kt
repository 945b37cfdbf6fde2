/*
 * Returns data of any type together with its accompanying non-fatal errors.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.NonFatalError

data class ResultWithNonFatalErrors<T>(
    val data: T,
    val errors: List<NonFatalError>
)
