package app.network2

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.h0_2

/**
 * This wraps an ApolloRequest so that queries fit the sealed Request hierarchy.
 */
class QueryRequest<D: h0_2.a_2>(val request: ApolloRequest<D>): Request
