/*
 * Builds, on each invoke, a message tagged with the query's simple class name announcing an OAuth
 * refresh.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo3.api.Query

class OAuthRefreshTriggerMessage<D>(private val query: Query<D>) : () -> String
        where D : Query.Data {
    override fun invoke() =
        "[${query::class.java.simpleName}][INVALID_ENTITLEMENT_TOKEN] trigger OAuth refresh"
}
