/*
 * Abstracts running an Apollo request into a Flow of responses, leaving the transport to
 * implementations.
 */
package app.apollo

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import kotlinx.coroutines.flow.Flow

interface ApolloFetcher {

    fun <D : Operation.Data> execute(request: ApolloRequest<D>): Flow<ApolloResponse<D>>
}
