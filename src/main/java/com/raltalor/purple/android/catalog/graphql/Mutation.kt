/*
 * Runs a GraphQL mutation on an ApolloClient and returns Success with the response data. A thrown
 * Apollo exception, a response with GraphQL errors, or a response without data each become Failure
 * carrying Apollo's own ApolloException.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Mutation
import kotlinx.coroutines.coroutineScope
import result.Failure
import result.Outcome
import result.Success

suspend fun <D : Mutation.Data> ApolloClient.executeAwait(
    operation: Mutation<D>
): Outcome<D, com.apollographql.apollo3.exception.ApolloException> = coroutineScope {
    val response = try {
        mutation(operation).execute()
    } catch (e: com.apollographql.apollo3.exception.ApolloException) {
        return@coroutineScope Failure(e)
    }
    // Errors take precedence over data: a response carrying partial data and errors still becomes
    // Failure, with the messages joined by ", ".
    if (response.hasErrors()) {
        return@coroutineScope Failure(
            com.apollographql.apollo3.exception.ApolloException(
                (response.errors ?: emptyList()).joinToString { it.message }
            )
        )
    }
    val data = response.data
        ?: return@coroutineScope Failure(
            com.apollographql.apollo3.exception.ApolloException("No data returned")
        )
    Success(data)
}
