/*
 * Runs a query on this ApolloClient with the given fetch policy, suspending until the response
 * arrives, and returns every result as an Outcome instead of throwing. A response with data
 * succeeds, keeping only errors that carry a non-blank code extension as NonFatalError entries. A
 * response without data fails with an ApolloException built from the error messages. Network and
 * HTTP exceptions become NetworkException, and any other Exception is returned unchanged as the
 * Failure.
 */
package com.raltalor.purple.android.catalog.graphql

import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.cache.normalized.fetchPolicy
import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloHttpException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.raltalor.purple.android.commons.network.NetworkException
import app.catalog.model.ResultWithNonFatalErrors
import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.sync.Mutex
import result.Failure
import result.Outcome
import result.Success
import app.logging.LogFactory

private val logger = LogFactory.loggerFor {}

private val mutex = Mutex()

suspend fun <D : Query.Data> ApolloClient.executeAwait(
    query: Query<D>,
    fetchPolicy: FetchPolicy,
): Outcome<ResultWithNonFatalErrors<D>, Exception> {
    return try {
        val call = this.query(query).fetchPolicy(fetchPolicy)

        val response = call.execute()

        // if there is data, all other errors are considered non fatal.
        val data = response.data
        // A null errors list counts as empty, so the branches below need no null handling.
        val errors = response.errors ?: emptyList()
        if (data != null) {
            Success(
                ResultWithNonFatalErrors(
                    data,
                    errors
                        .mapNotNull {
                            val nonFatalErrorCode =
                                it.extensions?.get("code")?.toString()
                            // Errors with a missing or blank code, such as code "", are dropped
                            // rather than reported.
                            if (nonFatalErrorCode == null ||
                                nonFatalErrorCode.isBlank()
                            ) {
                                null
                            } else {
                                NonFatalError(nonFatalErrorCode, it.message)
                            }
                        }
                ),
            )
        } else if (errors.isNotEmpty()) {
            // Messages are joined with the default ", " separator, so errors "A" and "B" give "A,
            // B".
            Failure(ApolloException(errors.joinToString { it.message }))
        } else {
            Failure(ApolloException("No data returned"))
        }
    } catch (e: ApolloNetworkException) {
        // `e.cause ?: e` makes the Apollo exception itself the cause when it has no cause of its
        // own.
        Failure(NetworkException(e.message, e.cause ?: e))
    } catch (e: ApolloHttpException) {
        Failure(NetworkException(e.message, e.cause ?: e))
    } catch (e: ApolloException) {
        Failure(e)
    } catch (e: Exception) {
        Failure(e)
    }
}
