/*
 * Exercises the catalog repository that KioskServices builds against a StubServer. The tests page
 * through filtered issues with a cursor. They save an issue with its preview, read it back several
 * ways, and delete it. They also make a forced request after the server has stopped. @After closes
 * the catalog database and then stops the server.
 */
package com.raltalor.purple.android.catalog.graphql

import android.app.Application
import app.catalog.model.DateComparator
import app.catalog.model.DefaultCatalogIssue
import app.catalog.model.IssueComparator
import app.catalog.model.IssueFilter
import app.catalog.model.PublicationFilter
import app.catalog.model.StringFilter
import app.catalog.model.StringListContentFilter
import app.catalog.model.StringListFilter
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.kiosk.KioskServices
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * The catalog repository as CatalogModule builds it, against the catalog stand-in: browsing, the issues it
 * keeps in the catalog database, and a request that fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GraphQLCatalogRepositoryTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server and
     * repository.
     */
    private val server = StubServer().start(0)

    private val kiosk = KioskServices(RuntimeEnvironment.getApplication(), server)

    private val repository = kiosk.repository

    @After
    fun stop() {
        kiosk.catalogDatabase.close()
        server.stop()
    }

    @Test
    fun issuesAreFilteredSortedAndPaged() = runBlocking {
        // The weekly issues of the news publication, newest first, one a page.
        val filter = IssueFilter(
            publication = PublicationFilter(id = StringFilter(operation = null, value = "pub-news")),
            tags = StringListFilter(content = StringListContentFilter(null, StringFilter(operation = null, value = "weekly")))
        )
        // A list of comparators that sorts by publication date only, descending.
        val newestFirst = listOf(IssueComparator(publicationDate = DateComparator(Direction.DESC)))

        // With a page size of 1 and no cursor, the first of the two matching issues comes back:
        // news-2, the newer one. hasNextPage is true.
        val firstPage = repository.getIssues(filter, newestFirst, 1, null)
        assertEquals(2, firstPage.totalCount)
        assertTrue(firstPage.hasNextPage)
        assertEquals(listOf("news-2"), firstPage.nodes.map { (it as DefaultCatalogIssue).id })

        // The cursor from the first page asks for the next page, which holds news-1 and is the
        // last one.
        val secondPage = repository.getIssues(filter, newestFirst, 1, firstPage.cursor)
        assertFalse(secondPage.hasNextPage)
        assertEquals(listOf("news-1"), secondPage.nodes.map { (it as DefaultCatalogIssue).id })
    }

    @Test
    fun anIssueIsSavedReadAndDeleted() = runBlocking {
        // forceRefresh makes the request reach the server, as the last test shows. single()
        // requires exactly one result for the one id asked for.
        val details = repository.getLocalIssueDetails(listOf("news-1"), forceRefresh = true).single()
        assertEquals("news-1-preview", details.previewIssue?.id)

        repository.saveIssue(details)
        // The preview is saved separately from its issue, and getIssue later returns it through
        // previewIssue.
        repository.savePreviewIssue(details.previewIssue!!)

        val stored = repository.getIssue("news-1")!!
        // a free issue that nothing bought
        assertFalse(stored.isPurchased)
        assertEquals(emptySet<CatalogPurchaseOption>(), stored.purchaseOptions)
        assertEquals(listOf("news-1-bundle"), stored.contentBundles.map { it.id })
        assertEquals(listOf("news-1-asset"), stored.assets.map { it.id })
        assertEquals("news-1-preview", stored.previewIssue?.id)
        // The alias news-one, which came with the details, finds the same stored issue.
        assertEquals("news-1", repository.findIssueByAlias("news-one")?.id)
        assertEquals("news-1", repository.getPreviewIssue("news-1-preview")?.parentIssue?.id)
        assertEquals(listOf("news-1"), repository.getLocalIssues().map { it.id })

        // deleteIssue returns true when it removed the issue and false the second time, when
        // nothing is left.
        assertTrue(repository.deleteIssue("news-1"))
        assertNull(repository.getIssue("news-1"))
        // The preview goes with its issue.
        assertNull(repository.getPreviewIssue("news-1-preview"))
        assertFalse(repository.deleteIssue("news-1"))
    }

    @Test
    fun aFailedRequestThrows() = runBlocking {
        // With the server stopped, the forced refresh must end in a NetworkException. Any other
        // exception fails the test.
        server.stop()
        try {
            repository.getLocalIssueDetails(listOf("news-2"), forceRefresh = true)
            fail("The catalog is not reachable")
        } catch (expected: NetworkException) {
        }
    }
}
