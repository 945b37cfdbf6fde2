package com.raltalor.purple.android.catalog

import catalog.query.AppInfo
import catalog.query.Authorization
import catalog.query.DateComparator
import catalog.query.DeviceInfo
import catalog.query.IssueComparator
import catalog.query.IssueFilter
import catalog.query.PublicationFilter
import catalog.query.StringFilter
import catalog.query.StringListContentFilter
import catalog.query.StringListFilter
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.raltalor.purple.android.catalog.graphql.executeAwait
import com.raltalor.purple.android.catalog.type.Direction
import com.raltalor.purple.android.catalog.type.StringOperation
import com.raltalor.purple.android.commons.network.NetworkException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import result.Failure
import stubs.server.StubServer
import util.unwrap

/**
 * The catalog issues query as the app sends it (its variables, its response adapters and executeAwait)
 * against the catalog stand-in.
 */
class CatalogIssuesQueryTest {

    private lateinit var server: StubServer
    private lateinit var client: ApolloClient

    private val appInfo = AppInfo("app-1", "1.0", Optional.present("key"), Optional.present(false))
    private val deviceInfo = DeviceInfo("device-1", "en_US", "android", "test", "15")

    @Before
    fun start() {
        server = StubServer().start(0)
        client = ApolloClient.Builder().serverUrl(server.baseUrl + "graphql").build()
    }

    @After
    fun stop() {
        client.close()
        server.stop()
    }

    private fun issues(filter: IssueFilter?, sort: List<IssueComparator>?, first: Int?, after: String?) = runBlocking {
        val query = CatalogIssuesQuery(
            appInfo, deviceInfo, Authorization(),
            Optional.presentIfNotNull(filter), Optional.presentIfNotNull(sort), Optional.presentIfNotNull(first), Optional.presentIfNotNull(after)
        )
        client.executeAwait(query, FetchPolicy.NetworkOnly).unwrap().data.catalog.issuesConnection.fragments.connection
    }

    @Test
    fun issuesAreFilteredSortedAndPaged() {
        // Issues of the news publication tagged "weekly", newest first, two a page.
        val filter = IssueFilter(
            publication = Optional.present(PublicationFilter(idFilter = Optional.present(StringFilter(value = Optional.present("pub-news"))))),
            tags = Optional.present(StringListFilter(content = Optional.present(StringListContentFilter(value = StringFilter(value = Optional.present("weekly")))))),
        )
        val newestFirst = listOf(IssueComparator(publicationDate = Optional.present(DateComparator(Direction.DESC))))

        val firstPage = issues(filter, newestFirst, 1, null)
        assertEquals(2, firstPage.fragments.connectionFields.totalCount)
        assertTrue(firstPage.fragments.connectionFields.pageInfo.hasNextPage)
        assertEquals(listOf("news-2"), firstPage.edges.map { it.issue.fragments.issueMetadataFields.id })

        val secondPage = issues(filter, newestFirst, 1, firstPage.edges.last().cursor)
        assertFalse(secondPage.fragments.connectionFields.pageInfo.hasNextPage)
        val issue = secondPage.edges.single().issue
        assertEquals("news-1", issue.fragments.issueMetadataFields.id)
        assertFalse(issue.fragments.issuePurchaseDataFields.purchaseData.purchased)
        assertEquals("news-1-preview", issue.preview?.fragments?.issuePreviewMetadataFields?.id)
    }

    @Test
    fun negatedAndGroupedFiltersNarrowTheIssues() {
        // Either an alias starting with "news" or the garden publication, but never the issue "news-2".
        val filter = IssueFilter(
            OR = Optional.present(listOf(
                IssueFilter(alias = Optional.present(StringFilter(operation = Optional.present(StringOperation.STARTS_WITH), value = Optional.present("news")))),
                IssueFilter(publication = Optional.present(PublicationFilter(idFilter = Optional.present(StringFilter(value = Optional.present("pub-garden")))))),
            )),
            id = Optional.present(StringFilter(negated = Optional.present(true), value = Optional.present("news-2"))),
        )
        val byIndex = listOf(IssueComparator(index = Optional.present(catalog.query.IntComparator(Direction.ASC))))

        val page = issues(filter, byIndex, null, null)

        assertEquals(listOf("news-1", "garden-1", "garden-2"), page.edges.map { it.issue.fragments.issueMetadataFields.id })
    }

    @Test
    fun aRejectedOrUnreachableRequestIsAFailure() = runBlocking {
        val noAppId = client.executeAwait(CatalogIssuesQuery(AppInfo("", "1.0"), deviceInfo, Authorization()), FetchPolicy.NetworkOnly)
        assertTrue((noAppId as Failure).exception.message, noAppId.exception.message!!.isNotEmpty())

        server.stop()
        val offline = client.executeAwait(CatalogIssuesQuery(appInfo, deviceInfo, Authorization()), FetchPolicy.NetworkOnly)
        assertTrue((offline as Failure).exception is NetworkException)
        server = StubServer().start(0)
    }
}
