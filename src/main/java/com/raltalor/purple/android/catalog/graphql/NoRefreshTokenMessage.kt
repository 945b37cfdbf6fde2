/*
 * Builds, on each invoke, a message tagged with the query's simple class name and
 * INVALID_ENTITLEMENT_TOKEN, saying no refreshToken is available.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo3.api.Query

class NoRefreshTokenMessage<D>(private val query: Query<D>) : () -> String
        where D : Query.Data {
    override fun invoke() =
        "[${query::class.java.simpleName}][INVALID_ENTITLEMENT_TOKEN] NO refreshToken available, trigger verifyLogin and returning original data"
}
