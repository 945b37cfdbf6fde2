/*
 * Wraps an ApolloRequest as one Request kind, separate from QueryRequest.
 */
package app.network2

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.Operation

class MutationRequest<D: Operation.Data>(val request: ApolloRequest<D>): Request
