/*
 * Runs an Apollo client with a SqlNormalizedCache on the Robolectric application against a
 * StubServer. One test checks that a fetched answer is served from the database after the server
 * stops, and is gone after clearAll. The other checks that a cascading remove deletes records that
 * reference each other. Each test gets a fresh server and client from start, and stop closes both.
 */
package app.cache.sqlite

import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DeviceInfo
import catalog.query.IssueFilter
import catalog.query.StringFilter
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.cache.normalized.api.CacheHeaders
import com.apollographql.apollo3.cache.normalized.api.CacheKey
import com.apollographql.apollo3.cache.normalized.api.Record
import com.apollographql.apollo3.cache.normalized.apolloStore
import com.apollographql.apollo3.cache.normalized.normalizedCache
import com.raltalor.purple.android.catalog.CatalogIssuesQuery
import com.raltalor.purple.android.catalog.graphql.executeAwait
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import result.Failure
import stubs.server.StubServer
import util.unwrap

/**
 * The app's SQLite normalized cache (on SQLDelight) under an Apollo client, as the catalog repository's client
 * holds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SqlNormalizedCacheTest {

    private lateinit var server: StubServer
    private lateinit var client: ApolloClient

    private val query = CatalogIssuesQuery(
        AppInfo("app-1", "1.0"), DeviceInfo("device-1", "en_US", "android", "test", "15"), Authorization(),
        filter = Optional.present(IssueFilter(id = Optional.present(StringFilter(value = Optional.present("garden-1"))))),
    )

    @Before
    fun start() {
        server = StubServer().start(0)
        client = ApolloClient.Builder()
            .serverUrl(server.baseUrl + "graphql")
            .normalizedCache(SqlNormalizedCache(RuntimeEnvironment.getApplication(), null))
            .build()
    }

    @After
    fun stop() {
        client.close()
        server.stop()
    }

    @Test
    fun aFetchedAnswerIsReadBackFromTheDatabaseUntilTheCacheIsCleared() = runBlocking {
        val fetched = client.executeAwait(query, FetchPolicy.NetworkOnly).unwrap().data
        // With the server stopped, the CacheOnly answer below can only come from the cache.
        server.stop()

        val cached = client.executeAwait(query, FetchPolicy.CacheOnly).unwrap().data
        assertEquals(fetched, cached)
        assertEquals("garden-1", cached.catalog.issuesConnection.fragments.connection.edges.single().issue.fragments.issueMetadataFields.id)

        client.apolloStore.clearAll()
        // After clearAll the query has no cached answer, so executeAwait yields a Failure.
        assertTrue(client.executeAwait(query, FetchPolicy.CacheOnly) is Failure)
        // A new server is started because stop closes the server after each test.
        server = StubServer().start(0)
    }

    @Test
    fun recordsThatReferenceEachOtherAreRemovedTogether() = runBlocking {
        val store = client.apolloStore
        // The two records form a cycle: a points to b, and b points back to a.
        store.accessCache { it.merge(listOf(Record("a", mapOf("next" to CacheKey("b"))), Record("b", mapOf("next" to CacheKey("a")))), CacheHeaders.NONE) }

        assertTrue(store.remove(CacheKey("a"), cascade = true))
        // b is gone although only a was removed, so the cascade followed a's reference.
        assertEquals(null, store.accessCache { it.loadRecord("b", CacheHeaders.NONE) })
    }
}
