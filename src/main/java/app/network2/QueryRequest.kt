/*
 * Wraps an ApolloRequest as one Request kind, separate from MutationRequest.
 */
package app.network2

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.Operation

class QueryRequest<D: Operation.Data>(val request: ApolloRequest<D>): Request
