/*
 * Builds, on each invoke, a tag string of the query's simple class name plus
 * INVALID_ENTITLEMENT_TOKEN.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo3.api.Query

class InvalidEntitlementTokenMessage<D>(private val query: Query<D>) : () -> String
        where D : Query.Data {
    override fun invoke() =
        "[${query::class.java.simpleName}][INVALID_ENTITLEMENT_TOKEN]"
}
