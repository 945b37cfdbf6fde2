/*
 * Resolves catalog issues for download through GraphQLCatalogRepository, switching every call onto
 * the IO dispatcher from DispatcherProvider. Some methods fetch issue details by alias, external
 * id or an id list and pass the matching nodes to saveIssue or savePreviewIssue, returning what
 * those calls give back. The getIssuesBy… and getIssue methods only call the repository's find
 * methods and save nothing.
 */
package com.raltalor.purple.android.kiosk

import dispatchers.DispatcherProvider
import content.DownloadableIssueService
import kiosk.Issue
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import kotlinx.coroutines.withContext

class CatalogDownloadableIssueService(
    private val graphQLCatalogRepository: GraphQLCatalogRepository,
    private val dispatcherProvider: DispatcherProvider,
) : DownloadableIssueService {

    /**
     * Only the first node of the page is used, so further issues sharing the alias are ignored; an
     * empty page yields null and nothing is saved.
     */
    override suspend fun getIssueByIssueAlias(alias: String): Issue? = withContext(
        context = dispatcherProvider.io,
    ) {
        val catalogPage = graphQLCatalogRepository.getLocalIssueDetailsPage(
            issueAliases = listOf(alias),
        )
        val issute = catalogPage.nodes.firstOrNull()
        issute?.let {
            graphQLCatalogRepository.saveIssue(it)
        }
    }

    override suspend fun getIssuesById(ids: List<String>): List<Issue> = withContext(
        context = dispatcherProvider.io,
    ) {
        val issueDetails = graphQLCatalogRepository.getLocalIssueDetails(ids = ids, forceRefresh = false)
        // mapNotNull drops details that match neither branch, so the returned list can be shorter
        // than ids and need not follow their order.
        issueDetails.mapNotNull { issueDetail ->
            // A requested id may refer to the preview of an issue rather than the issue itself.
            val downloadableIssue = when {
                // The preview branch is tested first, so a detail whose requested preview has
                // pages returns the saved preview even when the issue itself is also downloadable.
                issueDetail.previewIssue?.id?.let { ids.contains(it) } == true &&
                    issueDetail.previewIssue?.pages?.isNotEmpty() == true -> {
                    // The non-null assertion relies on the first condition having already found
                    // previewIssue non-null.
                    graphQLCatalogRepository.savePreviewIssue(issueDetail.previewIssue!!)
                }

                // This branch does not check that the detail's own id is in ids, so a requested
                // preview without pages falls through to saving the full issue if it is
                // downloadable and has pages.
                issueDetail.isDownloadable && issueDetail.pages.isNotEmpty() -> {
                    graphQLCatalogRepository.saveIssue(issueDetail)
                }

                else -> null
            }
            downloadableIssue
        }
    }

    /**
     * Despite the plural name this returns a single issue, read through findIssueByAlias without
     * fetching or saving.
     */
    override suspend fun getIssuesByIssueAlias(alias: String): Issue? = withContext(
        context = dispatcherProvider.io,
    ) {
        graphQLCatalogRepository.findIssueByAlias(alias)
    }

    override suspend fun getIssue(id: String): Issue? = withContext(
        context = dispatcherProvider.io,
    ) {
        // A regular issue wins; the preview lookup runs only when no regular issue has this id.
        graphQLCatalogRepository.findIssueById(id) ?: graphQLCatalogRepository.findPreviewIssueById(id)
    }

    /**
     * Same first-node-then-save flow as getIssueByIssueAlias, keyed by external id instead of
     * alias.
     */
    override suspend fun getIssueByExternalId(externalId: String): Issue? = withContext(
        context = dispatcherProvider.io,
    ) {
        val catalogPage = graphQLCatalogRepository.getLocalIssueDetailsPage(
            externalIds = listOf(externalId),
        )
        val issue = catalogPage.nodes.firstOrNull()
        issue?.let {
            graphQLCatalogRepository.saveIssue(it)
        }
    }

    /**
     * Lookup-only counterpart of getIssueByExternalId: it neither fetches a page nor saves.
     */
    override suspend fun getIssuesByExternalId(externalId: String): Issue? = withContext(
        context = dispatcherProvider.io,
    ) {
        graphQLCatalogRepository.findIssueByExternalId(externalId)
    }
}
