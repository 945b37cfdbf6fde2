/*
 * Builds the GraphQL catalog repository and wires its networking and caching. A single
 * OkHttpClient, which by default logs at BASIC level through a network interceptor, is shared by
 * two Apollo clients for the same server URL. Only the first Apollo client gets the SQLite-backed
 * normalized cache. Both clients are then passed to the repository with the caller's database,
 * entitlement, content and scope objects.
 */
package app.catalog.model

import android.content.Context
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.cache.normalized.api.NormalizedCacheFactory
import com.apollographql.apollo3.cache.normalized.normalizedCache
import app.cache.sqlite.SqlNormalizedCache as SqlNormalizedCacheFactory
import com.apollographql.apollo3.network.okHttpClient
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueContentManager
import kotlinx.coroutines.CoroutineScope
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object CatalogRepositoryFactory {

  /**
   * The normalized cache is attached only when a factory is passed, so calling this without one
   * yields a client with no normalized cache.
   */
  private fun buildClient(
    serverUrl: String,
    okHttpClient: OkHttpClient,
    normalizedCacheFactory: NormalizedCacheFactory? = null
  ): ApolloClient {
    return ApolloClient.Builder().apply {
      serverUrl(serverUrl)
      okHttpClient(okHttpClient)
      if (normalizedCacheFactory != null) {
        normalizedCache(normalizedCacheFactory)
      }
    }.build()
  }

  private fun createLoggingInterceptors(): List<Interceptor> {
    return HttpLoggingInterceptor().apply {
      level = HttpLoggingInterceptor.Level.BASIC
    }.let {
      listOf(it)
    }
  }

  /**
   * Each interceptor is added as a network interceptor, in list order.
   */
  private fun createOkHttpClient(
    networkInterceptors: List<Interceptor>
  ): OkHttpClient {
    return OkHttpClient.Builder().run {
      networkInterceptors.forEach {
        addNetworkInterceptor(it)
      }
      build()
    }
  }

  private fun createNormalizedCacheFactory(context: Context): NormalizedCacheFactory {
    // The cache lives in a SQLite database named catalogcache.db under the given context.
    return SqlNormalizedCacheFactory(context = context, name = "catalogcache.db")
  }

  /**
   * The default arguments are evaluated on each call that omits them, so every such call creates a
   * new OkHttpClient and a new cache factory.
   */
  fun createCatalogRepository(
    context: Context,
    serverUrl: HttpUrl,
    queryProvider: CatalogQueries,
    catalogDatabase: CatalogDatabase,
    entitlementManager: EntitlementManager,
    appCoroutineScope: CoroutineScope,
    issueContentManager: Lazy<IssueContentManager>,
    okHttpClient: OkHttpClient = createOkHttpClient(createLoggingInterceptors()),
    normalizedCacheFactory: NormalizedCacheFactory = createNormalizedCacheFactory(context)
  ): GraphQLCatalogRepository {
    val apolloClient = buildClient(serverUrl.toString(), okHttpClient, normalizedCacheFactory)
    // This client shares the URL and OkHttpClient but is built without the normalized cache
    // factory.
    val cachedApolloClient = buildClient(serverUrl.toString(), okHttpClient)
    // The arguments are positional, and issueContentManager is passed before appCoroutineScope,
    // which is not the order of this function's parameters.
    return GraphQLCatalogRepository(
      apolloClient,
      cachedApolloClient,
      queryProvider,
      catalogDatabase,
      entitlementManager,
      issueContentManager,
      appCoroutineScope
    )
  }
}
