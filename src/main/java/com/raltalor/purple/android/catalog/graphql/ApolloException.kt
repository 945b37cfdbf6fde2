/*
 * Wraps a list of Apollo GraphQL errors as an IOException whose message joins every error message
 * with ", " and whose toString shows the whole list.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo3.api.Error

import java.io.IOException

class ApolloException(private val errors: List<Error>) : IOException(
    errors.joinToString {
        it.message
    }
) {

    override fun toString(): String {
        return "ApolloException(errors=$errors)"
    }
}
